/*
 * Wraps the month calendar picker in a dialog built through the nested Builder. build only copies
 * the collected settings; show creates the Dialog, wires its views and listeners once, records a
 * page view and displays it. Picking a date passes the date and the dialog to the
 * DateSelectListener without dismissing anything, so closing after a pick is up to that listener.
 * The close view dismisses the dialog and records a page view for pageName, while show records one
 * for lastPageId on every call.
 */
package ctrip.android.flight.dispatch.common.calendar;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import ctrip.android.flight.dispatch.R;
import ctrip.android.flight.data.prediction.data.PredictionCore;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.Date;
import java.util.List;

/**
 * 日历dialog
 */
public class FlightCalendarDialog {
    private Context context;
    private FlightCalendarPickerView pickerView;    //日历
    private View closeView;
    private TextView tipView;
    private Date startDate;
    private Date endDate;
    private Date selectedDate;
    private List<Date> highlightedDates;
    private Dialog dialog;
    private String tip;
    private DateSelectListener callback;

    /**
     * Private, so instances come from Builder.build. Values are stored as given and first used in
     * show.
     */
    private FlightCalendarDialog(Context context, Date startDate, Date endDate, Date selectedDate, String tip, List<Date> highlightedDates, DateSelectListener callback){
        this.context = context;
        this.startDate = startDate;
        this.endDate = endDate;
        this.selectedDate = selectedDate;
        this.tip = tip;
        this.highlightedDates = highlightedDates;
        this.callback = callback;
    }

    public Dialog show(final String pageName, String lastPageId){
        // The dialog is built on the first call only, and later calls reshow the same one. The
        // pageName captured by the close listener and the calendar data therefore stay as set on
        // the first call.
        if (dialog == null){
            dialog = new Dialog(context, R.style.FlightDialogStyle);
            dialog.setContentView(R.layout.flight_dispatch_page_dialog_calender);
            dialog.setCanceledOnTouchOutside(true);
            pickerView = (FlightCalendarPickerView)dialog.findViewById(R.id.calenderPickerView);
            tipView = (TextView)dialog.findViewById(R.id.dialogTipText);
            closeView = dialog.findViewById(R.id.calendarCloseView);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog == null)
                        return;
                    // Only this path logs pageName; a touch outside, allowed by
                    // setCanceledOnTouchOutside, dismisses the dialog without that logging.
                    if(dialog.isShowing()){
                        dialog.dismiss();
                        PredictionCore.updatePV(pageName);
                        CtripActionLogUtil.logPage(pageName);
                    }
                }
            });

            // A null or empty tip hides the tip row entirely.
            boolean hasTip = !TextUtils.isEmpty(tip);
            tipView.setVisibility(hasTip?View.VISIBLE:View.GONE);
            tipView.setText(hasTip? tip:"");

            // If start or end is null, or start is after end, the picker ignores this call and the
            // grid stays empty.
            pickerView.setCalendarData(startDate, endDate, selectedDate, highlightedDates);
            pickerView.setOnCalendarPickListener(new FlightCalendarPickerView.OnCalendarPickListener() {
                @Override
                public void onDatePicked(Date date) {
                    // The dialog is handed over so the listener can dismiss it. Without a
                    // listener, a pick only updates the picker's own selection.
                    if (callback != null)
                        callback.onDateSelected(date, dialog);
                }
            });
            // The first layout scrolls the picker to the top; the listener then removes itself.
            pickerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    pickerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    pickerView.fullScroll(View.FOCUS_UP);
                }
            });

            // The scroll area is capped at half the screen height, for example 960 pixels on a
            // 1920-pixel-high display.
            final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            pickerView.setScrollContainerMaxHeight(size.y/2);

            // Replaces the window's default background with a fully transparent one, so only the
            // layout's own content is drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }

        // Recorded on every show, before the dialog appears.
        PredictionCore.updatePV(lastPageId);
        CtripActionLogUtil.logPage(lastPageId);
        dialog.show();
        return  dialog;
    }
    
    public interface DateSelectListener{
        void onDateSelected(Date date, Dialog dialog);
    }

    /**
     * Every setter returns the builder for chaining, and any value left unset reaches the dialog
     * as null. A context is required before show, because constructing the Dialog uses it.
     */
    public static class Builder{
        private Context context;
        private Date startDate;
        private Date endDate;
        private Date selectedDate;
        private List<Date> highlightedDates;
        private String tip;
        private DateSelectListener callback;

        public static Builder create(){
            return new Builder();
        }

        public List<Date> getHighlightedDates() {
            return highlightedDates;
        }
        public Builder setHighlightedDates(List<Date> highlightedDates) {
            this.highlightedDates = highlightedDates;
            return this;
        }

        public Date getStartDate() {
            return startDate;
        }
        public Builder setStartDate(Date startDate) {
            this.startDate = startDate;
            return this;
        }

        public Date getEndDate() {
            return endDate;
        }
        public Builder setEndDate(Date endDate) {
            this.endDate = endDate;
            return this;
        }

        public Context getContext() {
            return context;
        }
        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public String getTip() {
            return tip;
        }
        public Builder setTip(String tip) {
            this.tip = tip;
            return this;
        }

        public DateSelectListener getCallback() {
            return callback;
        }
        public Builder setCallback(DateSelectListener callback) {
            this.callback = callback;
            return this;
        }

        public Date getSelectedDate() {
            return selectedDate;
        }
        public Builder setSelectedDate(Date selectedDate) {
            this.selectedDate = selectedDate;
            return this;
        }

        /**
         * Passes the values as they stand now; later setter calls do not affect a dialog that is
         * already built.
         */
        public FlightCalendarDialog build(){
            return new FlightCalendarDialog(getContext(),
                    getStartDate(),
                    getEndDate(),
                    getSelectedDate(),
                    getTip(),
                    getHighlightedDates(),
                    getCallback());
        }
    }
}
