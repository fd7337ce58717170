/*
 * Drives the text-sticker editing panel. Three tabs choose a font, a text color setting or a text
 * background, and each control writes straight to the TextStickerComposeView held in a shared
 * TextEditState. The color tab has three modes: 0 for fill color with opacity, 1 for stroke and 2
 * for shadow. One palette and one shared slider listener act on whichever mode the state holds.
 * onCreateView loads arguments and the shared state before it wires listeners and restores a
 * preselected font, so textState exists before any control reads it. The background tab lists a
 * color group, a gradient group and MaterialManager's pattern groups, and moves an indicator to
 * the chosen group's offset.
 */
package com.velritia.collage.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.EventTracker;

import com.velritia.collage.model.PatternGroupInfo;
import com.velritia.collage.model.PatternInfo;
import com.velritia.collage.service.material.MaterialManager;
import com.velritia.collage.ui.common.PhotoEditChildFragment;
import com.velritia.collage.ui.custom.text.TextFontScrollView;
import com.velritia.collage.ui.custom.text.TextStickerComposeView;
import com.velritia.collage.ui.custom.text.helpr.TextFontInfo;
import com.velritia.collage.ui.custom.text.helpr.TextFontManager;
import com.velritia.collage.util.AnimationUtils;
import com.velritia.collage.util.DensityUtils;
import com.velritia.collage.util.Logger;
import com.velritia.collage.view.compose.color.ColorScrollView;
import com.velritia.collage.view.compose.framebg.CollageBGScrollView;
import com.velritia.collage.view.compose.framebg.PatternGroupScrollView;
import com.velritia.collagemaker.R;
import com.velritia.collagemaker.databinding.FragmentTextBinding;

import java.util.ArrayList;
import java.util.List;

public class TextEditFragment extends PhotoEditChildFragment implements CollageBGScrollView.CollageBgListener, PatternGroupScrollView.PatternGroupListener, TextFontScrollView.FontClickListener, View.OnClickListener {
    /**
     * Type tag passed to editController when the panel closes.
     */
    public static final String TYPE_TEXT = "Text";
    /**
     * Argument key for a font resource id; a positive value stored there preselects that font on
     * creation.
     */
    public static final String KEY_RES_ID = "key_resId";

    // 数据绑定实例
    private FragmentTextBinding binding;

    /**
     * Font resource id from the arguments; it stays 0 when the key is absent, and then no font is
     * restored.
     */
    private int resId = 0;

    /**
     * Shared edit state fetched in readArguments; every listener dereferences it, so none may fire
     * before onCreateView.
     */
    private TextEditState textState;

    /**
     * Last background applied: either a picked pattern or a color wrapped in a new PatternInfo.
     * showPatternGroup uses its resId to highlight the matching pattern.
     */
    private PatternInfo selectedPattern;

    /**
     * A plain color replaces any pattern. It wraps the color in a fresh PatternInfo and applies
     * it. It then moves the group selection back to position 0, which is the color group added
     * first in setupBgData, and clears the pattern highlight so only one background source looks
     * selected.
     */
    private ColorScrollView.ColorPickListener bgColorListener = (color, type) -> {
        selectedPattern = new PatternInfo();
        selectedPattern.bgColor = color;
        textState.view.setTextBGColor(selectedPattern);

        // 如果已选择了背景，取消选择状态
        binding.textPanel.patternGroupScrollView.setPositionSelected(0);
        binding.textPanel.bgScrollView.clearSelection();
    };

    //文字的颜色改变
    private ColorScrollView.ColorPickListener colorListener = (color, type) -> {

        // Stores the color in the field for the current mode and pushes it to the view together
        // with that mode's width, offset or opacity.
        textState.applyColor(color, type);

        // Re-syncs palette and slider with the stored state; a setProgress call here can fire
        // progressListener, which re-applies the same value.
        refreshSliders();
    };

