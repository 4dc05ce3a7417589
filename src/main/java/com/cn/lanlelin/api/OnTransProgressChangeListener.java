/*
 * Callback receiving current and max progress from ListenerManager.sendBroadCast.
 */
package com.cn.lanlelin.api;

public interface OnTransProgressChangeListener {
    void onProgressChange(long current, long max);
}
