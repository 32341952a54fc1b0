/* Small replacement for the vendored tag-based event bus library (not served in a form that fits). */
package com.selrifen.v5.libs.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers each posted event, on the main thread, to the methods of registered objects that are
 * annotated with @Subscriber of the same tag and whose one parameter accepts the event.
 */
public class EventBus {
    private static final EventBus defaultInstance = new EventBus();
    private static final Map<Class<?>, Class<?>> BOXES = new HashMap<>();

    static {
        BOXES.put(boolean.class, Boolean.class);
        BOXES.put(int.class, Integer.class);
        BOXES.put(long.class, Long.class);
        BOXES.put(float.class, Float.class);
        BOXES.put(double.class, Double.class);
        BOXES.put(char.class, Character.class);
        BOXES.put(byte.class, Byte.class);
        BOXES.put(short.class, Short.class);
    }

    private final List<WeakReference<Object>> subscribers = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getDefault() {
        return defaultInstance;
    }

    public synchronized void register(Object subscriber) {
        for (WeakReference<Object> ref : subscribers) {
            if (ref.get() == subscriber) return;
        }
        subscribers.add(new WeakReference<>(subscriber));
    }

    public void post(final Object event, final String tag) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event, tag);
        } else {
            mainHandler.post(() -> deliver(event, tag));
        }
    }

    private void deliver(Object event, String tag) {
        List<Object> targets = new ArrayList<>();
        synchronized (this) {
            subscribers.removeIf(ref -> ref.get() == null);
            for (WeakReference<Object> ref : subscribers) targets.add(ref.get());
        }
        for (Object target : targets) {
            for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    Subscriber s = m.getAnnotation(Subscriber.class);
                    if (s == null || !s.tag().equals(tag) || m.getParameterTypes().length != 1) continue;
                    Class<?> type = m.getParameterTypes()[0];
                    if (type.isPrimitive()) type = BOXES.get(type);
                    if (event != null && !type.isInstance(event)) continue;
                    try {
                        m.setAccessible(true);
                        m.invoke(target, event);
                    } catch (Exception e) {
                        Log.e("EventBus", "delivering " + tag + " failed", e);
                    }
                }
            }
        }
    }
}
