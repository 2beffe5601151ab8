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
import android.widget.TextView;

import cn.seldenor.ezcx.client.apublic.R;

import java.util.List;

/**
 * A popup at the bottom of an activity with up to three linked wheels of options: the second
 * wheel shows the list of the first wheel's option, the third that of the first two. Confirm
 * hands the chosen indices to the listener (0 for a wheel not in use).
 */
public class OptionsPickerPopup<T> extends PopupWindow {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int option1, int option2, int option3);
    }

    private final Activity activity;
    private final TextView titleView;
    private final NumberPicker firstWheel;
    private final NumberPicker secondWheel;
    private final NumberPicker thirdWheel;
    private List<T> firstItems;
    private List<List<T>> secondItems;
    private List<List<List<T>>> thirdItems;
    private boolean cyclic;
    private OnOptionsSelectListener listener;

    public OptionsPickerPopup(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_picker, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View content = getContentView();
        titleView = (TextView) content.findViewById(R.id.picker_title);
        firstWheel = (NumberPicker) content.findViewById(R.id.picker_first);
        secondWheel = (NumberPicker) content.findViewById(R.id.picker_second);
        thirdWheel = (NumberPicker) content.findViewById(R.id.picker_third);
        firstWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillLinked(0, 0);
            }
        });
        secondWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillLinked(newVal, 0);
            }
        });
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
                    listener.onOptionsSelect(firstWheel.getValue(),
                            secondItems == null ? 0 : secondWheel.getValue(),
                            thirdItems == null ? 0 : thirdWheel.getValue());
                }
            }
        });
    }

    /** One wheel of options. */
    public void setItems(List<T> items) {
        setItems(items, null, null);
    }

    /**
     * Linked wheels: second.get(i) are the options under first option i, third.get(i).get(j) those
     * under first option i and second option j. second and third may be null.
     */
    public void setItems(List<T> first, List<List<T>> second, List<List<List<T>>> third) {
        firstItems = first;
        secondItems = second;
        thirdItems = third;
        fill(firstWheel, firstItems, 0);
        fillLinked(0, 0);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        firstWheel.setWrapSelectorWheel(cyclic);
        secondWheel.setWrapSelectorWheel(cyclic);
        thirdWheel.setWrapSelectorWheel(cyclic);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSelectedOption(int option1) {
        setSelectedOption(option1, 0, 0);
    }

    public void setSelectedOption(int option1, int option2, int option3) {
        firstWheel.setValue(option1);
        fillLinked(option2, option3);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /** Fills the second and third wheels for the current first option, selecting the given ones. */
    private void fillLinked(int option2, int option3) {
        int first = firstWheel.getValue();
        fill(secondWheel, secondItems == null ? null : secondItems.get(first), option2);
        fill(thirdWheel, thirdItems == null ? null : thirdItems.get(first).get(secondWheel.getValue()), option3);
    }

    /** Shows items on the wheel with selected chosen; a null list hides the wheel. */
    private void fill(NumberPicker wheel, List<T> items, int selected) {
        wheel.setVisibility(items == null ? View.GONE : View.VISIBLE);
        if (items == null) {
            return;
        }
        String[] names = new String[Math.max(items.size(), 1)];
        names[0] = "";
        for (int i = 0; i < items.size(); i++) {
            names[i] = String.valueOf(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(Math.min(selected, names.length - 1));
        wheel.setWrapSelectorWheel(cyclic);
    }
}
