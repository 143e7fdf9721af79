// Replacement for the Android-PickerView 4.1 API (TimePickerView), written from this app's callers.
// The app only declares fields of this type and never builds one, so it has no members.
package com.bigkoo.pickerview.view;

public class TimePickerView {
}
