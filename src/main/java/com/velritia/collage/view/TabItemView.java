package com.velritia.collage.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velritia.collage.util.DensityUtils;
import com.velritia.collagemaker.R;

/**
 * A tab: a title whose colour and background tell whether the tab is selected.
 */
public class TabItemView extends FrameLayout {

    private final TextView titleView;
    private int textColorRes = R.color.text_dark;
    private int selTextColorRes = R.color.main_blue;
    private int selBackgroundRes = R.color.cell_selected;

    public TabItemView(Context context) {
        super(context);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        int padding = DensityUtils.dp2px(8);
        titleView.setPadding(padding, 0, padding, 0);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        applyState();
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setSelBackground(int colorRes) {
        selBackgroundRes = colorRes;
        applyState();
    }

    public void setSelTextColor(int colorRes) {
        selTextColorRes = colorRes;
        applyState();
    }

    public void setTextColor(int colorRes) {
        textColorRes = colorRes;
        applyState();
    }

    /** In sp. */
    public void setTextSize(int size) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        applyState();
    }

    private void applyState() {
        titleView.setTextColor(getResources().getColor(isSelected() ? selTextColorRes : textColorRes));
        setBackgroundResource(isSelected() ? selBackgroundRes : android.R.color.transparent);
    }
}
