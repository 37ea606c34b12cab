// A small working replacement of the maker's platform view ctrip.android.basebusiness.ui.CtripInfoBar: a
// row of label, value (with its hint) and arrow, built in code. From XML it takes android:text as the
// label and android:hint as the value hint; a click on the row reaches the row's OnClickListener.
package ctrip.android.basebusiness.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class CtripInfoBar extends LinearLayout {

    private static final int[] ATTRS = {android.R.attr.text, android.R.attr.hint};

    private final TextView mLabelText;
    private final TextView mValueText;
    private final TextView mArrow;

    public CtripInfoBar(Context context) {
        this(context, null);
    }

    public CtripInfoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dip(12);
        if (getPaddingLeft() == 0 && getPaddingTop() == 0) {
            setPadding(dip(15), padding, dip(15), padding);
        }
        mLabelText = new TextView(context);
        mLabelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(mLabelText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mValueText = new TextView(context);
        mValueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mValueText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        addView(mValueText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mArrow = new TextView(context);
        mArrow.setText("›");
        mArrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mArrow.setPadding(dip(8), 0, 0, 0);
        addView(mArrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            mLabelText.setText(a.getText(0));
            mValueText.setHint(a.getText(1));
            a.recycle();
        }
        setClickable(true);
    }

    public TextView getmValueText() {
        return mValueText;
    }

    public void setValueText(CharSequence text) {
        mValueText.setText(text);
    }

    /** Each string on a line of its own. */
    public void setValueText(ArrayList<String> lines) {
        StringBuilder text = new StringBuilder();
        for (String line : lines) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(line);
        }
        mValueText.setText(text);
    }

    public void setValueHintText(String hint) {
        mValueText.setHint(hint);
    }

    public void setValueGravity(int gravity) {
        mValueText.setGravity(gravity);
    }

    public void setHasArrow(boolean hasArrow) {
        mArrow.setVisibility(hasArrow ? VISIBLE : GONE);
    }

    public void setLabelWidth(int width) {
        mLabelText.getLayoutParams().width = width;
        mLabelText.requestLayout();
    }

    public void setLabelStyle(int styleId) {
        mLabelText.setTextAppearance(styleId);
    }

    public void setValueStyle(int styleId) {
        mValueText.setTextAppearance(styleId);
    }

    private int dip(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
