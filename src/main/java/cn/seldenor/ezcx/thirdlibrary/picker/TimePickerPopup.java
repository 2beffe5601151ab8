package cn.seldenor.ezcx.thirdlibrary.picker;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import cn.seldenor.ezcx.client.apublic.R;

import java.util.Calendar;
import java.util.Date;

/**
 * A popup at the bottom of an activity for picking a day: year, month and day wheels, the years
 * from thirty years back to this one. Confirm hands the day (at midnight) to the listener.
 */
public class TimePickerPopup extends PopupWindow {

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private static final int YEARS_BACK = 30;

    private final Activity activity;
    private final NumberPicker yearWheel;
    private final NumberPicker monthWheel;
    private final NumberPicker dayWheel;
    private OnTimeSelectListener listener;

    public TimePickerPopup(Activity activity, Type type) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_picker, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View content = getContentView();
        yearWheel = (NumberPicker) content.findViewById(R.id.picker_first);
        monthWheel = (NumberPicker) content.findViewById(R.id.picker_second);
        dayWheel = (NumberPicker) content.findViewById(R.id.picker_third);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        yearWheel.setMinValue(thisYear - YEARS_BACK);
        yearWheel.setMaxValue(thisYear);
        monthWheel.setMinValue(1);
        monthWheel.setMaxValue(12);
        dayWheel.setMinValue(1);
        NumberPicker.OnValueChangeListener monthChanged = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        yearWheel.setOnValueChangedListener(monthChanged);
        monthWheel.setOnValueChangedListener(monthChanged);
        updateDays();
        content.findViewById(R.id.picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        content.findViewById(R.id.picker_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    Calendar day = Calendar.getInstance();
                    day.clear();
                    day.set(yearWheel.getValue(), monthWheel.getValue() - 1, dayWheel.getValue());
                    listener.onTimeSelect(day.getTime());
                }
            }
        });
    }

    /** Whether the month and day wheels run round from their last value to their first. */
    public void setCyclic(boolean cyclic) {
        yearWheel.setWrapSelectorWheel(false);
        monthWheel.setWrapSelectorWheel(cyclic);
        dayWheel.setWrapSelectorWheel(cyclic);
    }

    /** Whether a touch outside the popup closes it. */
    public void setCancelable(boolean cancelable) {
        setOutsideTouchable(cancelable);
    }

    /**
     * Shows date on the wheels; wheels is how many of them (year, month, day) are shown, 3 for all.
     */
    public void setDate(Date date, int wheels) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        yearWheel.setValue(day.get(Calendar.YEAR));
        monthWheel.setValue(day.get(Calendar.MONTH) + 1);
        updateDays();
        dayWheel.setValue(day.get(Calendar.DAY_OF_MONTH));
        monthWheel.setVisibility(wheels > 1 ? View.VISIBLE : View.GONE);
        dayWheel.setVisibility(wheels > 2 ? View.VISIBLE : View.GONE);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /** The day wheel ends at the last day of the month shown. */
    private void updateDays() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(yearWheel.getValue(), monthWheel.getValue() - 1, 1);
        dayWheel.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
    }
}
