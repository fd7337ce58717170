/*
 * Shows a tabbed sticker library in which each tab is a sticker type whose categories fill a
 * sectioned four-column grid. The type list is parsed from a bundled asset and then from the
 * cached remote config, and after a successful parse it ends with a tab of downloaded stickers
 * from StickerManager. Tapping a downloaded sticker opens the single-photo selector; any other
 * sticker is first downloaded behind a loading overlay, after which the last tab's entry is
 * rebuilt. typeList, categoryList and selectedTab are shared by tab building, tab clicks, and the
 * one-time jump to the category matching targetId.
 */
package com.velritia.collage.ui.main.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velritia.collage.stickers.helpr.StickerCategoryParser;
import com.velritia.collage.stickers.helpr.StickerDownloadManager;
import com.velritia.collage.stickers.helpr.StickerManager;
import com.velritia.collage.stickers.info.StickerCategoryInfo;
import com.velritia.collage.stickers.info.StickerInfo;
import com.velritia.collage.stickers.info.StickerTypeInfo;
import com.velritia.collage.stickers.view.StickerCategoryAdapter;
import com.velritia.collage.ui.photoselector.NewSinglePhotoSelectorActivity;
import com.velritia.collage.ui.tusdk.custom.TuSdkConfig;
import com.velritia.collage.util.ConfigCache;
import com.velritia.collage.util.DensityUtils;
import com.velritia.collage.util.Logger;
import com.velritia.collage.util.io.FileUtils;
import com.velritia.collage.view.TabItemView;
import com.velritia.collagemaker.R;
import com.truizlop.sectionedrecyclerview.SectionedSpanSizeLookup;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import org.json.JSONArray;

