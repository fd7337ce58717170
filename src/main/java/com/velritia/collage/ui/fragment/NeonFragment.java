/*
 * Shows a horizontal, category-grouped list of sprites that are drawn over the photo by the host
 * activity's segment view. Categories come first from a bundled asset and then, when present, from
 * a cached config; both are flattened into one item list that the adapter shows. A tab strip and
 * the list stay in step both ways: tapping a tab scrolls to that category's first item, and
 * scrolling selects the tab of the first visible item. Picking a sprite either applies it at once
 * or downloads it first, with a progress bar shown meanwhile. Cancel and complete are wired to the
 * activity's buttons and report to the edit controller.
 */
package com.velritia.collage.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velritia.collage.model.EResType;
import com.velritia.collage.segment.info.ParseSpriteInfoHelpr;
import com.velritia.collage.segment.info.SpriteInfo;
import com.velritia.collage.segment.info.SpriteInfoDownloadManager;
import com.velritia.collage.segment.info.SpriteInfoManager;
import com.velritia.collage.segment.info.SpriteListInfo;
import com.velritia.collage.ui.common.PhotoEditChildFragment;
import com.velritia.collage.ui.neo.SegmentView;
import com.velritia.collage.ui.tusdk.custom.FilterResult;
import com.velritia.collage.util.BitmapUtils;
import com.velritia.collage.util.ConfigCache;
import com.velritia.collage.util.DensityUtils;
import com.velritia.collage.util.Logger;
import com.velritia.collage.util.io.FileUtils;
import com.velritia.collage.util.ui.SafeClickListener;
import com.velritia.collage.util.ui.ViewUtils;
import com.velritia.collage.view.StatusImageView;
import com.velritia.collage.view.TabItemView;
import com.velritia.collagemaker.R;
import com.velritia.collagemaker.databinding.NeonFragmentBinding;

import java.util.ArrayList;
import java.util.List;

public class NeonFragment extends PhotoEditChildFragment implements View.OnClickListener {

    /**
     * Type label passed to the edit controller on both cancel and complete.
     */
    public static final String NEON_TYPE = "Neon";
    private NeonFragmentBinding binding;
    private SegmentView segmentView;

    /**
     * Parsed categories in display order; null until a config parses successfully.
     */
    private ArrayList<SpriteListInfo> categories;

    private SpriteAdapter adapter;
    /**
     * Every category's sprites concatenated in category order, so an adapter position maps into
     * this list and the category boundaries are running sums of the category sizes.
     */
    private ArrayList<SpriteInfo> sprites = new ArrayList<>();

    /**
     * The tab currently shown as selected; buildTabs resets it to the first tab.
     */
    private TabItemView selectedTab;

    /**
     * When greater than zero, the sprite with this id is applied once the view has been built.
     */
    private int pendingResId = 0;
    public final static String KEY_RES_ID = "key_resId";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = NeonFragmentBinding.inflate(inflater, container, false);

        prepareData();

        // Bundled data is loaded inside setupViews, then loadEditorConfig may replace it with
        // cached data, and only after that is a pending sprite applied, so the sprite sees the
        // final list.
        setupViews();

        loadEditorConfig();

