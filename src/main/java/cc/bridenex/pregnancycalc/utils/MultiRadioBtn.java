/*
 * Builds a segmented control: a RadioGroup holding one RadioButton with no radio circle per map
 * entry, laid out with equal weights. readAttributes sets colors, dimensions, typeface and text
 * gravity once, at construction. populate must then be called to create the buttons. Each button
 * gets a two-state background whose outer corners are rounded only on the first and last button.
 * The group is its own check listener and forwards changes to the CheckedChangeListener given to
 * populate or setCheckedListener.
 */
package cc.bridenex.pregnancycalc.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cc.bridenex.pregnancycalc.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Segmented radio group built from a map of options.
 *
 * Option = key : value (id | label)
 */

public class MultiRadioBtn extends RadioGroup implements RadioGroup.OnCheckedChangeListener {

    /**
     * Receives the group and the checked button's id, which is that option's map key.
     */
    public interface CheckedChangeListener {
        void onCheckedChanged(RadioGroup group, int checkedId);
    }

    /**
     * roundedCorners enables the outer corner radius; alignEdges pushes the first option's text to
     * the left and the last one's to the right.
     */
    private boolean roundedCorners = false, alignEdges = false;

    /**
     * Text gravity of every option; the rd_elementsGravity attribute can override it.
     */
    private int gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

    private CheckedChangeListener checkedListener;

    private int
            textColorUnchecked = Color.BLACK, textColorChecked = Color.WHITE,
            backgroundUnchecked = Color.WHITE, backgroundChecked = Color.BLACK,
            strokeUnchecked = Color.BLACK, strokeChecked = Color.WHITE;

    /**
     * These sizes are in pixels once read, since TypedArray.getDimension converts them.
     */
    private float strokeWidth = 1f, cornerRadius = 0, padding = 0f, textSize = 30f;

    private Typeface typeface;

    private String fontPath;

    /**
     * The iteration order of this map sets the order in which buttons are added.
     */
    private Map<Integer, String> options = new LinkedHashMap<>();

    public MultiRadioBtn(Context context) {
        super(context);
        readAttributes(null);
    }

    public MultiRadioBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    /**
     * The checked entry is added first because a StateListDrawable uses the first state set that
     * matches, and the empty set matches every state.
     */
    private StateListDrawable createStateDrawable(int gravity) {
        StateListDrawable res = new StateListDrawable();
        res.addState(new int[]{android.R.attr.state_checked}, createBackground(gravity, true));
        res.addState(new int[]{}, createBackground(gravity, false));
        return res;
    }

    /**
     * Here gravity marks the button's position: LEFT for the first, RIGHT for the last, and
     * anything else for middle buttons, which keep square corners.
     */
    private Drawable createBackground(int gravity, boolean checked) {
        GradientDrawable shape = new GradientDrawable();
        if (checked) {
            shape.setColor(backgroundChecked);
            shape.setStroke((int) strokeWidth, strokeChecked);
        } else {
            shape.setColor(backgroundUnchecked);
            shape.setStroke((int) strokeWidth, strokeUnchecked);
        }

        // Only the first and last options get rounded outer corners.
        if (roundedCorners) {
            if (gravity == Gravity.LEFT) {
                // Radii go in x,y pairs for top-left, top-right, bottom-right and bottom-left, so
                // this array rounds the two left corners and the next one rounds the two right
                // corners.
                shape.setCornerRadii(new float[]{
                        cornerRadius, cornerRadius,
                        0, 0, 0, 0,
                        cornerRadius, cornerRadius,
                });
            } else if (gravity == Gravity.RIGHT) {
                shape.setCornerRadii(new float[]{
                        0, 0, cornerRadius,
                        cornerRadius, cornerRadius,
                        cornerRadius, 0, 0,
                });
            }
        }

        return shape;
    }

