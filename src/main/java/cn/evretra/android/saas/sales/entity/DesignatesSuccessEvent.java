/*
 * Event object holding one public success flag, set when constructed.
 */
package cn.evretra.android.saas.sales.entity;

public class DesignatesSuccessEvent {
    public boolean success;
    public DesignatesSuccessEvent(boolean success){
        this.success = success;
    }
}
