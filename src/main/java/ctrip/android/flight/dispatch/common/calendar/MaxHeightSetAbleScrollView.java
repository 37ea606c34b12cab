/*
 * A ScrollView whose measured height can be capped: onMeasure measures normally, then shrinks the
 * height to maxHeight when it exceeds it.
 */
package ctrip.android.flight.dispatch.common.calendar;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可以设置最大高度的scrollview
 */
public class MaxHeightSetAbleScrollView extends ScrollView {
    public MaxHeightSetAbleScrollView(Context context) {
        super(context);
    }
    public MaxHeightSetAbleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightSetAbleScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MaxHeightSetAbleScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Zero by default, and zero or less means no cap.
     */
    private int maxHeight;

    public int getMaxHeight() {
        return maxHeight;
    }
    /**
     * Only stores the value. It applies at the next measure pass and does not request one.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width is kept. For example, content measuring 1200 with a cap of 960 is set to 960,
        // and the rest scrolls.
        if (maxHeight > 0 && getMeasuredHeight()>maxHeight){
            setMeasuredDimension(getMeasuredWidth(), maxHeight);
        }
    }
}
