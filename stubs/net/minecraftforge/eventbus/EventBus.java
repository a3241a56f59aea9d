// Stand-in for Forge's event bus: a registered class's static listeners, called by priority.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus {
    private final Set<Class<?>> registered = new HashSet<>();
    private final List<Method> listeners = new ArrayList<>();

    /**
     * Takes only a class; Forge also registers an object's instance listeners.
     */
    public synchronized void register(Class<?> type) {
        if (!registered.add(type)) {
            return;
        }
        for (Method method : type.getDeclaredMethods()) {
            // Forge throws when such a method does not take one argument; this stub skips it.
            if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == 1) {
                listeners.add(method);
            }
        }
        // A stable sort keeps registration order within one priority.
        listeners.sort(Comparator.comparing(method -> method.getAnnotation(SubscribeEvent.class).priority()));
    }

    public <T extends Event> T post(T event) {
        List<Method> snapshot;
        synchronized (this) {
            snapshot = List.copyOf(listeners);
        }
        for (Method method : snapshot) {
            if (!method.getParameterTypes()[0].isInstance(event)) {
                continue;
            }
            try {
                method.invoke(null, event);
            } catch (InvocationTargetException exception) {
                throw exception.getCause() instanceof RuntimeException runtime ? runtime : new IllegalStateException(exception.getCause());
            } catch (IllegalAccessException exception) {
                throw new IllegalStateException(exception);
            }
        }
        return event;
    }
}
