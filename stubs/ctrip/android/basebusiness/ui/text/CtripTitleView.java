// A small working replacement of the maker's platform view ctrip.android.basebusiness.ui.text.CtripTitleView:
// a page's title bar built in code, with the back logo, the title (android:text from XML) and a button on
// the right (shown once it has a text; android:hint from XML gives it one). The listener hears each
// click; a click on the logo then goes back, as the back key does.
package ctrip.android.basebusiness.ui.text;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CtripTitleView extends LinearLayout {

    public interface OnTitleClickListener {
        void onTitleClick(View view);

        void onLogoClick(View view);

        void onButtonClick(View view);
    }

    /** A listener that hears nothing until the clicks it needs are overridden. */
    public static abstract class SimpleTitleClickListener implements OnTitleClickListener {
        @Override
        public void onTitleClick(View view) {
        }

        @Override
        public void onLogoClick(View view) {
        }

        @Override
        public void onButtonClick(View view) {
        }
    }

    private final TextView mLogo;
    private final TextView mTitleText;
    private final TextView mTitleButton;
    private OnTitleClickListener mListener;

    public CtripTitleView(Context context) {
        this(context, null);
    }

    public CtripTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dip(48));
        mLogo = new TextView(context);
        mLogo.setText("‹");
        mLogo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        mLogo.setGravity(Gravity.CENTER);
        addView(mLogo, new LayoutParams(dip(48), dip(48)));
        mTitleText = new TextView(context);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleText.setGravity(Gravity.CENTER);
        mTitleText.setSingleLine(true);
        addView(mTitleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mTitleButton = new TextView(context);
        mTitleButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTitleButton.setGravity(Gravity.CENTER);
        mTitleButton.setMinWidth(dip(48));
        mTitleButton.setPadding(dip(8), 0, dip(12), 0);
        mTitleButton.setVisibility(GONE);
        addView(mTitleButton, new LayoutParams(LayoutParams.WRAP_CONTENT, dip(48)));
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.hint});
            mTitleText.setText(a.getText(0));
            if (a.hasValue(1)) {
                setTitleButtonText(String.valueOf(a.getText(1)));
            }
            a.recycle();
        }
        mLogo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onLogoClick(v);
                }
                Activity activity = findActivity(getContext());
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
        mTitleText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onTitleClick(v);
                }
            }
        });
        mTitleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onButtonClick(v);
                }
            }
        });
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        mListener = listener;
    }

    public void setTitleText(String title) {
        mTitleText.setText(title);
    }

    /** Also shows the button. */
    public void setTitleButtonText(String text) {
        mTitleButton.setText(text);
        mTitleButton.setVisibility(VISIBLE);
    }

    public void setTitleButtonVisible(boolean visible) {
        mTitleButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitleButtonEnable(boolean enable) {
        mTitleButton.setEnabled(enable);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private int dip(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