    private void readAttributes(AttributeSet attrs) {
        // With a null attribute set, the field initializer values are kept, since every read
        // except fontPath falls back to the current value.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MultiRadioBtn);
        roundedCorners = a.getBoolean(R.styleable.MultiRadioBtn_rd_roundedCorners, roundedCorners);
        textColorUnchecked = a.getColor(R.styleable.MultiRadioBtn_rd_textColorUnchecked, textColorUnchecked);
        textColorChecked = a.getColor(R.styleable.MultiRadioBtn_rd_textColorChecked, textColorChecked);
        backgroundUnchecked = a.getColor(R.styleable.MultiRadioBtn_rd_backgroundUnchecked, backgroundUnchecked);
        backgroundChecked = a.getColor(R.styleable.MultiRadioBtn_rd_backgroundChecked, backgroundChecked);
        strokeUnchecked = a.getColor(R.styleable.MultiRadioBtn_rd_strokeUnchecked, strokeUnchecked);
        strokeChecked = a.getColor(R.styleable.MultiRadioBtn_rd_strokeChecked, strokeChecked);
        fontPath = a.getString(R.styleable.MultiRadioBtn_rd_fontPath);
        textSize = a.getDimension(R.styleable.MultiRadioBtn_rd_textSize, textSize);
        strokeWidth = a.getDimension(R.styleable.MultiRadioBtn_rd_strokeWidth, strokeWidth);
        cornerRadius = a.getDimension(R.styleable.MultiRadioBtn_rd_cornerRadius, cornerRadius);
        padding = a.getDimension(R.styleable.MultiRadioBtn_rd_padding, padding);
        alignEdges = a.getBoolean(R.styleable.MultiRadioBtn_rd_alignEdges, alignEdges);
        gravity = a.getInt(R.styleable.MultiRadioBtn_rd_elementsGravity, gravity);
        a.recycle();

        if (!TextUtils.isEmpty(fontPath)) {
            typeface = Typeface.createFromAsset(getResources().getAssets(), fontPath);
        }

        setGravity(Gravity.CENTER);
        // A weight sum of 1 matches the 1/n weight each button gets in populate.
        setWeightSum(1f);
        setOnCheckedChangeListener(this);
    }

    public void setCheckedListener(CheckedChangeListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    /**
     * The listener is cleared while the buttons are built, so checking the default option raises
     * no callback; it is set again only at the end. An empty map leaves the current buttons and
     * only installs the listener. Otherwise all views are replaced; for example, three options
     * each get weight 1/3.
     */
    public void populate(Map<Integer, String> options, int defValue, CheckedChangeListener listener) {
        checkedListener = null;
        this.options = options;

        if (!this.options.isEmpty()) {
            removeAllViews();
            float weight = 1f / (float) this.options.size();
            int position = 0;
            for (Map.Entry entry : this.options.entrySet()) {
                LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, weight);
                RadioButton option;
                option = new RadioButton(getContext(), null);

                if (typeface != null) {
                    option.setTypeface(typeface);
                }

                int[][] colorState = new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{-android.R.attr.state_checked}
                };
                int[] colors = new int[]{textColorChecked, textColorUnchecked};
                option.setTextColor(new ColorStateList(colorState, colors));
                // Clearing the button drawable removes the radio circle, so only the background
                // and the text show.
                option.setButtonDrawable(new StateListDrawable());
                option.setButtonDrawable(null);
                option.setGravity(gravity);
                option.setIncludeFontPadding(false);
                option.setCompoundDrawablePadding(0);
                option.setButtonDrawable(0);
                option.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                option.setPadding((int) padding, (int) padding, (int) padding, (int) padding);

                int gravity = Gravity.CENTER;
                // A single option counts as the first, so it gets only the left rounding.
                if (position == 0) {
                    gravity = Gravity.LEFT;
                    if (alignEdges) option.setGravity(option.getGravity() | Gravity.LEFT);
                } else if (position == this.options.size() - 1) {
                    gravity = Gravity.RIGHT;
                    if (alignEdges) option.setGravity(option.getGravity() | Gravity.RIGHT);
                }
                // Every button after the first is shifted left by the stroke width, so
                // neighbouring borders overlap into one line.
                if (position > 0)
                    params.setMargins((int) -strokeWidth, params.topMargin, params.rightMargin,
                            params.bottomMargin);

                option.setBackground(createStateDrawable(gravity));

                // The map key becomes the view id, which is what defValue and the listener's
                // checkedId refer to.
                option.setId((int) entry.getKey());
                option.setText((String) entry.getValue());

                if (defValue == option.getId()) {
                    option.setChecked(true);
                }

                addView(option, params);
                position++;
            }
        }
        checkedListener = listener;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedListener != null) checkedListener.onCheckedChanged(group, checkedId);
    }
}
