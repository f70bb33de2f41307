// Stand-in for Forge's EventBus: calls each registered object's @SubscribeEvent methods whose
// parameter is the posted event's type.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Runs listeners in registration order, with no priorities and no cancellation checks. Forge
 * orders them by EventPriority and skips canceled events unless they opt in.
 */
public class EventBus implements IEventBus {
    private final Map<Object, List<Method>> listeners = new LinkedHashMap<>();

    @Override
    public void register(Object target) {
        List<Method> methods = new ArrayList<>();
        for (Method method : target.getClass().getMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class)) continue;
            if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + method + " must take one Event");
            }
            methods.add(method);
        }
        listeners.put(target, methods);
    }

    @Override
    public void unregister(Object target) {
        listeners.remove(target);
    }

    @Override
    public void post(Event event) {
        listeners.forEach((target, methods) -> {
            for (Method method : methods) {
                if (!method.getParameterTypes()[0].isInstance(event)) continue;
                try {
                    method.invoke(target, event);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