    /**
     * One listener serves all three color sliders and branches on the state's mode, not on which
     * SeekBar fired. Only the slider for the current mode is visible, so the two agree.
     */
    private SeekBar.OnSeekBarChangeListener progressListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (textState.getMode() == 2) {//如果是2，代表的是阴影
                // Maps progress to a signed offset: 0 gives -10, 50 gives 0, 60 (the reset
                // default) gives 2 and 100 gives 10. The raw progress is stored so the slider can
                // be restored later.
                textState.view.setTextStickerShadowOffset((int) ((progress / 100.0 * 20.0) - 10.0));
                textState.setShadowOffset(progress);
                // The label shows progress centred on 50, so 60 reads as 10, which is a different
                // scale from the offset sent to the view.
                binding.textPanel.seekBarShadow.setTextProgressString(String.valueOf(progress - 50));
            } else if (textState.getMode() == 1) {//如果是1，代表的是描边
                // Integer division: progress 20 (the reset default) gives width 4, 7 gives 1 and
                // 100 gives 20.
                int size = progress / 5;
                textState.view.setTextStickerStrokeWidth(size);
                textState.setStrokeWidth(progress);
            } else if (textState.getMode() == 0) {//如果是0，代表的是颜色
                textState.alpha = progress;
                // Scales progress to an alpha value: 100 gives 255, and 50 gives 127 after
                // truncation.
                textState.view.setTextAlpha((int) (textState.alpha * 2.55d));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    /**
     * Background opacity slider, using the same scaling as text alpha (progress 100 gives 255);
     * the raw value is kept in bgAlpha.
     */
    private SeekBar.OnSeekBarChangeListener bgAlphaListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            textState.view.setTextBgAlpha((int) (progress * 2.55d));
            textState.bgAlpha = progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Offset pair of the last selected pattern group as reported by the group scroll view; both
     * entries get 25dp added before bgIndicator moves.
     */
    private int[] bgOffset = new int[]{0, 0};

    /**
     * The font is applied before the analytics call, and any exception from logging is caught, so
     * a tracking failure cannot block the font change. A null info or an unset view is ignored.
     */
    @Override
    public void applyFont(TextFontInfo info) {
        if (info != null && textState.view != null) {
            textState.view.setTextFontInfo(info);

            try {
                EventTracker.logEvent("Text_Sticker_Font", "FontName", String.valueOf(info.displayName));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Index 0 is fill color and opacity, 1 is stroke and 2 is shadow, matching the state's mode
     * values.
     */
    private void switchTextMode(int index) {
        // applyMode pushes the stored setting for the new mode to the view before the panel itself
        // is updated.
        textState.applyMode(index);

        String title = getString(index == 0 ? R.string.title_transparency : (index == 1 ? R.string.title_outline_Thickness : R.string.title_projection_elevation));
        binding.textPanel.tvSeekTitle.setText(title);
        binding.textPanel.btnFontColor.setSelected(index == 0);
        binding.textPanel.btnFontShadowColor.setSelected(index == 2);
        binding.textPanel.btnFontStrokeColor.setSelected(index == 1);
        binding.textPanel.btnFontColor.setTextColor(getResources().getColor(index == 0 ? R.color.ui_font_selector_color : R.color.ui_font_no_select_color));
        binding.textPanel.btnFontShadowColor.setTextColor(getResources().getColor(index == 2 ? R.color.ui_font_selector_color : R.color.ui_font_no_select_color));
        binding.textPanel.btnFontStrokeColor.setTextColor(getResources().getColor(index == 1 ? R.color.ui_font_selector_color : R.color.ui_font_no_select_color));

        // Only the slider for the new mode stays visible, which keeps the shared
        // progressListener's mode branch aligned with the slider the user drags.
        binding.textPanel.seekBarShadow.setVisibility(index == 2 ? View.VISIBLE : View.INVISIBLE);
        binding.textPanel.seekBarStroke.setVisibility(index == 1 ? View.VISIBLE : View.INVISIBLE);
        binding.textPanel.seekBarAlpha.setVisibility(index == 0 ? View.VISIBLE : View.INVISIBLE);
        // The font list is hidden here, but btnTextFont's selected state is left unchanged.
        binding.textPanel.layoutFont.setVisibility(View.INVISIBLE);

        // Highlights the stored color for the new mode, so the palette shows the stroke color
        // after a switch to 1, for example.
        binding.textPanel.colorScrollView.setColorSelected(index == 0 ? textState.getTextColor() : (index == 1 ? textState.getStrokeColor() : textState.getShadowColor()));
    }

    /**
     * Each tab selector returns early if its tab is already selected, so repeated taps do nothing.
     * Otherwise it selects that button, shows only its layout, and turns btnTextClose back to 0
     * degrees if its rotation is exactly 180.
     */
    private void selectFontTab() {
        if (!binding.textPanel.btnTextFont.isSelected()) {
            binding.textPanel.btnTextColor.setSelected(false);
            binding.textPanel.btnTextFont.setSelected(true);
            binding.textPanel.btnTextBgColor.setSelected(false);

            binding.textPanel.layoutColor.setVisibility(View.INVISIBLE);
            binding.textPanel.layoutFont.setVisibility(View.VISIBLE);
            binding.textPanel.layoutTextBg.setVisibility(View.INVISIBLE);

            if (binding.textPanel.btnTextClose.getRotation() == 180) {
                binding.textPanel.btnTextClose.setRotation(0.0f);
            }
        }
    }

    private void selectColorTab() {
        if (!binding.textPanel.btnTextColor.isSelected()) {
            binding.textPanel.btnTextColor.setSelected(true);
            binding.textPanel.btnTextFont.setSelected(false);
            binding.textPanel.btnTextBgColor.setSelected(false);

            binding.textPanel.layoutColor.setVisibility(View.VISIBLE);
            binding.textPanel.layoutFont.setVisibility(View.INVISIBLE);
            binding.textPanel.layoutTextBg.setVisibility(View.INVISIBLE);

            if (binding.textPanel.btnTextClose.getRotation() == 180) {
                binding.textPanel.btnTextClose.setRotation(0.0f);
            }
        }
    }

    private void selectBgColorTab() {
        if (!binding.textPanel.btnTextBgColor.isSelected()) {
            binding.textPanel.btnTextColor.setSelected(false);
            binding.textPanel.btnTextFont.setSelected(false);
            binding.textPanel.btnTextBgColor.setSelected(true);

            binding.textPanel.layoutColor.setVisibility(View.INVISIBLE);
            binding.textPanel.layoutFont.setVisibility(View.INVISIBLE);
            binding.textPanel.layoutTextBg.setVisibility(View.VISIBLE);

            if (binding.textPanel.btnTextClose.getRotation() == 180) {
                binding.textPanel.btnTextClose.setRotation(0.0f);
            }
        }
    }

    /**
     * Moves bgIndicator to the saved group offset plus 25dp on each side. A null offset is treated
     * as {0, 0}, which puts the indicator at 25dp. Unlike updateBgPosition, an array shorter than
     * two entries throws here.
     */
    private void positionBackground(int[] offset) {
        if (offset == null) {
            offset = new int[]{0, 0};
        }

        int left = offset[0] + DensityUtils.dp2px(25);
        int right = offset[1] + DensityUtils.dp2px(25);
        AnimationUtils.translateTo(binding.textPanel.bgIndicator, left, right, false);
    }

    /**
     * The group list starts with the color group, then the gradient group, then MaterialManager's
     * pattern groups. Index 0 is therefore the color group that bgColorListener falls back to.
     */
    private void setupBgData() {
        binding.textPanel.layoutTextBg.setVisibility(View.INVISIBLE);
        binding.textPanel.colorScrollViewBg.setListener(bgColorListener);

        List<PatternInfo> bgs = new ArrayList<>();
        List<PatternGroupInfo> datas = new ArrayList<>();
        datas.add(PatternGroupInfo.colorInfo());
        datas.add(PatternGroupInfo.gradientInfo());
        datas.addAll(MaterialManager.getInstance().getPatternGroups());
        binding.textPanel.patternGroupScrollView.setData(datas);

        // The first list shown in bgScrollView comes from the color group at index 0; the
        // background layout stays hidden until its tab is chosen.
        if (datas.size() > 0) {
            bgs = datas.get(0).getBgInfos();
        }

        binding.textPanel.bgScrollView.setData(bgs);
        // This fragment receives both pattern clicks and group clicks, through onPatternSelected
        // and onPatternGroupSelected.
        binding.textPanel.bgScrollView.setItemClickListener(this);
        binding.textPanel.patternGroupScrollView.setItemClickListener(this);
    }

    /**
     * Each progress value is set before its listener is attached, so these initial setProgress
     * calls push nothing into the text view.
     */
    private void setupListeners() {
        binding.textPanel.colorScrollView.setListener(colorListener);
        binding.textPanel.fontScrollView.setItemClickedListener(this);

        // The shadow and stroke sliders start from the stored raw values and stay hidden; the
        // alpha slider starts visible because mode 0 is the default.
        binding.textPanel.seekBarShadow.setProgress(textState.shadowOffset);
        binding.textPanel.seekBarShadow.setOnSeekBarChangeListener(progressListener);
        binding.textPanel.seekBarShadow.setVisibility(View.INVISIBLE);

        binding.textPanel.seekBarStroke.setProgress(textState.strokeWidth);
        binding.textPanel.seekBarStroke.setOnSeekBarChangeListener(progressListener);
        binding.textPanel.seekBarStroke.setVisibility(View.INVISIBLE);

        // Both alpha sliders start at 100, whatever opacity the state holds.
        binding.textPanel.seekBarAlpha.setProgress(100);
        binding.textPanel.seekBarAlpha.setOnSeekBarChangeListener(progressListener);
        binding.textPanel.seekBarAlpha.setVisibility(View.VISIBLE);

        binding.textPanel.bgAlphaSeekBar.setProgress(100);
        binding.textPanel.bgAlphaSeekBar.setOnSeekBarChangeListener(bgAlphaListener);

        setupBgData();

        // Starts with the font tab and the fill-color mode button marked as selected.
        binding.textPanel.btnTextFont.setSelected(true);
        binding.textPanel.btnFontColor.setSelected(true);

        binding.textPanel.btnTextInput.setOnClickListener(this::onClick);
        binding.textPanel.btnTextFont.setOnClickListener(this::onClick);
        binding.textPanel.btnTextColor.setOnClickListener(this::onClick);
        binding.textPanel.btnTextBgColor.setOnClickListener(this::onClick);
        binding.textPanel.btnTextAdd.setOnClickListener(this::onClick);
        binding.textPanel.btnTextClose.setOnClickListener(this::onClick);
        binding.textPanel.btnFontColor.setOnClickListener(this::onClick);
        binding.textPanel.btnFontStrokeColor.setOnClickListener(this::onClick);
        binding.textPanel.btnFontShadowColor.setOnClickListener(this::onClick);

        binding.textPanel.btnTextBgBack.setOnClickListener(this::onClick);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_text_color:
                selectColorTab();
                break;
            case R.id.btn_text_bg_color:
                selectBgColorTab();
                break;
            case R.id.btn_text_bg_back:
                positionBackground(bgOffset);
                break;
            case R.id.btn_text_font:
                selectFontTab();
                break;
            // Clears the current input and restores default colors, offsets and opacity; the mode
            // and the slider positions are left as they are.
            case R.id.btn_text_add:
                textState.reset();
                break;
            // Closing only reports to editController, and does nothing when no controller is set.
            case R.id.btn_text_close:
                closeEditor();
                break;
            case R.id.btn_text_input:
                openTextInput();
                break;
            case R.id.btn_font_color:
                switchTextMode(0);
                break;
            case R.id.btn_font_shadow_color:
                switchTextMode(2);
                break;
            case R.id.btn_font_stroke_color:
                switchTextMode(1);
                break;
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Logger.log("onCreateView");

        // 通过Binding绑定布局文件
        binding = FragmentTextBinding.inflate(inflater, container, false);
        // Order matters here. readArguments loads resId and textState, setupListeners reads
        // textState for the initial slider values, and restoreSelectedFont needs both resId and
        // the wired font list.
        readArguments();
        setupListeners();
        restoreSelectedFont();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Stores the group's offset before showing the group, because showPatternGroup positions the
     * indicator from bgOffset.
     */
    @Override
    public void onPatternGroupSelected(PatternGroupInfo info, int[] offset) {
        this.bgOffset = offset;
        showPatternGroup(info);
    }

    @Override
    public void onPatternSelected(PatternInfo info) {
        selectedPattern = info;
        binding.textPanel.colorScrollViewBg.clearSelection();
        // Marks the group the user last clicked as selected, undoing the position 0 reset that a
        // color pick makes.
        binding.textPanel.patternGroupScrollView.setPositionSelected(binding.textPanel.patternGroupScrollView.getClickIndex());

        // Unlike the color listener, this path skips the view update when no view is set.
        if (textState.view != null) {
            textState.view.setTextBGColor(info);
        }
    }

    /**
     * Color groups show the color palette. Other groups load their patterns into bgScrollView and
     * highlight the current pattern's resId, or 0 when none is set. A null info leaves the panel
     * unchanged.
     */
    private void showPatternGroup(PatternGroupInfo info) {
        if (info == null) {
            return;
        }

        if (info.isColor()) {
            binding.textPanel.colorScrollViewBg.setVisibility(View.VISIBLE);
            binding.textPanel.bgScrollView.setVisibility(View.INVISIBLE);
        } else {
            binding.textPanel.bgScrollView.setData(info.getBgInfos());
            binding.textPanel.bgScrollView.setSelectedId(selectedPattern != null ? selectedPattern.resId : 0);
            binding.textPanel.bgScrollView.setVisibility(View.VISIBLE);
            binding.textPanel.colorScrollViewBg.setVisibility(View.INVISIBLE);
        }

        updateBgPosition(bgOffset);
    }

    // 初始化参数内容
    private void readArguments() {
        // Only a present key changes resId; otherwise it stays 0 and no font is preselected.
        Bundle args = getArguments();
        if (args != null && args.containsKey(KEY_RES_ID)) {
            resId = args.getInt(KEY_RES_ID);
        }

        // The state comes from EditorActivityHolder rather than from the arguments, so other code
        // reaching the holder works on the same object.
        textState = EditorActivityHolder.get().getTextEditState();
    }

    /**
     * Needs textState.view to be set; it opens the input box first and then the soft keyboard.
     */
    private void openTextInput() {
        textState.view.showTextInput();
        textState.view.showSoftInput();
    }

    /**
     * Uses the same arithmetic as positionBackground, but inside a try block, so a null or
     * too-short offset array is printed and ignored instead of crashing.
     */
    private void updateBgPosition(int[] offset) {
        Logger.log("measureWidth = " + binding.textPanel.bgScrollView.getMeasuredWidth());
        try {
            int left = offset[0] + DensityUtils.dp2px(25);
            int right = offset[1] + DensityUtils.dp2px(25);
            AnimationUtils.translateTo(binding.textPanel.bgIndicator, left, right, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both steps dereference the view, so setView must have run before the fragment resumes.
        textState.view.setVisibility(View.VISIBLE);

        // 如果当前有输入内容，重置，等待重新输入
        if (textState.view.isInputting()) {
            textState.reset();
        }
    }

    /**
     * Reads the state fields directly and shows the stored color and slider value for the current
     * mode. A setProgress call with a different value fires progressListener, which applies that
     * value to the view again.
     */
    private void refreshSliders() {
        if (textState.mode == 0) {
            binding.textPanel.colorScrollView.setColorSelected(textState.textColor);
            binding.textPanel.seekBarAlpha.setProgress(textState.alpha);
        } else if (textState.mode == 1) {
            binding.textPanel.seekBarStroke.setProgress(textState.strokeWidth);
            binding.textPanel.colorScrollView.setColorSelected(textState.strokeColor);
        } else if (textState.mode == 2) {
            binding.textPanel.seekBarShadow.setProgress(textState.shadowOffset);
            // Uses the same label scale as progressListener: a stored 60 shows as 10.
            binding.textPanel.seekBarShadow.setTextProgressString(String.valueOf(textState.shadowOffset - 50));
            binding.textPanel.colorScrollView.setColorSelected(textState.shadowColor);
        }
    }

    private void closeEditor() {
        if (editController != null) {
            editController.onEditFinished(TYPE_TEXT, false, null);
        }
    }

    /**
     * Runs only when a positive resId arrived. Any keyboard input in progress is cancelled before
     * the font list highlights resId and the font is applied.
     */
    private void restoreSelectedFont() {
        if (resId > 0) {
            // 重置，如果之前处于键盘输入状态，先取消键盘输入
            if (textState.view.isInputting()) {
                textState.reset();
            }

            binding.textPanel.fontScrollView.setSelectedId(resId);
            // applyFont ignores a null lookup result, so an unknown resId only changes the
            // highlight.
            applyFont(TextFontManager.getInstance().getFontInfo(resId));
        }
    }

    /**
     * Holds the view together with the raw slider values and colors for each mode. The setters
     * only store values, while applyMode, applyColor and reset also push changes into the view, so
     * the view must be set first.
     */
    public static class TextEditState {
        /**
         * 0 means fill color and opacity, 1 stroke and 2 shadow.
         */
        private int mode = 0;
        /**
         * Raw slider progress values, converted only when sent to the view: the shadow offset as
         * progress/100*20-10 and the stroke width as progress/5. Both stay 0 until reset runs.
         */
        private int shadowOffset;
        private int strokeWidth;
        private int textColor;
        private int shadowColor;
        private int strokeColor;
        private TextStickerComposeView view;

        /**
         * Opacity values on the slider scale; they are multiplied by 2.55 when sent to the view.
         */
        private int alpha = 100;
        private int bgAlpha = 100;

        public void setView(TextStickerComposeView view) {
            this.view = view;
        }

        /**
         * Cancels view input and restores the defaults: white text, transparent stroke and shadow,
         * shadow progress 60 (offset 2), stroke progress 20 (width 4), and both opacities at 100.
         * The mode is kept.
         */
        public void reset() {
            view.resetInput();
            textColor = Color.WHITE;
            shadowColor = Color.TRANSPARENT;
            strokeColor = Color.TRANSPARENT;

            shadowOffset = 60;
            strokeWidth = 20;
            bgAlpha = 100;
            alpha = 100;
        }

        public int getMode() {
            return mode;
        }

        public int getShadowColor() {
            return shadowColor;
        }

        public int getShadowOffset() {
            return shadowOffset;
        }

        public int getStrokeColor() {
            return strokeColor;
        }

        public int getStrokeWidth() {
            return strokeWidth;
        }

        public int getTextColor() {
            return textColor;
        }

        public TextStickerComposeView getView() {
            return view;
        }

        /**
         * Stores the mode and re-sends that mode's stored setting, so switching modes shows the
         * saved stroke, shadow or opacity.
         */
        public void applyMode(int mode) {
            this.mode = mode;

            // Color.TRANSPARENT is 0, so a stroke or shadow color left transparent, as after
            // reset, becomes black on the next mode switch. Both colors are replaced whichever
            // mode is chosen.
            if (strokeColor == 0) {
                strokeColor = Color.BLACK;
            }

            if (shadowColor == 0) {
                shadowColor = Color.BLACK;
            }

            if (mode == 1) {
                view.setTextStickerStrokeColor(strokeColor);
                view.setTextStickerStrokeWidth(strokeWidth / 5);
            } else if (mode == 2) {//点击阴影
                view.setTextShadowColor(shadowColor);

                // Shadow progress 60 gives offset 2, and 0 gives -10.
                int offset = (int) ((shadowOffset / 100.0 * 20.0) - 10.0);
                view.setTextStickerShadowOffset(offset);
            } else if (mode == 0) {
                view.setTextAlpha((int) (alpha * 2.55d));
            }
        }

        /**
         * Logs the pick under "Color_" plus the mode, then stores the color for the current mode
         * and re-sends that mode's width, offset or opacity along with it. A logging exception is
         * printed and does not stop the color change.
         */
        public void applyColor(int color, int type) {
            try {
                EventTracker.logEvent("Text_Sticker_Color", String.format("Color_%d", mode), String.valueOf(type));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // In mode 0 the stored opacity is sent again right after the color.
            if (mode == 0) {
                textColor = color;
                view.setTextStickerColor(color);//设置输入框，或贴纸的颜色
                view.setTextAlpha((int) (alpha * 2.55d)); // 画笔透明度
            } else if (mode == 1) {
                strokeColor = color;
                view.setTextStickerStrokeWidth(strokeWidth / 5);
                view.setTextStickerStrokeColor(color);
            } else if (mode == 2) {
                shadowColor = color;

                int offset = (int) (((shadowOffset / 100.0) * 20.0) - 10.0);
                view.setTextStickerShadowOffset(offset);
                view.setTextShadowColor(color);//设置阴影颜色值
            }
        }

        /**
         * Stores the mode only; unlike applyMode, it updates nothing in the view.
         */
        public void setMode(int mode) {
            this.mode = mode;
        }

        public void setShadowColor(int shadowColor) {
            this.shadowColor = shadowColor;
        }

        public void setShadowOffset(int shadowOffset) {
            this.shadowOffset = shadowOffset;
        }

        public void setStrokeColor(int strokeColor) {
            this.strokeColor = strokeColor;
        }

        public void setStrokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }
    }

}
