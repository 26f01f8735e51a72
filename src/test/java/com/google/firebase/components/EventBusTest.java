/*
 * Unit tests for EventBus that record each handled payload in a list. Deliveries go through an
 * executor that only collects runnables, and runQueued later runs and clears them. This lets each
 * test tell a delivery that was merely scheduled from one whose handler has actually run.
 */
package com.google.firebase.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class EventBusTest {

    private final List<String> received = new ArrayList<>();
    private final List<Runnable> queued = new ArrayList<>();
    /** Holds each delivery until the test runs it, so delivery through the executor shows. */
    private final Executor executor = queued::add;
    private final EventHandler<String> handler = event -> received.add(event.getPayload());

    /**
     * Runs the collected deliveries in the order they were scheduled, then clears them so the next
     * check starts from an empty list.
     */
    private void runQueued() {
        for (Runnable runnable : queued) {
            runnable.run();
        }
        queued.clear();
    }

    @Test
    public void holdsEventsUntilStartedThenDeliversByTypeThroughExecutor() {
        // The bus's default executor runs tasks inline, but the handler is subscribed with the
        // collecting executor, so its deliveries still wait for runQueued.
        EventBus bus = new EventBus(Runnable::run);
        bus.subscribe(String.class, executor, handler);
        bus.publish(new Event<>(String.class, "early"));
        runQueued();
        // Nothing was scheduled, because before enabling, publish only queues the event.
        assertEquals(List.of(), received);

        bus.enablePublishingAndFlushPending();
        // Flushing schedules the queued event on the collecting executor; it is only seen after
        // runQueued.
        runQueued();
        assertEquals(List.of("early"), received);

        // The Integer event has no subscribers and is dropped; the String event is scheduled but
        // has not run, as the next assert shows.
        bus.publish(new Event<>(Integer.class, 1));
        bus.publish(new Event<>(String.class, "late"));
        assertEquals(List.of("early"), received);
        runQueued();
        assertEquals(List.of("early", "late"), received);
    }

    @Test
    public void defaultExecutorDeliversAndUnsubscribedHandlerGetsNothingMore() {
        // Here the collecting executor is the default, so the two-argument subscribe routes
        // deliveries through it.
        EventBus bus = new EventBus(executor);
        bus.enablePublishingAndFlushPending();
        bus.subscribe(String.class, handler);
        bus.publish(new Event<>(String.class, "one"));
        runQueued();
        bus.unsubscribe(String.class, handler);
        // Unsubscribing from a type that never had a subscriber returns without error.
        bus.unsubscribe(Integer.class, event -> { });
        bus.publish(new Event<>(String.class, "two"));
        runQueued();
        assertEquals(List.of("one"), received);
    }

    @Test
    public void refusesNulls() {
        EventBus bus = new EventBus(executor);
        assertThrows(NullPointerException.class, () -> bus.subscribe(null, executor, handler));
        assertThrows(NullPointerException.class, () -> bus.subscribe(String.class, executor, null));
        assertThrows(NullPointerException.class, () -> bus.subscribe(String.class, null, handler));
        // The null handler is rejected even though String has no map yet, because the checks run
        // before the map lookup.
        assertThrows(NullPointerException.class, () -> bus.unsubscribe(String.class, null));
        assertThrows(NullPointerException.class, () -> bus.publish(null));
    }
}
