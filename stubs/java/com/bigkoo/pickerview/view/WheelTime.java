// Replacement for the Android-PickerView 4.1 API (WheelTime), written from this app's callers.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.ISelectTimeCallback;
import com.contrarywind.view.WheelView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Six wheels (year, month, day, hours, minutes, seconds) added side by side to the given layout,
 * of which type shows some. Months and days are limited to the range date and to the length of the month.
 * Looks (colours, text size, spacing, dividers, offsets) are the platform wheel's own, so those
 * setters leave them as they are.
 */
public class WheelTime {

    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    private static final int YEAR = 0, MONTH = 1, DAY = 2, HOUR = 3, MIN = 4, SECOND = 5;

    private final WheelView[] wheels = new WheelView[6];
    private final String[] labels = {"年", "月", "日", "时", "分", "秒"};
    private int startYear = 1900;
    private int endYear = 2100;
    private Calendar startDate;
    private Calendar endDate;
    private ISelectTimeCallback selectChangeCallback;

    public WheelTime(View view, boolean[] type, int gravity, int textSize) {
        LinearLayout row = new LinearLayout(view.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        ((ViewGroup) view).addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < wheels.length; i++) {
            final int index = i;
            WheelView wheel = new WheelView(view.getContext());
            wheel.setVisibility(type[i] ? View.VISIBLE : View.GONE);
            wheel.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return (index == YEAR ? String.valueOf(value) : String.format(Locale.US, "%02d", value)) + labels[index];
                }
            });
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    if (index <= MONTH) {
                        updateRanges();
                    }
                    if (selectChangeCallback != null) {
                        selectChangeCallback.onTimeSelectChanged();
                    }
                }
            });
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            wheels[i] = wheel;
        }
        wheels[HOUR].setMinValue(0);
        wheels[HOUR].setMaxValue(23);
        wheels[MIN].setMinValue(0);
        wheels[MIN].setMaxValue(59);
        wheels[SECOND].setMinValue(0);
        wheels[SECOND].setMaxValue(59);
    }

    /** Shows the date; month is 0-based as in Calendar. */
    public void setPicker(int year, int month, int day, int h, int m, int s) {
        wheels[YEAR].setMinValue(startYear);
        wheels[YEAR].setMaxValue(endYear);
        setClamped(wheels[YEAR], year);
        updateRanges();
        setClamped(wheels[MONTH], month + 1);
        updateRanges();
        setClamped(wheels[DAY], day);
        setClamped(wheels[HOUR], h);
        setClamped(wheels[MIN], m);
        setClamped(wheels[SECOND], s);
    }

    /** Sets the value, kept inside the wheel's range (the platform wheel would wrap it round). */
    private static void setClamped(WheelView wheel, int value) {
        wheel.setValue(Math.max(wheel.getMinValue(), Math.min(wheel.getMaxValue(), value)));
    }

    /** Limits month and day to the range date and the month's length, keeping values inside. */
    private void updateRanges() {
        int year = wheels[YEAR].getValue();
        int month = wheels[MONTH].getValue();
        int minMonth = isYear(startDate, year) ? startDate.get(Calendar.MONTH) + 1 : 1;
        int maxMonth = isYear(endDate, year) ? endDate.get(Calendar.MONTH) + 1 : 12;
        setRange(wheels[MONTH], minMonth, maxMonth);
        month = wheels[MONTH].getValue();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int minDay = isYear(startDate, year) && startDate.get(Calendar.MONTH) + 1 == month ? startDate.get(Calendar.DAY_OF_MONTH) : 1;
        int maxDay = isYear(endDate, year) && endDate.get(Calendar.MONTH) + 1 == month
                ? endDate.get(Calendar.DAY_OF_MONTH) : calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        setRange(wheels[DAY], minDay, maxDay);
    }

    private static boolean isYear(Calendar date, int year) {
        return date != null && date.get(Calendar.YEAR) == year;
    }

    private static void setRange(WheelView wheel, int min, int max) {
        int value = wheel.getValue();
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        setClamped(wheel, value);
    }

    /** The shown date and time in dateFormat's pattern. */
    public String getTime() {
        return String.format(Locale.US, "%d-%02d-%02d %02d:%02d:%02d", wheels[YEAR].getValue(), wheels[MONTH].getValue(),
                wheels[DAY].getValue(), wheels[HOUR].getValue(), wheels[MIN].getValue(), wheels[SECOND].getValue());
    }

    public void setSelectChangeCallback(ISelectTimeCallback selectChangeCallback) {
        this.selectChangeCallback = selectChangeCallback;
    }

    /** Unit labels after the numbers; null keeps the default (年 月 日 时 分 秒). */
    public void setLabels(String year, String month, String day, String hours, String minutes, String seconds) {
        String[] given = {year, month, day, hours, minutes, seconds};
        for (int i = 0; i < given.length; i++) {
            if (given[i] != null) labels[i] = given[i];
        }
    }

    public void setStartYear(int startYear) {
        this.startYear = startYear;
    }

    public void setEndYear(int endYear) {
        this.endYear = endYear;
    }

    /** Limits the wheels to startDate..endDate; a null end keeps its side open. */
    public void setRangDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        if (startDate != null) startYear = startDate.get(Calendar.YEAR);
        if (endDate != null) endYear = endDate.get(Calendar.YEAR);
    }

    public void setCyclic(boolean cyclic) {
        for (WheelView wheel : wheels) {
            wheel.setWrapSelectorWheel(cyclic);
        }
    }

    public void setTextXOffset(int year, int month, int day, int hours, int minutes, int seconds) {
    }

    public void setItemsVisible(int itemsVisibleCount) {
    }

    public void setAlphaGradient(boolean alphaGradient) {
    }

    public void setDividerColor(int dividerColor) {
    }

    public void setDividerType(WheelView.DividerType dividerType) {
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
    }

    public void setTextColorOut(int textColorOut) {
    }

    public void setTextColorCenter(int textColorCenter) {
    }

    public void isCenterLabel(boolean isCenterLabel) {
    }
}
