/*
 * Event object holding one public success flag, set when constructed.
 */
package cn.evretra.android.saas.sales.entity;

/**
 * 订单推送成功事件消息体
 */
public class OrderPushSuccessEvent {
    public boolean success;
    public OrderPushSuccessEvent(boolean success){
        this.success = success;
    }

}
