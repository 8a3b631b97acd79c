// Stand-in for Fabric API.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Event<T> {

    private final List<T> listeners = new CopyOnWriteArrayList<>();
    private final T invoker;

    /** The invoker calls every listener, in registration order. */
    @SuppressWarnings("unchecked")
    public Event(Class<T> type) {
        // Calls every listener and returns null, so an interface method with a primitive return
        // type throws; Fabric's invokers are written per event and may return a result or stop
        // early.
        this.invoker = (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            for (T listener : listeners) {
                // A listener's exception reaches the caller wrapped in
                // UndeclaredThrowableException, where Fabric's invoker lets it through as thrown.
                method.invoke(listener, args);
            }
            return null;
        });
    }

    public T invoker() {
        return invoker;
    }

    public void register(T listener) {
        listeners.add(listener);
    }
}
