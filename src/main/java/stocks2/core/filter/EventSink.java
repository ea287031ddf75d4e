package stocks2.core.filter;

import app.measure.Pair2;

// Receives events carrying a pair.
public interface EventSink {
    // Called when an event has been sent.
    default void onEvent(Pair2 message) {}
}
