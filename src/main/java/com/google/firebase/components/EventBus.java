/*
 * Delivers published events to handlers keyed by event type, and runs each handler as a task on
 * the executor it was registered with. Until enablePublishingAndFlushPending is called, publish
 * only appends to a queue. That call takes the queue under the lock, and from then on publish goes
 * straight to the handlers. Subscribe and unsubscribe change the map under the object's lock.
 * Delivery walks a ConcurrentHashMap's entry set outside the lock, so a handler added or removed
 * during a delivery may or may not see that event.
 */
package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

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
class EventBus implements Subscriber, Publisher {
  /**
   * Keyed by the exact Class from Event.getType() and looked up with a plain get, so a handler
   * registered for a supertype never hears a subtype's event; the outer HashMap is only touched
   * under the lock.
   */
  private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> handlerMap =
      new HashMap<>();

  /**
   * Non-null means publishing is not enabled yet; it is set to null once and never restored, so
   * the null check doubles as the enabled flag.
   */
  private Queue<Event<?>> pendingEvents = new ArrayDeque<>();
  private final Executor defaultExecutor;

  /**
   * Constructs an event bus with the {@code Executor} that will be used by default to execute
   * subscribers.
   */
  EventBus(Executor executor) {
    this.defaultExecutor = executor;
  }

  /**
   * Returns the live entry set of the type's ConcurrentHashMap, not a copy, and the caller
   * iterates it after this lock is released; an unknown type yields an empty set.
   */
  private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> getHandlers(
      Event<?> event) {
    ConcurrentHashMap<EventHandler<Object>, Executor> subscribers =
        this.handlerMap.get(event.getType());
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
  void enablePublishingAndFlushPending() {
    Queue<Event<?>> pending = null;
    // Taking the queue and nulling the field in one locked step means each concurrent publish
    // either lands in the taken queue or is delivered directly; a second call finds null and does
    // nothing. Events delivered directly after the swap can reach handlers before the replayed
    // ones.
    synchronized (this) {
      if (pendingEvents != null) {
        pending = pendingEvents;
        pendingEvents = null;
      }
    }
    if (pending != null) {
      // Replay goes through publish, which now sees a null queue, so each event reaches the
      // handlers subscribed at flush time rather than at publish time.
      for (Event<?> event : pending) {
        publish(event);
      }
    }
  }

  @Override
  public void publish(Event<?> event) {
    Preconditions.checkNotNull(event);
    synchronized (this) {
      // Handlers are looked up only when the queued event is replayed, not now.
      if (pendingEvents != null) {
        pendingEvents.add(event);
        return;
      }
    }
    for (Map.Entry<EventHandler<Object>, Executor> entry : getHandlers(event)) {
      Executor executor = entry.getValue();
      // One task per handler on that handler's own executor. The raw cast lets an
      // EventHandler<Object> accept the wildcard event. Nothing waits for the tasks, so with a
      // queuing executor the handler runs later.
      executor.execute(() -> ((EventHandler) entry.getKey()).handle(event));
    }
  }

  @Override
  public <T> void subscribe(Class<T> type, EventHandler<? super T> handler) {
    subscribe(type, defaultExecutor, handler);
  }

  @Override
  public synchronized <T> void subscribe(
      Class<T> type, Executor executor, EventHandler<? super T> handler) {
    Preconditions.checkNotNull(type);
    Preconditions.checkNotNull(handler);
    Preconditions.checkNotNull(executor);

    // Creates the type's map on first use; because the handler is the key, subscribing it again
    // replaces its executor instead of adding a second delivery.
    if (!handlerMap.containsKey(type)) {
      handlerMap.put(type, new ConcurrentHashMap<EventHandler<Object>, Executor>());
    }
    handlerMap.get(type).put((EventHandler<Object>) handler, executor);
  }

  @Override
  public synchronized <T> void unsubscribe(Class<T> type, EventHandler<? super T> handler) {
    Preconditions.checkNotNull(type);
    Preconditions.checkNotNull(handler);

    // An unknown type returns quietly; a type's map is kept even after its last handler is
    // removed.
    if (!handlerMap.containsKey(type)) {
      return;
    }
    handlerMap.get(type).remove(handler);
  }
}
