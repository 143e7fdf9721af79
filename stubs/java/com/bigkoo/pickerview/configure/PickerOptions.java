// Replacement for the Android-PickerView 4.1 API (PickerOptions), written from this app's callers.
package com.bigkoo.pickerview.configure;

import android.view.Gravity;

import com.contrarywind.view.WheelView;

import java.util.Calendar;

/** The settings of a picker, filled by the caller and handed to WheelTime. */
public class PickerOptions {

    public static final int TYPE_PICKER_TIME = 2;

    /** Which of year, month, day, hours, minutes, seconds are shown. */
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public int textGravity = Gravity.CENTER;
    public int textSizeContent = 18;
    public int textColorCenter = 0xFF2A2A2A;
    public int textColorOut = 0xFFA8A8A8;
    public float lineSpacingMultiplier = 1.6f;
    public int dividerColor = 0xFFD5D5D5;
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    public int startYear;
    public int endYear;
    public String label_year, label_month, label_day, label_hours, label_minutes, label_seconds;
    public int x_offset_year, x_offset_month, x_offset_day, x_offset_hours, x_offset_minutes, x_offset_seconds;
    public int itemsVisibleCount = 9;
    public boolean isAlphaGradient = false;
    public boolean cyclic = false;
    public WheelView.DividerType dividerType = WheelView.DividerType.FILL;
    public boolean isCenterLabel = true;

    /** buildType: TYPE_PICKER_TIME for a date and time picker. */
    public PickerOptions(int buildType) {
    }
}
