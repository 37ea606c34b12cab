// A small working replacement of the maker's platform view ctrip.android.basebusiness.ui.CtripEditableInfoBar:
// a row of title, edit text and clear button, built in code. From XML it takes android:text as the
// title, android:hint as the edit hint and android:inputType for the edit text. The clear button shows
// while the focused edit text holds text, and empties it when clicked.
package ctrip.android.basebusiness.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CtripEditableInfoBar extends LinearLayout {

    private static final int[] ATTRS = {android.R.attr.text, android.R.attr.hint, android.R.attr.inputType};

    private final TextView mTitleText;
    private final EditText mEditText;
    private final TextView mClearButton;
    private TextWatcher mEditorWatcher;

    public CtripEditableInfoBar(Context context) {
        this(context, null);
    }

    public CtripEditableInfoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        if (getPaddingLeft() == 0 && getPaddingTop() == 0) {
            setPadding(dip(15), dip(6), dip(15), dip(6));
        }
        mTitleText = new TextView(context);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(mTitleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mEditText = new EditText(context);
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mEditText.setSingleLine(true);
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mClearButton = new TextView(context);
        mClearButton.setText("×");
        mClearButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mClearButton.setGravity(Gravity.CENTER);
        mClearButton.setVisibility(GONE);
        mClearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.setText("");
            }
        });
        addView(mClearButton, new LayoutParams(dip(32), dip(32)));
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            mTitleText.setText(a.getText(0));
            mEditText.setHint(a.getText(1));
            if (a.hasValue(2)) {
                mEditText.setInputType(a.getInt(2, mEditText.getInputType()));
            }
            a.recycle();
        }
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showClearButton(mEditText.hasFocus() && s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public EditText getmEditText() {
        return mEditText;
    }

    public String getEditorText() {
        return mEditText.getText().toString();
    }

    public void setEditorText(String text) {
        mEditText.setText(text);
    }

    public void setSelection(int index) {
        mEditText.setSelection(index);
    }

    public void setMaxLength(int maxLength) {
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /** Puts the focus, with the cursor at the end, into the edit text. */
    public void requestEditFocus() {
        mEditText.requestFocus();
        mEditText.setSelection(mEditText.length());
    }

    /** The watcher replaces the one set here before. */
    public void setEditorWatchListener(TextWatcher watcher) {
        if (mEditorWatcher != null) {
            mEditText.removeTextChangedListener(mEditorWatcher);
        }
        mEditorWatcher = watcher;
        if (watcher != null) {
            mEditText.addTextChangedListener(watcher);
        }
    }

    public void showTitleTextView(boolean show) {
        mTitleText.setVisibility(show ? VISIBLE : GONE);
    }

    public void showClearButton(boolean show) {
        mClearButton.setVisibility(show ? VISIBLE : GONE);
    }

    /** The clear button shows the drawable instead of its "×". */
    public void setCleanImg(int drawableId) {
        mClearButton.setText("");
        mClearButton.setBackgroundResource(drawableId);
    }

    /** As setCleanImg(int), at the given width and height (layout sizes such as -2, wrap content). */
    public void setCleanImg(int drawableId, int width, int height) {
        setCleanImg(drawableId);
        LayoutParams params = (LayoutParams) mClearButton.getLayoutParams();
        params.width = width;
        params.height = height;
        mClearButton.setLayoutParams(params);
    }

    public void setLabelWidth(int width) {
        mTitleText.getLayoutParams().width = width;
        mTitleText.requestLayout();
    }

    public void setTitleAndValueStyle(int titleStyleId, int valueStyleId) {
        mTitleText.setTextAppearance(titleStyleId);
        mEditText.setTextAppearance(valueStyleId);
    }

    private int dip(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
