package com.aldelin.mobilelibrary.event;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Event dispatcher by method name: a registered object receives a posted event in each public
 * one-argument method named onEvent (called on the posting thread) or onEventMainThread (called
 * on the main thread) whose parameter type accepts the event.
 */
public class EventDispatchManager {

    private static final String METHOD_ON_EVENT = "onEvent";
    private static final String METHOD_ON_EVENT_MAIN_THREAD = "onEventMainThread";

    private static volatile EventDispatchManager sInstance;

    private final List<Object> mSubscribers = new CopyOnWriteArrayList<Object>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private EventDispatchManager() {
    }

    public static EventDispatchManager instance() {
        if (sInstance == null) {
            synchronized (EventDispatchManager.class) {
                if (sInstance == null) sInstance = new EventDispatchManager();
            }
        }
        return sInstance;
    }

    /**
     * Registering the same object twice has no further effect.
     */
    public void register(Object subscriber) {
        if (subscriber != null && !mSubscribers.contains(subscriber)) {
            mSubscribers.add(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        mSubscribers.remove(subscriber);
    }

    /**
     * Hands event to every registered object that has a matching method.
     */
    public void post(final Object event) {
        if (event == null) return;
        for (final Object subscriber : mSubscribers) {
            for (final Method method : subscriber.getClass().getMethods()) {
                Class<?>[] params = method.getParameterTypes();
                if (params.length != 1 || !params[0].isInstance(event)) continue;
                if (METHOD_ON_EVENT.equals(method.getName())) {
                    invoke(method, subscriber, event);
                } else if (METHOD_ON_EVENT_MAIN_THREAD.equals(method.getName())) {
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        invoke(method, subscriber, event);
                    } else {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // skipped if the subscriber left in the meantime
                                if (mSubscribers.contains(subscriber)) {
                                    invoke(method, subscriber, event);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    private static void invoke(Method method, Object subscriber, Object event) {
        try {
            method.invoke(subscriber, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            throw new IllegalStateException(cause);
        }
    }
}