public class StickerLibFragment extends BaseFilterFragment implements
        StickerCategoryAdapter.OnStickerClickListener,
        SwipeRefreshLayout.OnRefreshListener
{
    /**
     * One entry per tab; after a full parse the last entry is the downloaded-stickers type, which
     * onSuccess swaps out.
     */
    private ArrayList<StickerTypeInfo> typeList = new ArrayList<>();
    private FrameLayout loadingContainer;
    private SwipeRefreshLayout refreshLayout;
    private StickerCategoryAdapter stickerAdapter;
    /**
     * Categories of the selected tab; this same list object is handed to the adapter and is
     * cleared and refilled on each tab change.
     */
    private ArrayList<StickerCategoryInfo> categoryList = new ArrayList<>();
    private RecyclerView recyclerView;
    private LinearLayout titleContainer;
    /**
     * Index into typeList; it survives refreshCategories, so a reload stays on the same tab while
     * that index still exists.
     */
    private int selectedTab = 0;
    private AVLoadingIndicatorView loadingIndicator;

    /**
     * An index past the end leaves the grid empty instead of throwing; highlighting the tab views
     * is left to the caller.
     */
    private void selectTab(int index)
    {
        selectedTab = index;
        categoryList.clear();
        if (typeList != null && typeList.size() > index)
            categoryList.addAll(typeList.get(index).typeArray);

        stickerAdapter.setCategories(categoryList);
    }

    /**
     * Casts each child to TabItemView, which holds for children added by buildTabs.
     */
    private void clearTabSelection()
    {
        for (int i = 0; i < titleContainer.getChildCount(); i++)
        {
            TabItemView view = (TabItemView) titleContainer.getChildAt(i);
            view.setSelected(false);
        }
    }

    private void downloadSticker(StickerInfo info)
    {
        if (info == null)
        {
            Logger.log("info selected is null");
            return;
        }

        // The overlay stays up until onSuccess or onFailure hides it.
        showLoading();
        StickerDownloadManager.getInstance().download(info, new StickerDownloadManager.DownloadListener()
        {
            @Override
            public void onStart(StickerInfo info)
            {
                Logger.log("downloadStart rid = " + info.resId);
            }

            @Override
            public void onProgress(StickerInfo info, float progress)
            {
            }

            @Override
            public void onSuccess(StickerInfo info)
            {
                Logger.log("downloadFinished ");
                hideLoading();
                // A result missing its icon or src is not stored, but the overlay is still hidden
                // above.
                if (info != null && info.icon != null && info.src != null)
                {
                    Logger.log("downloadFinished rid = " + info.resId);
                    StickerManager.getInstance().addSticker(info);
                    StickerManager.getInstance().markNotNew(info.resId);
                    // the last tab holds the downloaded stickers, rebuild it
                    typeList.remove(typeList.size() - 1);
                    typeList.add(StickerManager.getInstance().getDownloadedType());
                    // Redraws the grid from categoryList; the tab views are not rebuilt.
                    stickerAdapter.notifyDataSetChanged();
                }
                else
                {
                    Logger.log("downinfo is null");
                }
            }

            @Override
            public void onFailure(StickerInfo info)
            {
                Logger.log("downloadFailed rid = " + info.resId);
                hideLoading();
            }
        });
    }

    /**
     * A missing or unreadable asset is caught, and the tabs then appear only once a remote config
     * parses.
     */
    private void loadLocalStickers()
    {
        try
        {
            String json = FileUtils.readAsset(getContext(), "sticker_json.json");
            parseStickerTypes(json);
        } catch (Exception e)
        { 
            e.printStackTrace();
        }
    }

    private void openPhotoSelector(StickerInfo info)
    {
        NewSinglePhotoSelectorActivity.start(getActivity(), TuSdkConfig.PHOTO_KEY, info.resId);
    }

    /**
     * Refills the grid for selectedTab and rebuilds every tab view, so the tabs match typeList
     * after each parse.
     */
    private void refreshCategories()
    {
        categoryList.clear();

        if (typeList != null && typeList.size() > selectedTab)
        {
            categoryList.addAll(typeList.get(selectedTab).typeArray);
        }

        stickerAdapter.setCategories(categoryList);
        buildTabs();
    }

    private void buildTabs()
    {
        titleContainer.removeAllViews();
        // 90 dp is only a minimum; each tab gets weight 1 of the container width.
        int tabWidth = DensityUtils.dp2px(90.0F);
        for (int i = 0; i < typeList.size(); i++)
        {
            StickerTypeInfo info = typeList.get(i);
            TabItemView view = new TabItemView(getContext());
            view.getTitleView().setText(info.typeNameEN);
            view.setSelected((i == selectedTab));
            // The tab's index is kept in its tag and read back on click.
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    clearTabSelection();
                    // The highlight is switched here because selectTab does not touch the tab
                    // views.
                    view.setSelected(true);

                    int position = (int) view.getTag();
                    selectTab(position);
                }
            });

            view.setMinimumWidth(tabWidth);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                    (0, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.weight = 1.0f;
            titleContainer.addView(view, lp);

        }
    }

    private void hideLoading()
    {
        loadingContainer.setVisibility(View.INVISIBLE);
        loadingIndicator.hide();
    }

    private void initViews(View view)
    {

        titleContainer = view.findViewById(R.id.ly_sticker_title_container);
        recyclerView = view.findViewById(R.id.recycler_view);
        stickerAdapter = new StickerCategoryAdapter(categoryList);
        stickerAdapter.setOnStickerClickListener(this);
        // Four columns; SectionedSpanSizeLookup lets section header rows span the full width.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        layoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(stickerAdapter, layoutManager));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(stickerAdapter);

        loadingContainer = view.findViewById(R.id.ly_loading_container);
        loadingIndicator = view.findViewById(R.id.avi_loading);
        // GONE at start; showLoading and hideLoading later switch it between VISIBLE and
        // INVISIBLE.
        loadingContainer.setVisibility(View.GONE);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.main_blue);
        // The spinner stays on until loadRemoteStickers clears it, which onCreateView triggers at
        // once.
        refreshLayout.setRefreshing(true);
        refreshLayout.setOnRefreshListener(this);

    }

    /**
     * Null or empty text changes nothing. Otherwise typeList is cleared first, so a failure
     * partway leaves only the types parsed so far, without the downloaded tab; refreshCategories
     * runs either way.
     */
    private void parseStickerTypes(String config)
    {
        Logger.log("receiveConfig");

        if (config != null && !config.isEmpty())
        {
            try
            {
                JSONArray array = new JSONArray(config);
                typeList.clear();
                for (int i = 0; i < array.length(); i++)
                {
                    StickerTypeInfo type = StickerCategoryParser.parseStickerType(array.getJSONObject(i));
                    typeList.add(type);
                }

                // Downloaded stickers become the last tab, the entry that onSuccess replaces after
                // each download.
                typeList.add(StickerManager.getInstance().getDownloadedType());
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            refreshCategories();
        }
    }

    /**
     * The spinner is cleared either way; parsing and the target jump run only while the fragment
     * is added and the cached text is non-empty.
     */
    private void loadRemoteStickers()
    {
        String config = ConfigCache.getInstance().getString("json_sticker_category_array");
        refreshLayout.setRefreshing(false);
        if (isAdded() && !TextUtils.isEmpty(config))
        {
            parseStickerTypes(config);
            scrollToTargetList();
        }
    }

    private void showLoading()
    {
        loadingIndicator.show();
        loadingContainer.setVisibility(View.VISIBLE);
    }

    /**
     * targetId is reset at the end whether or not a match was found, so the jump is tried once per
     * remote load.
     */
    private void scrollToTargetList()
    {
        try
        {
            if (targetId > 0)
            {
                int listindex = 0;
                int tabIndex = -1;
                for (int i = 0; i < typeList.size(); i++)
                {
                    StickerTypeInfo type = typeList.get(i);

                    if (type.typeArray != null)
                    {
                        // position within the tab: one header row per category plus its items
                        listindex = 0;
                        for (int j = 0; j < type.typeArray.size(); j++)
                        {
                            StickerCategoryInfo category = type.typeArray.get(j);
                            if (category.listId == targetId)
                            {
                                tabIndex = i;
                                break;
                            }
                            else
                            {
                                // Example: two categories with 3 and 5 items before the match give
                                // listindex 1+3+1+5 = 10, the row of the match's header.
                                listindex++;
                                listindex += category.listArray.size();
                            }
                        }
                    }

                    // tabIndex is set only on a match, so the outer loop stops at the first tab
                    // containing targetId.
                    if (tabIndex > -1)
                        break;
                }

                Logger.log("listindex = " + listindex);

                // With no match, the current tab and scroll position stay as they are.
                if (tabIndex > -1)
                {
                    // selectTab refills the grid before scrolling so that listindex points into
                    // the new tab's rows.
                    selectTab(tabIndex);
                    clearTabSelection();
                    titleContainer.getChildAt(tabIndex).setSelected(true);

                    recyclerView.scrollToPosition(listindex);
                    GridLayoutManager manager = (GridLayoutManager)recyclerView.getLayoutManager();
                    // Offset 0 puts the category header at the top edge, where scrollToPosition
                    // above only brings it into view.
                    manager.scrollToPositionWithOffset(listindex,0);
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        targetId = -1;
    }

    @Override
    public void onRefresh()
    {
        loadRemoteStickers();
    }

    @Override
    public void onStickerClick(StickerInfo info)
    {
        // Only stickers that StickerManager reports as downloaded open the selector; any other tap
        // starts a download.
        if (StickerManager.getInstance().isDownloaded(info.resId))
        {
            openPhotoSelector(info);
        }
        else
        {
            downloadSticker(info);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_sticker_lib,
                container, false);
        initViews(rootView);
        // The asset is parsed first and the cache second; when both are non-empty, the cached
        // config replaces the asset's tabs and then resolves targetId.
        loadLocalStickers();
        loadRemoteStickers();
        return rootView;
    }
}
