/*
 * Renders a date range as a scrolling seven-column month grid, lets the user pick one selectable
 * day, and reports it through OnCalendarPickListener. setCalendarData rebuilds the item list with
 * buildItems, marks the initial selection, then refills the list shared with CalendarAdapter and
 * notifies it. selectedIndex tracks the picked item's position in that same list. A scroll
 * listener keeps a floating month header above the grid, updating its month and fading it as the
 * next month's title row reaches the top.
 */
package ctrip.android.flight.dispatch.common.calendar;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ctrip.android.flight.dispatch.R;

/**
 * 月日历选择控件
 */
public class FlightCalendarPickerView extends FrameLayout{
    private Context context;
    private RecyclerView recyclerView;
    /**
     * Cleared and refilled in place, never reassigned, because the adapter and the span lookup
     * both read this same instance.
     */
    private List<CalendarItem> items = new ArrayList<CalendarItem>();      //不变集合，notify更新

    private CalendarAdapter adapter;
    private GridLayoutManager layoutManager;
    private MaxHeightSetAbleScrollView scrollView;
    private TextView firstMonthText;        //顶部月title
    private TextView secondMonthText;       //顶部月title
    private LinearLayout headerLayout;

    private final String labelText = "月可选日期";
    private OnCalendarPickListener pickListener;

    /**
     * Position of the selected item in items, or -1 when nothing is selected.
     */
    private int selectedIndex = -1;

