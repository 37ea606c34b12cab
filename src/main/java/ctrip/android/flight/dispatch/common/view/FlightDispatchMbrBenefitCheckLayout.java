/*
 * Member-benefit check row built from XML: a title, a content text, a description icon, a check
 * box, and entries for details and for opening the benefit. It reuses the
 * FlightDispatchCheckLayout styleable but reads only the title text appearance and the check box
 * background. Content is inflated and added only when attributes are given, as in
 * FlightDispatchCheckLayout. The two click setters attach a listener to their entry and tag the
 * entry with this layout, so one listener can serve several rows.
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

/**
 * <pre>
 * 带有选中框的会员权益view
 * </pre>
 */
public class FlightDispatchMbrBenefitCheckLayout extends LinearLayout {
    /**
     * 标题
     */
    private CheckedTextView mContentText;

    /**
     * 内容
     */
    private CheckedTextView mSubContentText;


    /**
     * 图标入口
     */
    private ImageView mDescImg;


    /**
     * 选择框
     */
    private CheckedTextView mCheckBox;


    /**
     * 详情点击入口
     */
    private LinearLayout mDetailLayout;

    /**
     * 开通入口
     */
    private LinearLayout mCreateLayout;

    public FlightDispatchMbrBenefitCheckLayout(Context context) {
        this(context, null);
    }

    public FlightDispatchMbrBenefitCheckLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlightDispatchMbrBenefitCheckLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * 初始化布局
     */
    protected void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // The icon attributes of this styleable are not read here, so the description icon's
            // visibility comes from the layout until setDescShow is called.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlightDispatchCheckLayout);
            View view = View.inflate(context, R.layout.flight_dispatch_mbr_benefit_check_layout, null);
            mDetailLayout = (LinearLayout) view.findViewById(R.id.flight_dispatch_benefit_detail_container);
            mContentText = (CheckedTextView) view.findViewById(R.id.dispatch_check_content);
            mDescImg = (ImageView) view.findViewById(R.id.dispatch_check_img);
            mSubContentText = (CheckedTextView) view.findViewById(R.id.dispatch_check_subtext);
            mCreateLayout = (LinearLayout) view.findViewById(R.id.flight_dispatch_benefit_convert_container);
            mCheckBox = (CheckedTextView) view.findViewById(R.id.dispatch_check_box);

            int tStyle = typedArray.getResourceId(R.styleable.FlightDispatchCheckLayout_contentTextAppearance, -1);
            if (tStyle != -1) {
                mContentText.setTextAppearance(context, tStyle);

            }

            int drawableResourceId = typedArray.getResourceId(R.styleable.FlightDispatchCheckLayout_checkBoxBackground, -1);
            if (drawableResourceId != -1) {
                mCheckBox.setBackgroundResource(drawableResourceId);
            }
            typedArray.recycle();
            addView(view);
        }
    }



    // ===============================
    // 一些便利api
    // ===============================

    public void setContent(CharSequence content) {
        if (mContentText != null) {
            mContentText.setText(content);

        }
    }

    /**
     * Hides the sub text when the content is null or has zero length. Any other content, even a
     * lone space, is shown.
     */
    public void setSubContent(CharSequence content) {
        if (mSubContentText != null) {
            if (content == null || content.length() == 0) {
                mSubContentText.setVisibility(GONE);
            } else {
                mSubContentText.setVisibility(VISIBLE);
                mSubContentText.setText(content);

            }
        }
    }

    /**
     * 设置说明图标的显示，传入true时隐藏
     */
    public void setDescShow(boolean isEnable) {
        if (mDescImg != null) {
            mDescImg.setVisibility(isEnable ? GONE : VISIBLE);
        }
    }


    /**
     * 设置是否选中
     */
    public void setChecked(boolean isChecked) {
        if (mCheckBox != null) {
            mCheckBox.setChecked(isChecked);
        }
    }


    /**
     * 设置立即开通的点击
     */
    public void setMemberBenefitCreateClick(OnClickListener onClickListener) {
        // A null listener is ignored, so an earlier listener stays attached.
        if(onClickListener != null){
            mCreateLayout.setOnClickListener(onClickListener);
            // Tagging the entry with this layout lets a shared listener find the tapped row
            // through v.getTag().
            mCreateLayout.setTag(this);
        }
    }

    /**
     * 详情点击
     */
    public void setMemberBenefitDetailClick(OnClickListener onClickListener){
        if(onClickListener != null){
            mDetailLayout.setOnClickListener(onClickListener);
            // Same tagging as the create entry, so one detail listener can serve several rows.
            mDetailLayout.setTag(this);
        }
    }
}
