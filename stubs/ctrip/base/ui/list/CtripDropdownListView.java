// A small working replacement of the maker's platform view ctrip.base.ui.list.CtripDropdownListView: a
// titled list of choices built in code, each row showing its item's toString(); the selected item is
// marked with ✓, and a click on a row hands its position and item to the listener.
package ctrip.base.ui.list;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Setting data, selection or line count rebuilds every row (48dp each, a click reporting its
 * position and item). A row is marked when its item equals the selection or prints the same text,
 * so several rows may be marked. If showLines is above zero and below the item count, the scroll
 * area is that many rows tall; otherwise it wraps its content.
 */
public class CtripDropdownListView extends LinearLayout {

    public interface OnDropdownItemClickListener {
        void onDropdownItemClick(int position, Object data);
    }

    private final TextView mTitleText;
    private final ScrollView mScroll;
    private final LinearLayout mRows;
    private List<?> mDatas = new ArrayList<Object>();
    private Object mSelected;
    private int mShowLines;
    private OnDropdownItemClickListener mListener;

    public CtripDropdownListView(Context context) {
        this(context, null);
    }

    public CtripDropdownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        setMinimumWidth(dip(280));
        mTitleText = new TextView(context);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleText.setGravity(Gravity.CENTER);
        mTitleText.setPadding(0, dip(12), 0, dip(12));
        addView(mTitleText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mScroll = new ScrollView(context);
        mRows = new LinearLayout(context);
        mRows.setOrientation(VERTICAL);
        mScroll.addView(mRows);
        addView(mScroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitleText(String title) {
        mTitleText.setText(title);
    }

    public void setDatas(List<?> datas) {
        mDatas = datas != null ? datas : new ArrayList<Object>();
        buildRows();
    }

    /** The item shown as chosen: the one equal to it, or showing the same text. */
    public void setSelected(Object selected) {
        mSelected = selected;
        buildRows();
    }

    /** At most this many rows show at once; the others scroll. */
    public void setShowLines(int lines) {
        mShowLines = lines;
        buildRows();
    }

    public void setOnDropdownItemClickListener(OnDropdownItemClickListener listener) {
        mListener = listener;
    }

    private void buildRows() {
        mRows.removeAllViews();
        int rowHeight = dip(48);
        for (int i = 0; i < mDatas.size(); i++) {
            final int position = i;
            final Object item = mDatas.get(i);
            TextView row = new TextView(getContext());
            String text = String.valueOf(item);
            row.setText(isSelected(item) ? text + "  ✓" : text);
            row.setSelected(isSelected(item));
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dip(16), 0, dip(16), 0);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onDropdownItemClick(position, item);
                    }
                }
            });
            mRows.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
        }
        LayoutParams params = (LayoutParams) mScroll.getLayoutParams();
        params.height = mShowLines > 0 && mShowLines < mDatas.size() ? mShowLines * rowHeight : LayoutParams.WRAP_CONTENT;
        mScroll.setLayoutParams(params);
    }

    private boolean isSelected(Object item) {
        return mSelected != null && item != null
                && (mSelected.equals(item) || String.valueOf(mSelected).equals(String.valueOf(item)));
    }

    private int dip(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
