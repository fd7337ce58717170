/*
 * Answers the data binding runtime's lookups for this app's eight layouts. getDataBinder turns a
 * layout resource id into its binding, getLayoutId turns a root view tag back into that id through
 * the two parallel arrays, and the other two lookups always answer null. LAYOUT_NAMES and
 * LAYOUT_IDS must stay in the same order, since an index into one picks the matching entry of the
 * other.
 */
package androidx.databinding;

import android.view.View;

import com.velritia.collagemaker.R;
import com.velritia.collagemaker.databinding.ActivityPhotoEditBindingImpl;
import com.velritia.collagemaker.databinding.FragmentImageFitBindingImpl;
import com.velritia.collagemaker.databinding.FragmentTextBindingImpl;
import com.velritia.collagemaker.databinding.LayoutRatioContainerBindingImpl;
import com.velritia.collagemaker.databinding.LayoutTextPanelBindingImpl;
import com.velritia.collagemaker.databinding.LsqBarBottombarBindingImpl;
import com.velritia.collagemaker.databinding.NeonFragmentBindingImpl;
import com.velritia.collagemaker.databinding.StickerFragmentBindingImpl;

/**
 * Maps each data-binding layout to its binding class, in place of the one the annotation
 * processor writes. DataBindingUtil creates it by this name.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Entry i names the layout whose resource id is LAYOUT_IDS[i], so adding a layout means adding
     * it to both arrays and to the switch below.
     */
    private static final String[] LAYOUT_NAMES = {"activity_photo_edit", "fragment_image_fit",
            "fragment_text", "layout_ratio_container", "layout_text_panel", "lsq_bar_bottombar",
            "neon_fragment", "sticker_fragment"};

    private static final int[] LAYOUT_IDS = {R.layout.activity_photo_edit, R.layout.fragment_image_fit,
            R.layout.fragment_text, R.layout.layout_ratio_container, R.layout.layout_text_panel,
            R.layout.lsq_bar_bottombar, R.layout.neon_fragment, R.layout.sticker_fragment};

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        switch (layoutId) {
            case R.layout.activity_photo_edit:
                return new ActivityPhotoEditBindingImpl(component, view);
            case R.layout.fragment_image_fit:
                return new FragmentImageFitBindingImpl(component, view);
            case R.layout.fragment_text:
                return new FragmentTextBindingImpl(component, view);
            case R.layout.layout_ratio_container:
                return new LayoutRatioContainerBindingImpl(component, view);
            case R.layout.layout_text_panel:
                return new LayoutTextPanelBindingImpl(component, view);
            case R.layout.lsq_bar_bottombar:
                return new LsqBarBottombarBindingImpl(component, view);
            case R.layout.neon_fragment:
                return new NeonFragmentBindingImpl(component, view);
            case R.layout.sticker_fragment:
                return new StickerFragmentBindingImpl(component, view);
        }
        // Any layout id not among the eight cases above ends here.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No layout here has a merge root.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Root tags read "layout/<name>_0".
        if (tag == null || !tag.startsWith("layout/")) return 0;
        // Strips the prefix and everything from the last underscore on, so
        // "layout/fragment_text_0" gives "fragment_text"; names with their own underscores survive
        // because only the last one is cut.
        String name = tag.substring("layout/".length(), tag.lastIndexOf('_'));
        // A linear scan over the eight names; a name not found leaves the loop and yields 0.
        for (int i = 0; i < LAYOUT_NAMES.length; i++) {
            if (LAYOUT_NAMES[i].equals(name)) return LAYOUT_IDS[i];
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // The layouts declare no variables.
        return null;
    }
}
