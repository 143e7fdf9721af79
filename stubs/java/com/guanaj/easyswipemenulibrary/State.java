// Replacement for the EasySwipeMenuLayout 1.x API (State), written from this app's callers.
package com.guanaj.easyswipemenulibrary;

/** Which menu of an EasySwipeMenuLayout is open. */
public enum State {
    LEFTOPEN, RIGHTOPEN, CLOSE
}
