/*
 * Delivers events to listeners registered under an integer type, and gives each type its own lock
 * so that work on different types does not block each other. One shared lock guards the three
 * SparseArrays, and each type's lists are changed and read only while that type's lock is held.
 * postSticky stores a copy of the event and delivers it right away on the caller's thread.
 * addListener replays the stored copies to each new listener, while post hands the event to
 * TaskExecutor inside a DispatchTask.
 */
package com.tencent.beacon.event;

import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.tencent.beacon.base.util.LogUtil;
import com.tencent.beacon.core.common.ErrorReporter;
import com.tencent.beacon.core.common.TaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class EventBus {
  /**
   * Volatile, so the double-checked getInstance never returns a partly built instance.
   */
  private static volatile EventBus instance;
  private final Object lock = new Object();
  /**
   * One flag is shared by every type, so only one listener failure across the whole bus ever
   * reaches ErrorReporter.
   */
  private AtomicBoolean errorReported = new AtomicBoolean(false);
  private final SparseArray<List<EventListener>> listeners = new SparseArray<>();
  private final SparseArray<List<Event>> stickyEvents = new SparseArray<>();
  /**
   * getLock creates these per-type lock objects on demand and never removes them, so a type always
   * maps to the same object.
   */
  private final SparseArray<Object> locks = new SparseArray<>();

  private EventBus() {}

  public static EventBus getInstance() {
    if (instance == null)
      synchronized (EventBus.class) {
        if (instance == null) {
          instance = new EventBus();
        }
      }
    return instance;
  }

  private void dispatchEvent(Event event) {
    prepareEvent(event);
    // Iterating under the type lock matters because addListener changes this same list under that
    // lock.
    synchronized (getLock(event.type)) {
      List<EventListener> listenerList = getListeners(event.type);
      if (listenerList != null) {
        for (EventListener l : listenerList) {
          try {
            l.onEvent(event);
          } catch (Throwable throwable) {
            LogUtil.error(throwable);
            // Only the first dispatch failure is reported
            if (errorReported.compareAndSet(false, true)) {
              ErrorReporter.getInstance()
                  .report("512", "dispatchEvent error", throwable);
            }
          }
        }
      }
    }
  }

  private void prepareEvent(Event event) {
  }

  public void postSticky(@NonNull Event event) {
    synchronized (getLock(event.type)) {
      // Stores a new Event with the same type and data, not the caller's object.
      Event ev = new Event(event.type, event.data);
      List<Event> stickyList;
      synchronized (lock) {
        stickyList = stickyEvents.get(ev.type);
        if (stickyList == null) {
          stickyList = new ArrayList<>();
          stickyEvents.put(ev.type, stickyList);
        }
      }
      stickyList.add(ev);
      // Delivery runs on this thread while the type lock is held; the lock is taken again inside
      // dispatchEvent, which Java monitors allow.
      dispatchEvent(event);
    }
  }

  public void addListener(int type, EventListener listener) {
    synchronized (getLock(type)) {
      List<EventListener> eventListenerList;
      synchronized (lock) {
        eventListenerList = listeners.get(type);
        if (eventListenerList == null) {
          eventListenerList = new ArrayList<>();
          listeners.put(type, eventListenerList);
        }
      }
      // A repeated registration is ignored, so each listener gets the sticky replay only once.
      if (!eventListenerList.contains(listener)) {
        eventListenerList.add(listener);
        // Replay sticky events to the newly added listener
        List<Event> stickyList;
        synchronized (lock) {
          stickyList = stickyEvents.get(type);
        }
        if (stickyList != null) {
          for (Event e : stickyList) {
            try {
              listener.onEvent(e);
            } catch (Throwable throwable) {
              LogUtil.error(throwable);
            }
          }
        }
      }
    }
  }

  private List<EventListener> getListeners(int type) {
    List<EventListener> listenerList;
    synchronized (lock) {
      listenerList = listeners.get(type);
    }
    // An empty list is returned as null, so the one null check in dispatchEvent covers both cases.
    return listenerList != null && !listenerList.isEmpty() ? listenerList : null;
  }

  public void post(@NonNull Event event) {
    TaskExecutor.getInstance().post(new DispatchTask(this, event));
  }

  private Object getLock(int type) {
    // The shared lock makes the lookup and insert atomic, so the first call for type 5 stores a
    // new Object and every later call returns that same Object.
    synchronized (lock) {
      Object lock = locks.get(type);
      if (lock == null) {
        lock = new Object();
        locks.put(type, lock);
      }
      return lock;
    }
  }

}
