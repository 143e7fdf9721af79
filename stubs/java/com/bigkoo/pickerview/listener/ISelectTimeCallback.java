// Replacement for the Android-PickerView 4.1 API (ISelectTimeCallback), written from this app's callers.
package com.bigkoo.pickerview.listener;

/** Told each time the wheels of a WheelTime come to rest on another date. */
public interface ISelectTimeCallback {
    void onTimeSelectChanged();
}
