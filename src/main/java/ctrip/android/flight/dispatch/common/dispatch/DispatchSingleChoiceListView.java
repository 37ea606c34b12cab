/*
 * Shows a list of delivery addresses as single-choice rows and reports taps to a listener. The
 * inner adapter reads the shared dataList, selectedIndex, itemLayoutId and cubeShown fields
 * whenever it builds a row, so setters change those fields and then ask the adapter to rebuild. A
 * row is disabled only when both shouldCheckDisable and orderIncludeInsurance are set and
 * DispatchTypeUtil rejects the row's sendSite for insuranceSiteIds. Rows get rounded top, middle
 * or bottom backgrounds by position, or a flat background when the cube style is off.
 */
package ctrip.android.flight.dispatch.common.dispatch;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.TextView;

import ctrip.android.flight.dispatch.R;
import ctrip.android.flight.order.common.model.DispatchAddressModel;
import ctrip.android.flight.order.common.subbundle.dispatch.util.DispatchTypeUtil;
import ctrip.android.flight.view.common.widget.ListViewForScroll;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DispatchSingleChoiceListView extends ListViewForScroll {
    private List<DispatchAddressModel> dataList;
    private int selectedIndex;
    private int itemLayoutId;
    private OnSingleItemSelectedListener itemSelectedListener;
    private ChoiceAdapter adapter;
    private LayoutInflater inflater;
    private boolean cubeShown = true;
    private boolean orderIncludeInsurance = false;
    private String[] insuranceSiteIds = new String[0];
    public boolean shouldCheckDisable = false;
    /**
     * Ten density-independent pixels turned into real pixels for the left and right row padding,
     * so a screen density of 2 gives 20 pixels.
     */
    private int itemPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

    public DispatchSingleChoiceListView(Context context) {
        this(context, null);
    }

    public DispatchSingleChoiceListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setOrderIncludeInsurance(boolean orderIncludeInsurance) {
        this.orderIncludeInsurance = orderIncludeInsurance;
    }

    public void setShouldCheckDisable(boolean shouldCheckDisable) {
        this.shouldCheckDisable = shouldCheckDisable;
    }

    public DispatchSingleChoiceListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void setListItemLayout(int itemLayoutId) {
        if (itemLayoutId != 0) {
            this.itemLayoutId = itemLayoutId;
            adapter.notifyDataSetChanged();
        }
    }

    public void setItemLayout(int itemLayoutId) {
        this.itemLayoutId = itemLayoutId;
        adapter.notifyDataSetChanged();
    }

    /**
     * The index is stored even when it is out of range, and getView compares rows against it, but
     * the ListView's checked state is only set for an index inside dataList.
     */
    public void setListSelectedIndex(int listSelectedIndex) {
        this.selectedIndex = listSelectedIndex;
        if (selectedIndex >= 0 && selectedIndex < dataList.size()) {
            setItemChecked(selectedIndex, true);
        }
    }

    /**
     * Rows are matched by comparing toString values, and the first equal row wins. A null or empty
     * value first selects index 0, and a later row whose toString is also empty replaces that
     * choice.
     */
    public void setListSelectedItem(Object listSelectedItem) {
        if (dataList == null || dataList.size() == 0) {
            setListSelectedIndex(-1);
        }
        String itemSelected = (listSelectedItem == null ? "" : listSelectedItem.toString());
        if (StringUtil.isEmpty(itemSelected)) {
            setListSelectedIndex(0);
        }
        for (int i = 0; i < dataList.size(); i++) {
            if (itemSelected != null && itemSelected.equals(dataList.get(i).toString())) {
                setListSelectedIndex(i);
                break;
            }
        }
    }

    public void setInsruanceSiteID(String[] ids) {
        insuranceSiteIds = ids;
    }

    /**
     * The array is wrapped as a list and passed to the List overload.
     */
    public void setListData(DispatchAddressModel[] listData) {
        setListData(Arrays.asList(listData));
    }

    /**
     * The items are copied into dataList, so later changes to the caller's list do not reach the
     * view. A null list leaves the current rows as they are.
     */
    public void setListData(List<DispatchAddressModel> listData) {
        if (listData != null) {
            dataList.clear();
            dataList.addAll(listData);
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnSingleItemSelectedListener(OnSingleItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    private void initView() {
        setSelector(getResources().getDrawable(R.drawable.flight_submit_order_transparent));
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dataList = new ArrayList<>();
        selectedIndex = -1;
        itemLayoutId = R.layout.flight_delivery_list_item_radiobutton_normal;
        adapter = new ChoiceAdapter();
        setAdapter(adapter);
            // A tap only records the position in selectedIndex and tells the listener. It does not
            // redraw the rows, so checked marks from getView update on the next rebuild.
            setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectedIndex = position;
                    if (itemSelectedListener != null) {
                        itemSelectedListener.onSingleItemSelected(view, position, id, adapter.getItem(position));
                    }
                }


            });

    }

    /**
     * Builds each row from dataList, using the layout, selection and background style stored in
     * the enclosing view at the moment the row is drawn.
     */
    private class ChoiceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            // A position outside dataList prints the stack trace and returns null instead of
            // throwing, so the click listener can receive a null item.
            Object obj = null;
            try {
                obj = dataList.get(position);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            return obj;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The ListView does not treat a disabled row as clickable. Here a row is disabled when
         * insurance checking is on and the address's sendSite, turned into a string, is not
         * accepted for the insurance site ids.
         */
        @Override
        public boolean isEnabled(int position) {
            if (shouldCheckDisable && orderIncludeInsurance) {
                DispatchAddressModel address = dataList.get(position);
                if (address != null && !DispatchTypeUtil.doISupportInsurance(insuranceSiteIds, String.valueOf(address.sendSite))) {
                    return false;
                }
            }
            return super.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv;
            // When the layout's root is a TextView it is used directly. Otherwise the child with
            // id android.R.id.text1 is looked up once and kept in the view's tag, so recycled
            // views skip the lookup. A custom layout must supply that id.
            if (convertView == null) {
                convertView = inflater.inflate(itemLayoutId, parent, false);
                if (convertView instanceof TextView) {
                    tv = (TextView) convertView;
                } else {
                    tv = (TextView) convertView.findViewById(android.R.id.text1);
                    convertView.setTag(tv);
                }
            } else {
                if (convertView instanceof TextView) {
                    tv = (TextView) convertView;
                } else {
                    tv = (TextView) convertView.getTag();
                }
            }
            DispatchAddressModel item = dataList.get(position);
            if (item instanceof CharSequence) {
                tv.setText((CharSequence) item);
            } else {
                tv.setText(item.toString());
            }
            // The check mark is drawn only when the text view is Checkable, and only the row at
            // selectedIndex is checked.
            if (tv instanceof Checkable) {
                ((Checkable) tv).setChecked(selectedIndex == position);
            }
            // With three rows, the backgrounds are top, normal, bottom. A single row gets the
            // all-round background because position 0 is checked before the last-row case.
            if (cubeShown) {
                if (position == 0) {
                    if (dataList.size() == 1) {
                        convertView.setBackgroundResource(R.drawable.flight_submit_order_cube_all);
                    } else {
                        convertView.setBackgroundResource(R.drawable.flight_submit_order_cube_top);
                    }
                } else if (position == getCount() - 1) {
                    convertView.setBackgroundResource(R.drawable.flight_submit_order_cube_bottom);
                } else {
                    convertView.setBackgroundResource(R.drawable.flight_submit_order_cube_normal);
                }
            } else {
                convertView.setBackgroundResource(R.drawable.flight_submit_order_list_item_background_default1);
            }
            convertView.setPadding(itemPadding, 0, itemPadding, 0);
            return convertView;
        }
    }

    /**
     * The divider height is set to zero whichever value is passed, and then the rows are rebuilt
     * with the new background style.
     */
    public void setShowCube(boolean showCube) {
        this.cubeShown = showCube;
        setDividerHeight(0);
        adapter.notifyDataSetChanged();
    }


    public interface OnSingleItemSelectedListener {
        void onSingleItemSelected(View selectedView, int position, long itemId, Object item);
    }

}
