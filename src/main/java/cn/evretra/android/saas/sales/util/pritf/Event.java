package cn.evretra.android.saas.sales.util.pritf;

/**
 * EventBus message of the printing flow; msg is the code the screens switch on (e.g. 296 ask for
 * a printer, 305 connection failed, 326 printer busy).
 */
public class Event {

    public final int msg;

    public Event(int msg) {
        this.msg = msg;
    }

    public int getMsg() {
        return msg;
    }
}
