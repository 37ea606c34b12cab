/*
 * Binds the picker's flat list of calendar items to three kinds of row view: month titles, day
 * cells and blank placeholders. Each item's enum value serves as the view type. The list is the
 * same instance the picker fills, so the picker changes it and then calls notifyDataSetChanged.
 * Clicks reach onItemClick through the position stored as each view's tag at bind time.
 */
package ctrip.android.flight.dispatch.common.calendar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import ctrip.android.flight.dispatch.R;

/**
 * 日历控件数据适配
 */
public class CalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
    private Context context;
    /**
     * Held by reference, not copied; the adapter only reads it.
     */
    private List<FlightCalendarPickerView.CalendarItem> items;
    private OnItemClickListener itemClickListener;

    @Override
    public void onClick(View v) {
        // Reads the position tag set in onBindViewHolder. Title rows carry this listener too, so
        // their clicks are forwarded and left for the receiver to filter.
        if(itemClickListener != null)
            itemClickListener.onItemClick(v, (Integer)v.getTag());
    }
    public void setOnItemClickListener(OnItemClickListener listener){
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    public CalendarAdapter(Context context, List<FlightCalendarPickerView.CalendarItem> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type.getValue();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View itemView;

        // An unknown view type falls through every branch and returns a null holder.
        if(viewType == FlightCalendarPickerView.ItemViewTypeEnum.DAY.getValue()){
            itemView = LayoutInflater.from(context).inflate(R.layout.flight_dispatch_item_calendar_date, parent, false);
            itemView.setOnClickListener(this);
            holder = new DayViewHolder(itemView);
        }
        else if (viewType == FlightCalendarPickerView.ItemViewTypeEnum.MONTH_TITLE.getValue()){
            itemView = LayoutInflater.from(context).inflate(R.layout.flight_dispatch_item_calendar_month, parent, false);
            itemView.setOnClickListener(this);
            holder = new MonthTitleViewHolder(itemView);
        }
        else if (viewType == FlightCalendarPickerView.ItemViewTypeEnum.PLACE_HOLDER.getValue()){
            // Placeholders are an empty View with no click listener, so tapping them does nothing.
            itemView = new View(context);
            holder = new PlaceHolderViewHolder(itemView);
        }

        return  holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Text colour and background are reset on every bind, because holders are recycled and may
        // still carry a previous cell's state.
        if(holder instanceof  DayViewHolder){
            ((DayViewHolder)holder).dayText.setText(items.get(position).text);
            ((DayViewHolder)holder).dayText.setTextColor(0xFF3A3A3A);
            // The unselectable grey is applied before the selected check, so a cell that is both
            // shows white text on the selected drawable.
            if (!items.get(position).selectable){
                ((DayViewHolder)holder).dayText.setTextColor(0xFFD2D2D2);
            }
            // The else branch restores a white background, so a recycled cell loses any earlier
            // selection drawable.
            if (items.get(position).selected){
                ((DayViewHolder)holder).dayText.setTextColor(0xFFFFFFFF);
                ((DayViewHolder)holder).dayText.setBackgroundResource(R.drawable.widget_item_selected_calendar_date);
            }
            else {
                ((DayViewHolder)holder).dayText.setBackgroundColor(0xFFFFFFFF);
            }
        }
        else if(holder instanceof MonthTitleViewHolder){
            ((MonthTitleViewHolder)holder).titleText.setText(items.get(position).text);
        }
        // Every holder, placeholders included, records its adapter position here for onClick to
        // read.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class DayViewHolder extends RecyclerView.ViewHolder{
        public TextView dayText;
        public DayViewHolder(View itemView) {
            super(itemView);
            dayText = (TextView)itemView.findViewById(R.id.dateText);
        }
    }
    public static class MonthTitleViewHolder extends RecyclerView.ViewHolder{
        public TextView titleText;
        public MonthTitleViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView)itemView.findViewById(R.id.monthText);
        }
    }
    public static class PlaceHolderViewHolder extends RecyclerView.ViewHolder{
        public PlaceHolderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
