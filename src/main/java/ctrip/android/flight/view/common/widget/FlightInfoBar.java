/*
 * Builds a label view and a value view in code instead of inflating a layout, styles them, and
 * reads the two standard text attributes when the bar is inflated from XML. The value view takes
 * the width the label leaves through a layout weight. The value setters change only its text, hint
 * and alignment, while setLabelWidth resizes or hides the label.
 */
package ctrip.android.flight.view.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row with a label on the left and a value beside it; the whole row is clickable. From XML the
 * label is android:text and the value's hint android:hint.
 */
public class FlightInfoBar extends LinearLayout {

    private final TextView labelView;
    private final TextView valueView;

    public FlightInfoBar(Context context) {
        this(context, null);
    }

    public FlightInfoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        // 12dp in pixels serves as the side padding and, times four, as the minimum height of
        // 48dp.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setMinimumHeight(padding * 4);
        setPadding(padding, 0, padding, 0);

        labelView = new TextView(context);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        labelView.setTextColor(0xff666666);
        valueView = new TextView(context);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        valueView.setTextColor(0xff333333);
        valueView.setHintTextColor(0xff999999);
        valueView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        if (attrs != null) {
            // The array is read by position in the order listed here: index 0 is android:text,
            // index 1 android:hint. recycle() returns it to the pool and must come after both
            // reads.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.hint});
            labelView.setText(a.getText(0));
            valueView.setHint(a.getText(1));
            a.recycle();
        }
        addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 lets the value fill whatever the label, measured first, leaves
        // over.
        addView(valueView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setValueText(CharSequence text) {
        valueView.setText(text);
    }

    public void setValueHintText(CharSequence hint) {
        valueView.setHint(hint);
    }

    public void setValueGravity(int gravity) {
        valueView.setGravity(gravity);
    }

    /** The label's width in pixels; 0 leaves the whole row to the value. */
    public void setLabelWidth(int width) {
        // The cast holds because the label was added with LinearLayout params in the constructor.
        LayoutParams params = (LayoutParams) labelView.getLayoutParams();
        params.width = width;
        labelView.setLayoutParams(params);
        // GONE takes the label out of layout. Any other width shows it again, including the
        // negative WRAP_CONTENT and MATCH_PARENT constants.
        labelView.setVisibility(width == 0 ? GONE : VISIBLE);
    }
}