    public FlightCalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater flater =  LayoutInflater.from(this.context);
        View view = flater.inflate(R.layout.flight_dispatch_view_calender,null);
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        initViews();
    }
    public FlightCalendarPickerView(Context context) {
        this(context, null);
    }

    /**
     * 设置数据
     * @param start
     * @param days
     */
    public void setCalendarData(Date start, int days){
        // The end is inclusive: days of 30 gives start plus 29 days, and days of 1 gives a range
        // of just the start day.
        Calendar cal = Calendar.getInstance();
        cal.setTime(start);
        cal.add(Calendar.DAY_OF_MONTH, days-1);
        setCalendarData(start, cal.getTime());
    }
    public void setCalendarData(Date start, Date end){
        setCalendarData(start, end, null, null);
    }
    public void setCalendarData(Date start, Date end, Date selected){
        setCalendarData(start, end, selected, null);
    }
    /**
     * 设置数据，具体实现
     * @param start
     * @param end
     * @param selected
     */
    public void setCalendarData(Date start, Date end, Date selected, List<Date> highlights){

        // Null dates, or a start later than end, leave the current grid unchanged.
        boolean passParam = (start != null && end != null && start.compareTo(end) !=1);
        if (passParam == false)return;

        Calendar cal = Calendar.getInstance();
        cal.setTime(start);
        // The header shows the start month and the month after it. MONTH is zero-based, so one is
        // added, and from December the second label wraps to month 1.
        firstMonthText.setText((cal.get(Calendar.MONTH)+1) + labelText);
        cal.add(Calendar.MONTH, 1);
        secondMonthText.setText((cal.get(Calendar.MONTH)+1) + labelText);

        //构建数据源
        List<CalendarItem> dataResource = buildItems(start, end, highlights);

        // The old index points into the old list, so it is cleared before the new one is marked.
        selectedIndex = -1;
        markSelected(dataResource, selected);

        items.clear();
        if (dataResource != null)
            items.addAll(dataResource);

        // A full notify is needed because the list was mutated in place rather than swapped.
        adapter.notifyDataSetChanged();
    }

    /**
     * 标记选中日期
     * @param dataResource
     * @param idt
     */
    private void markSelected(List<CalendarItem> dataResource, Date idt){
        // A null date leaves nothing selected.
        boolean passParam = (dataResource != null && idt != null);
        if(passParam == false)return;

        // Finds the last item whose day equals idt. A month title carries a date too, but its day
        // cells come after it, so on a match the day cell wins. Any item already marked selected
        // stops the scan and leaves the selection alone.
        int tempSelectedIndex = -1;
        boolean determineSelected = false;
        for (int ix=0; ix<dataResource.size(); ++ix){
            if (dataResource.get(ix).selected == true){
                determineSelected = true;
                break;
            }

            if(sameDate(dataResource.get(ix).date, idt))
                tempSelectedIndex = ix;
        }

        // The match is made by date alone, whatever the item's selectable flag.
        if (determineSelected == false && tempSelectedIndex != -1){
            dataResource.get(tempSelectedIndex).selected = true;
            selectedIndex = tempSelectedIndex;
        }
    }
    /**
     * Compares calendar year, month and day in the default time zone, ignoring the time of day. A
     * null on either side returns false.
     */
    public static boolean sameDate(Date a, Date b){
        boolean isSameDate = (a !=null && b != null);
        if (isSameDate){
            Calendar ca = Calendar.getInstance();
            ca.setTime(a);
            Calendar cb = Calendar.getInstance();
            cb.setTime(b);

            isSameDate = ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) &&
                    ca.get(Calendar.MONTH) == cb.get(Calendar.MONTH) &&
                    ca.get(Calendar.DAY_OF_MONTH) == cb.get(Calendar.DAY_OF_MONTH);
        }
        return isSameDate;
    }

    public void setOnCalendarPickListener(OnCalendarPickListener lis){
        pickListener = lis;
    }

    public void setScrollContainerMaxHeight(int maxHeight){
        this.scrollView.setMaxHeight(maxHeight);
    }
    public void fullScroll(int direction){
        scrollView.fullScroll(direction);
    }

    public Date getChoosedDate(){
        // 尚未选中日期时返回null
        if (selectedIndex < 0)
            return null;
        return items.get(selectedIndex)==null?null:items.get(selectedIndex).date;
    }

    private void initViews(){
        recyclerView = (RecyclerView)findViewById(R.id.view_calender_recyclerView);
        firstMonthText = (TextView)findViewById(R.id.firstMonthText);
        secondMonthText = (TextView)findViewById(R.id.secondMonthText);
        headerLayout = (LinearLayout)findViewById(R.id.headerLayout);
        scrollView = (MaxHeightSetAbleScrollView)findViewById(R.id.scrollView);

        // Seven columns, one per weekday starting on Sunday, matching the DAY_OF_WEEK values 1 to
        // 7 that buildItems pads by.
        layoutManager = new GridLayoutManager(context, 7);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Month titles take a whole row, so each month's days start on a fresh row.
                return items.get(position).type == ItemViewTypeEnum.MONTH_TITLE?7:1;
            }
        });

        adapter = new CalendarAdapter(context, items);
        adapter.setOnItemClickListener(new CalendarAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Placeholders, month titles, days outside the range and highlighted days all have
                // selectable false and are ignored.
                boolean handleCond = items.get(position) == null?false:items.get(position).selectable;
                if(handleCond == false)
                    return;
                // The previous item is cleared first, so at most one item carries selected.
                if(selectedIndex >= 0 && items.get(selectedIndex) != null)
                    items.get(selectedIndex).selected = false;
                items.get(position).selected = true;
                selectedIndex = position;

                if(pickListener != null)
                    pickListener.onDatePicked(items.get(position).date);

                adapter.notifyDataSetChanged();
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new ScrollListener());
    }

    private List<CalendarItem> buildItems(Date start, Date end, List<Date> highlights){
        boolean passParam = (start != null && end != null && start.compareTo(end) !=1);
        if (passParam == false)return null;

        List<CalendarItem> result = new ArrayList<CalendarItem>();
        // One placeholder instance is reused for every blank cell in the list.
        CalendarItem placeHolder = new CalendarItem();
        placeHolder.type = ItemViewTypeEnum.PLACE_HOLDER;

        Calendar cal = Calendar.getInstance();
        cal.setTime(start);
        CalendarItem item;

        // 当前月标题 以及 空格
        item = new CalendarItem();
        item.type = ItemViewTypeEnum.MONTH_TITLE;
        item.text = (cal.get(Calendar.MONTH)+1) + labelText;
        item.date = cal.getTime();
        item.selectable = false;
        item.selected = false;
        result.add(item);

        int curYear = cal.get(Calendar.YEAR);
        int curMonth = cal.get(Calendar.MONTH);
        // Builds the leading cells of the start week. DAY_OF_WEEK runs from 1 for Sunday to 7 for
        // Saturday, so a start on a Wednesday (4) steps back three days to Sunday and adds three
        // cells. Days from an earlier month become placeholders, and days of the start month
        // before start become unselectable DAY cells.
        int curDate = cal.get(Calendar.DAY_OF_WEEK);
        cal.add(Calendar.DAY_OF_MONTH, 1-curDate);
        for (int ix=1; ix<curDate; ++ix){
            if(cal.get(Calendar.YEAR)<curYear || cal.get(Calendar.MONTH) <curMonth){
                result.add(placeHolder);
            }
            else{
                item = new CalendarItem();
                item.type = ItemViewTypeEnum.DAY;
                item.text = ""+cal.get(Calendar.DAY_OF_MONTH);
                item.date = cal.getTime();
                item.selectable = false;
                item.selected = false;
                result.add(item);
            }

            cal.add(Calendar.DAY_OF_MONTH, 1);
        }

        // 当前月日数据
        cal.setTime(start);
        item = new CalendarItem();
        item.type = ItemViewTypeEnum.DAY;
        item.text = ""+cal.get(Calendar.DAY_OF_MONTH);
        item.date = cal.getTime();
        item.selectable = true;
        item.selected = false;
        result.add(item);

        // 后面月数据
        cal.setTime(end);
        int year = cal.get(Calendar.YEAR);
        int dayOfYear = cal.get(Calendar.DAY_OF_YEAR);
        cal.setTime(start);
        // Walks forward one day at a time until end's day of year is reached, comparing the year
        // first so a range crossing into a new year continues. An end on the start day adds
        // nothing here.
        while (cal.get(Calendar.YEAR)<year || (cal.get(Calendar.YEAR)==year && cal.get(Calendar.DAY_OF_YEAR)<dayOfYear)){
            cal.add(Calendar.DAY_OF_MONTH, 1);
            if(cal.get(Calendar.DAY_OF_MONTH) == 1){
                // On the 1st of a month that falls on, say, a Wednesday (4), four placeholders
                // finish the previous month's row, then the title is added, then three
                // placeholders put day 1 under Wednesday. A month starting on Sunday needs none of
                // these.
                int beginDate = cal.get(Calendar.DAY_OF_WEEK);
                if (beginDate != 1){
                    for (int ix=beginDate; ix<=7; ++ix)
                        result.add(placeHolder);
                }

                item = new CalendarItem();
                item.type = ItemViewTypeEnum.MONTH_TITLE;
                item.text = (cal.get(Calendar.MONTH)+1) + labelText;
                item.date = cal.getTime();
                item.selectable = false;
                item.selected = false;
                result.add(item);

                for (int ix=1; ix<beginDate; ++ix)
                    result.add(placeHolder);
            }

            item = new CalendarItem();
            item.type = ItemViewTypeEnum.DAY;
            item.text = ""+cal.get(Calendar.DAY_OF_MONTH);
            item.date = cal.getTime();
            item.selectable = true;
            item.selected = false;
            result.add(item);
        }

        // 填充最后空格
        cal.setTime(end);
        // Trailing cells complete end's week with unselectable days. An end on a Wednesday starts
        // the fill at Thursday (5) and adds three cells, an end on Saturday adds none, and the
        // fill stops at the next month's 1st.
        cal.add(Calendar.DAY_OF_MONTH, 1);
        int fillEnd = cal.get(Calendar.DAY_OF_WEEK);
        if (fillEnd != 1){
            for (int ix=fillEnd; ix<=7; ++ix){
                if(cal.get(Calendar.DAY_OF_MONTH) == 1)
                    break;

                item = new CalendarItem();
                item.type = ItemViewTypeEnum.DAY;
                item.text = ""+cal.get(Calendar.DAY_OF_MONTH);
                item.date = cal.getTime();
                item.selectable = false;
                item.selected = false;
                result.add(item);
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }
        }

        // Each selectable day whose year and day of year equal any highlight date is made
        // unselectable, so it cannot be clicked.
        if(highlights != null && highlights.size() != 0){
            for(CalendarItem t:result){
                if (t.type == ItemViewTypeEnum.DAY && t.selectable){
                    for (Date i:highlights){
                        cal.setTime(t.date);
                        int y = cal.get(Calendar.YEAR);
                        int d = cal.get(Calendar.DAY_OF_YEAR);
                        cal.setTime(i);
                        int y1 = cal.get(Calendar.YEAR);
                        int d1 = cal.get(Calendar.DAY_OF_YEAR);
                        if (y==y1 && d==d1){
                            t.selectable = false;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Created in initViews, so headerY holds the header's position at that moment and is reused as
     * its resting place.
     */
    public class ScrollListener extends RecyclerView.OnScrollListener{
        private final int factor = 5;
        private final float headerY = headerLayout.getY();

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // If the first visible cell is a placeholder, the cell six positions later supplies
            // the month instead. If that cell is missing too, the calendar keeps the current date
            // and its month is shown.
            int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
            Calendar cal = Calendar.getInstance();
            if(items.get(firstItemPosition) != null && items.get(firstItemPosition).type != ItemViewTypeEnum.PLACE_HOLDER){
                cal.setTime(items.get(firstItemPosition).date);
            } else {
                if(firstItemPosition+6 < items.size() && items.get(firstItemPosition+6) != null)
                    cal.setTime(items.get(firstItemPosition+6).date);
            }
            firstMonthText.setText((cal.get(Calendar.MONTH)+1) + labelText);

            // When the cell seven places on, one row down, is not a month title, no month change
            // is near, and the header returns to headerY at full opacity.
            if (firstItemPosition+7 < items.size() && items.get(firstItemPosition+7) != null &&
                    items.get(firstItemPosition+7).type != ItemViewTypeEnum.MONTH_TITLE){
                headerLayout.setY(headerY);
                firstMonthText.setTextColor(Color.argb(255, 0, 0, 0));
                return;
            }

            RecyclerView.LayoutManager manager = layoutManager;
            View first = manager.getChildAt(0);
            float firstY = first.getY();
            // Otherwise the header follows the first child's top as it scrolls up, and fades as it
            // goes. A top of -20 gives alpha 155, and -51 or beyond clamps to 0.
            int alpha = (int) firstY*factor + 255;
            if (alpha < 0) alpha = 0;
            if(alpha >= 0)
                firstMonthText.setTextColor(Color.argb(alpha, 0, 0, 0));

            headerLayout.setY(firstY);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    }

    /**
     * Each value is the int view type the adapter uses to choose a layout.
     */
    public enum ItemViewTypeEnum{
        PLACE_HOLDER(0),
        MONTH_TITLE(1),
        DAY(2);
        private int value;
        private ItemViewTypeEnum(int value){ this.value = value; }
        public int getValue() {return this.value;}
    }
    /**
     * An inner class, so items are created from a picker instance, as buildItems does.
     */
    public class CalendarItem{
        public ItemViewTypeEnum type;
        public String text;
        public Date date;                // 对应的日期
        public boolean selected = false;        // 是否被选中
        public boolean selectable = false;
    }

    public interface OnCalendarPickListener{
        void onDatePicked(Date date);
    }
}