        applyPendingSprite();
        return binding.getRoot();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void setupViews() {
        // The segment view belongs to the activity rather than this fragment, so it is made
        // visible and reset each time this panel's view is created.
        segmentView = activityRef.get().getSegmentView();
        segmentView.setVisibility(View.VISIBLE);
        segmentView.reset();

        // These buttons live in the activity layout; onDestroyView removes these listeners again.
        activityRef.get().findViewById(R.id.lsq_cancelButton).setOnClickListener(this);
        activityRef.get().findViewById(R.id.lsq_completeButton).setOnClickListener(this);

        adapter = new SpriteAdapter();
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        lm.setOrientation(RecyclerView.HORIZONTAL);
        binding.recyclerView.setLayoutManager(lm);
        binding.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The last item gets an extra 8 dp on its right so the list ends with a margin;
                // every item gets 10 dp on its left.
                if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                    outRect.right = DensityUtils.dp2px(8.0F);
                }
                outRect.left = DensityUtils.dp2px(10.0F);
            }
        });


        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visible = lm.findFirstVisibleItemPosition();

                Logger.log("visible position = " + visible);

                // Select the tab of the category that holds the first visible item
                int count = 0;
                try {
                    // Running sums find the category: with sizes 3 and 4 and first visible
                    // position 5, the sum 3 does not exceed 5, then the sum 7 does, so tab 1 is
                    // selected.
                    for (int i = 0; i < categories.size(); i++) {
                        count += categories.get(i).getListArray().size();
                        if (visible - count < 0) {
                            TabItemView tab = (TabItemView) binding.tabContainer.getChildAt(i);
                            // Tags hold the category index set in buildTabs, so selection only
                            // changes when scrolling crosses into another category.
                            if (tab.getTag() != selectedTab.getTag()) {
                                tab.setSelected(true);
                                selectedTab.setSelected(false);
                                selectedTab = tab;
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        binding.recyclerView.setAdapter(adapter);

        // The bundled config gives the list content at once, before any cached config is applied.
        String json = FileUtils.readAsset(getContext(), "json_neo_config.json");
        loadConfig(json);

        buildTabs();

        adapter.notifyDataSetChanged();
    }

    private void applyPendingSprite() {
        if (pendingResId > 0) {
            SpriteInfo info = SpriteInfoManager.getInstance().getInfoById(pendingResId);
            boolean downloaded = false;

            // A sprite counts as downloaded only when the manager returns a stored record for its
            // id.
            SpriteInfo localInfo = SpriteInfoManager.getInstance().getInfoById(info.resId);
            if (localInfo != null) {
                downloaded = true;
            }
            onSpriteSelected(info, downloaded);
        }
    }

    private void prepareData() {

    }

    private void loadConfig(String json) {
        // An empty string leaves both categories and sprites untouched.
        if (TextUtils.isEmpty(json)) return;
        List<SpriteListInfo> list = ParseSpriteInfoHelpr.parseSpriteListInfo(json);
        if (list != null) {
            categories = new ArrayList<>(list);
        }
        // If parsing returns null, the previous categories are kept and sprites are rebuilt from
        // them.
        if (categories != null) {
            sprites.clear();
            for (int i = 0; i < categories.size(); i++) {
                sprites.addAll(categories.get(i).getListArray());
            }
        }
    }

    /**
     * A cached config replaces the bundled one only when non-empty, but tabs and the list are
     * rebuilt either way, which also moves tab selection back to the first category.
     */
    private void loadEditorConfig() {
        String json = ConfigCache.getInstance().getString("json_neo_config_editor");
        if (isAdded()) {
            loadConfig(json);
            buildTabs();
            adapter.notifyDataSetChanged();
        }
    }

    private void finishEditing() {
        if (segmentView != null) {
            // Result bitmap is requested without keeping it, and the edit is reported as finished
            // with no result.
            segmentView.getResultBitmap();
        }
        if (editController != null) {
            editController.onEditFinished(NEON_TYPE, false, null);
        }
    }

    /**
     * Both callbacks do nothing once the fragment is detached; otherwise they clear the
     * downloading flag on the sprite that was passed in and refresh the list so its progress bar
     * hides.
     */
    private void downloadSprite(SpriteInfo spriteInfo) {
        SpriteInfoDownloadManager.getInstance().downloadSpriteInfo(spriteInfo, new SpriteInfoDownloadManager.SpriteInfoDownloadListener() {
            @Override
            public void onSpriteInfoDownloadFailed(SpriteInfo info) {
                if (!isAdded() || adapter == null) return;
                spriteInfo.isDownloading = false;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSpriteInfoDownloadSucceed(SpriteInfo info) {
                if (!isAdded() || adapter == null) return;
                spriteInfo.isDownloading = false;
                adapter.notifyDataSetChanged();

                // Only a successful download goes on to apply the sprite, using the info returned
                // by the manager.
                showSprite(info);
            }
        });
    }


    private void onSpriteSelected(SpriteInfo info, boolean downloaded) {
        if (downloaded) {
            showSprite(info);
        } else {
            // Setting the flag before refreshing makes the bound item show its progress bar while
            // the download runs.
            info.isDownloading = true;
            adapter.notifyDataSetChanged();
            downloadSprite(info);
        }
    }

    private void showSprite(SpriteInfo info) {
        if (segmentView != null) {
            // The segment type is set before both bitmaps, and invalidate makes the view redraw
            // with the new sprite.
            segmentView.setSegmentType(info.getSegmentType());
            segmentView.setBackBitmap(info.getBackBitmap());
            segmentView.setFrontBitmap(info.getFrontBitmap());
            segmentView.invalidate();
        }
    }

    /**
     * Recreates one tab per category and selects the first; expects categories to have been set by
     * loadConfig.
     */
    private void buildTabs() {
        binding.tabContainer.removeAllViews();

        for (int i = 0; i < categories.size(); i++) {
            TabItemView tab = new TabItemView(getContext());
            SpriteListInfo cat = categories.get(i);
            tab.getTitleView().setText(cat.getListName());
            tab.setSelBackground(R.color.transparent);
            tab.setSelTextColor(R.color.main_blue);
            tab.setTextColor(R.color.white);
            tab.setTextSize(14);
            // The index tag is what both the scroll listener and the tab click listener use to map
            // a tab to a category.
            tab.setTag(i);
            tab.setSelected(i == 0);
            if (i == 0) selectedTab = tab;
            tab.setOnClickListener(tabClickListener);
            binding.tabContainer.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private View.OnClickListener tabClickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            if (selectedTab != null)
                selectedTab.setSelected(false);
            v.setSelected(true);
            selectedTab = (TabItemView) v;
            // Scroll to the first item of the clicked category
            try {
                int cur = (Integer) v.getTag();
                int count = 0;
                // Adds the sizes of all earlier categories: with sizes 3 and 4, tab 2 gives 7, and
                // the list scrolls so position 7 sits at the left edge.
                for (int i  = 0; i < cur; i++) {
                    count += categories.get(i).getListArray().size();
                }

                LinearLayoutManager llm = (LinearLayoutManager) binding.recyclerView.getLayoutManager();
                llm.scrollToPositionWithOffset(count, 0);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removes the listeners set in setupViews so the activity's buttons stop calling into this
        // fragment after its view is gone.
        activityRef.get().findViewById(R.id.lsq_completeButton).setOnClickListener(null);
        activityRef.get().findViewById(R.id.lsq_cancelButton).setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lsq_cancelButton) {
            if (editController != null) {
                // The true flag marks this finish as a cancel with no result.
                editController.onEditFinished(NEON_TYPE, true, null);
            }
        } else if (v.getId() == R.id.lsq_completeButton) {
            // While the activity is already loading, further taps are ignored so the result is not
            // produced twice.
            if (activityRef.get().isLoading()) {
                return;
            }
            activityRef.get().showLoading();
            FilterResult result = new FilterResult();
            if (segmentView != null) {
                Bitmap bitmap = segmentView.getResultBitmap();
                result.bitmap = bitmap;
                // Bitmap bytes are converted only when the segment view produced a bitmap;
                // otherwise the result holds no data.
                if (result.bitmap != null) {
                    result.data = BitmapUtils.convert(bitmap);
                }
            }
            if (editController != null) {
                editController.onEditFinished(NEON_TYPE, false, result);
            }
        }
    }

    public class SpriteAdapter extends RecyclerView.Adapter<SpriteViewHolder> {
        @Override
        @NonNull
        public SpriteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = View.inflate(parent.getContext(), R.layout.view_holder_collage_bg, null);
            return new SpriteViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final SpriteViewHolder holder, int position) {
            final SpriteInfo spriteInfo = sprites.get(position);
            boolean downloaded = false;

            // The manager's stored record, when there is one, is preferred over the config entry
            // and also marks the sprite as downloaded.
            SpriteInfo localInfo = SpriteInfoManager.getInstance().getInfoById(spriteInfo.resId);
            if (localInfo != null) {
                downloaded = true;
            } else {
                localInfo = spriteInfo;
            }
            // Icons that are neither web addresses nor network resources are set straight from a
            // bitmap; clearing Glide first stops a pending load from a recycled holder overwriting
            // it.
            if (!localInfo.getIcon().contains("http") && localInfo.getResType() != EResType.NETWORK) {
                Glide.with(holder.imageView).clear(holder.imageView);
                holder.imageView.setImageBitmap(localInfo.getIconBitmap());
            }else{
                Glide.with(holder.imageView).load(localInfo.getIcon()).into(holder.imageView);
            }
            holder.progressBar.setVisibility(localInfo.isDownloading ? View.VISIBLE : View.INVISIBLE);
            // Copies kept for the click listener so each item applies the info and download state
            // it was bound with.
            final boolean isDownloaded = downloaded;
            final SpriteInfo clickedInfo = localInfo;
            holder.itemView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    onSpriteSelected(clickedInfo, isDownloaded);
                }
            });
        }

        @Override
        public int getItemCount() {
            return sprites.size();
        }
    }

    public class SpriteViewHolder extends RecyclerView.ViewHolder {
        private StatusImageView imageView;
        private ImageView lockView;
        private ProgressBar progressBar;

        public SpriteViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.collage_bg_view);
            lockView = itemView.findViewById(R.id.iv_lock);
            progressBar = itemView.findViewById(R.id.pb_download);

            // The progress bar is set up once per holder here, while its visibility is set on each
            // bind.
            ViewUtils.setupProgressBar(progressBar);
        }
    }
}
