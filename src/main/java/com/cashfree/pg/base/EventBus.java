package com.cashfree.pg.base;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;

/**
 * An event bus on an executor: each published event is transformed, then handed to every
 * observer in the order they were added. Both steps run on the executor, so a single-thread
 * executor delivers events in publishing order.
 */
public abstract class EventBus {

    private final ExecutorService executorService;
    private final List<Consumer<Object>> observers = new CopyOnWriteArrayList<>();

    protected EventBus(ExecutorService executorService) {
        this.executorService = executorService;
    }

    /** Maps a published event to what the observers receive. */
    public abstract Object transformResponse(Object response);

    public void addObserver(Consumer<Object> observer) {
        observers.add(observer);
    }

    public void publishEvent(Object event) {
        executorService.execute(() -> {
            Object response = transformResponse(event);
            for (Consumer<Object> observer : observers) {
                observer.accept(response);
            }
        });
    }
}
