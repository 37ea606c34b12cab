/*
 * Check row built from XML: a main text, a sub text that starts hidden, an optional icon and a
 * check box, configured through the FlightDispatchCheckLayout styled attributes. All three
 * constructors end in initView, which inflates and adds content only when attributes are given. A
 * row built in code without attributes stays empty, and every setter then does nothing because of
 * its null check. After inflation, the setters change the check state, the texts, the icon's
 * visibility and its click handling.
 */
package ctrip.android.flight.dispatch.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ctrip.android.flight.dispatch.R;
import ctrip.foundation.util.StringUtil;

/**
 * <pre>
 * 带有选中框以及小图的view
 * </pre>
 */
public class FlightDispatchCheckLayout extends LinearLayout {
    /**
     * 主内容
     */
    private CheckedTextView mContentText;

    /**
     * 副内容
     */
    private CheckedTextView mSubContentText;


    /**
     * 图标入口
     */
    private ImageView mContentImg;


    /**
     * 选择框
     */
    private CheckedTextView mCheckBox;


    public FlightDispatchCheckLayout(Context context) {
        this(context, null);
    }

    public FlightDispatchCheckLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlightDispatchCheckLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * 初始化布局
     */
    protected void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Reads four attributes: content text appearance, icon background, icon visibility and
            // check box background. A resource id of -1 means the attribute was absent, and that
            // part keeps its layout default.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlightDispatchCheckLayout);
            View view = View.inflate(context, R.layout.flight_dispatch_check_layout, null);
            mContentText = (CheckedTextView) view.findViewById(R.id.dispatch_check_content);
            mSubContentText = (CheckedTextView) view.findViewById(R.id.dispatch_check_subtext);
            // The sub text stays hidden until setSubContent receives non-empty text.
            mSubContentText.setVisibility(View.GONE);
            mContentImg = (ImageView) view.findViewById(R.id.dispatch_check_img);
            mCheckBox = (CheckedTextView) view.findViewById(R.id.dispatch_check_box);
            int tStyle = typedArray.getResourceId(R.styleable.FlightDispatchCheckLayout_contentTextAppearance, -1);
            if (tStyle != -1) {
                mContentText.setTextAppearance(context, tStyle);

            }

            int drawableResourceId = typedArray.getResourceId(R.styleable.FlightDispatchCheckLayout_contentImgBackground, -1);
            if (drawableResourceId != -1) {
                mContentImg.setBackgroundResource(drawableResourceId);
            }
            // The icon is hidden unless contentImgVisible is set to true, since its default is
            // false.
            if (typedArray.getBoolean(R.styleable.FlightDispatchCheckLayout_contentImgVisible, false)) {
                mContentImg.setVisibility(View.VISIBLE);
            } else {
                mContentImg.setVisibility(View.GONE);

            }

            drawableResourceId = typedArray.getResourceId(R.styleable.FlightDispatchCheckLayout_checkBoxBackground, -1);
            if (drawableResourceId != -1) {
                mCheckBox.setBackgroundResource(drawableResourceId);
            }

            // The typed array is recycled once every attribute has been read, before the content
            // is added.
            typedArray.recycle();
            addView(view);
        }
    }

    /**
     * Only the icon takes this listener. The rest of the row is not affected.
     */
    public void setContentImgClickListener(View.OnClickListener listener) {
        if (mContentImg != null) {
            mContentImg.setOnClickListener(listener);
        }

    }

    public void setContentImgVisible(int visibility) {
        if (mContentImg != null) {
            mContentImg.setVisibility(visibility);
        }
    }

    // ===============================
    // 一些便利api
    // ===============================

    /**
     * 设置是否选中
     */
    public void setChecked(boolean isChecked) {
        if (mCheckBox != null) {
            mCheckBox.setChecked(isChecked);
        }
    }

    public void setContent(CharSequence content) {
        if (mContentText != null) {
            mContentText.setText(content);

        }
    }

    /**
     * Hides the sub text for null or empty content and shows it otherwise. For example, "" hides
     * the line and "Free" shows it.
     */
    public void setSubContent(CharSequence content) {
        if (mSubContentText != null) {
            if (content == null || StringUtil.emptyOrNull(content.toString())) {
                mSubContentText.setVisibility(GONE);
            } else {
                mSubContentText.setVisibility(VISIBLE);
                mSubContentText.setText(content);

            }
        }
    }
}
