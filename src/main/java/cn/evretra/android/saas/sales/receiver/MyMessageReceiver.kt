/*
 * Broadcast receiver whose onReceive ignores every intent, so a delivered broadcast has no effect.
 */
package cn.evretra.android.saas.sales.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * 消息广播接收器
 */
class MyMessageReceiver : BroadcastReceiver(){
    override fun onReceive(context: Context?, intent: Intent?) {
    }
}
