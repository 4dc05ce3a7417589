/*
 * Lazily created process-wide registry that fans transfer progress (current, max) out to every
 * registered OnTransProgressChangeListener.
 */
package com.cn.lanlelin.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerManager {

    public static ListenerManager listenerManager;

    /**
     * Copy-on-write lets sendBroadCast iterate a snapshot, so a listener may unregister itself
     * inside its callback without a ConcurrentModificationException.
     */
    private List<OnTransProgressChangeListener> OnTransProgressChangeListenerList = new CopyOnWriteArrayList<>();

    public static ListenerManager getInstance() {
        if (listenerManager == null) {
            listenerManager = new ListenerManager();
        }
        return listenerManager;
    }

    /**
     * Duplicates are kept, so a listener added twice is called twice per broadcast, and each
     * unRegisterListener call removes only one occurrence.
     */
    public void registerListtener(OnTransProgressChangeListener OnTransProgressChangeListener) {
        OnTransProgressChangeListenerList.add(OnTransProgressChangeListener);
    }

    public void unRegisterListener(OnTransProgressChangeListener OnTransProgressChangeListener) {
        if (OnTransProgressChangeListenerList.contains(OnTransProgressChangeListener)) {
            OnTransProgressChangeListenerList.remove(OnTransProgressChangeListener);
        }
    }

    public void sendBroadCast(long current, long max) {

        for (OnTransProgressChangeListener OnTransProgressChangeListener : OnTransProgressChangeListenerList) {
            OnTransProgressChangeListener.onProgressChange(current, max);
        }

    }

}
