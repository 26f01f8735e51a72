package com.google.firebase.components;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Implementation of the publish/subscribe event system.
 *
 */
class r implements com.google.firebase.d.d, com.google.firebase.d.c_2 {
  private final Map<Class<?>, ConcurrentHashMap<com.google.firebase.d.b_2<Object>, Executor>> a =
      new HashMap<>();

  private Queue<com.google.firebase.d.a_2<?>> b = new ArrayDeque<>();
  private final Executor c;

  /**
   * Constructs an event bus with the {@code Executor} that will be used by default to execute
   * subscribers.
   */
  r(Executor executor) {
    this.c = executor;
  }

  private synchronized Set<Map.Entry<com.google.firebase.d.b_2<Object>, Executor>> b(
      com.google.firebase.d.a_2<?> event) {
    ConcurrentHashMap<com.google.firebase.d.b_2<Object>, Executor> subscribers = this.a.get(event.b());
    if (subscribers == null) {
      return Collections.emptySet();
    }
    return subscribers.entrySet();
  }

  /**
   * Triggers all pending events. New events are published directly.
   *
   * <p>After the queued events are delivered, the bus starts to deliver events directly.
   */
  void a() {
    Queue<com.google.firebase.d.a_2<?>> pending = null;
    synchronized (this) {
      if (b != null) {
        pending = b;
        b = null;
      }
    }
    if (pending != null) {
      for (com.google.firebase.d.a_2<?> event : pending) {
        a(event);
      }
    }
  }

  public void a(com.google.firebase.d.a_2<?> event) {
    u.a(event);
    synchronized (this) {
      if (b != null) {
        b.add(event);
        return;
      }
    }
    for (Map.Entry<com.google.firebase.d.b_2<Object>, Executor> entry : b(event)) {
      Executor executor = entry.getValue();
      executor.execute(() -> ((com.google.firebase.d.b_2) entry.getKey()).a(event));
    }
  }

  @Override
  public <T> void a(Class<T> type, com.google.firebase.d.b_2<? super T> handler) {
    a(type, c, handler);
  }

  @Override
  public synchronized <T> void a(
      Class<T> type, Executor executor, com.google.firebase.d.b_2<? super T> handler) {
    u.a(type);
    u.a(handler);
    u.a(executor);

    if (!a.containsKey(type)) {
      a.put(type, new ConcurrentHashMap<com.google.firebase.d.b_2<Object>, Executor>());
    }
    a.get(type).put((com.google.firebase.d.b_2<Object>) handler, executor);
  }
}
