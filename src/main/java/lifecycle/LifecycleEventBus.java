/*
 * Event bus for lifecycle events. Its response transform passes each LifecycleEvent through
 * transformEvent, which returns the event unchanged unless a subclass overrides it.
 */
package lifecycle;

import com.cashfree.pg.base.EventBus;

import java.util.concurrent.ExecutorService;

public class LifecycleEventBus extends EventBus {

    public LifecycleEventBus(ExecutorService executorService) {
        super(executorService);
    }

    public LifecycleEvent transformEvent(LifecycleEvent lifecycleEvent) {
        return lifecycleEvent;
    }

    @Override
    public Object transformResponse(Object response) {
        // The cast throws ClassCastException for any non-null response that is not a
        // LifecycleEvent.
        return transformEvent((LifecycleEvent) response);
    }
}
