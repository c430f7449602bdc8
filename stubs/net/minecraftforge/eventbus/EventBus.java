// Stand-in for Forge's EventBus: the bus behind MinecraftForge.EVENT_BUS and the mod bus.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(EventPriority priority, Class<?> type, Object owner, Method method, Consumer<Event> consumer) {}

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        for (Method m : cls.getDeclaredMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(m.getModifiers()) != isClass) {
                continue;
            }
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method needs one Event parameter: " + m);
            }
            m.setAccessible(true);
            add(new Listener(sub.priority(), m.getParameterTypes()[0], isClass ? null : target, m, null));
        }
    }

    // The event type of a lambda or method reference is not visible through reflection, so such a
    // listener gets every event: a ClassCastException raised at the call boundary (its top frame is the
    // lambda class or this bus, the lambda frame being hidden) means "not its type" and is skipped.
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        add(new Listener(EventPriority.NORMAL, Event.class, null, null, (Consumer<Event>) listener));
    }

    private synchronized void add(Listener l) {
        listeners.add(l);
        listeners.sort(Comparator.comparing(Listener::priority));
    }

    @Override
    public boolean post(Event event) {
        List<Listener> now;
        synchronized (this) {
            now = new ArrayList<>(listeners);
        }
        for (Listener l : now) {
            // Forge still calls listeners registered with receiveCanceled after a cancel; here a
            // canceled event reaches no later listener, whatever the annotation says.
            if (event.isCanceled()) {
                break;
            }
            if (!l.type().isInstance(event)) {
                continue;
            }
            if (l.consumer() != null) {
                try {
                    l.consumer().accept(event);
                } catch (ClassCastException e) {
                    StackTraceElement[] st = e.getStackTrace();
                    String top = st.length == 0 ? "" : st[0].getClassName();
                    if (!top.contains("$$Lambda") && !top.equals(EventBus.class.getName())) {
                        throw e;
                    }
                }
                continue;
            }
            try {
                l.method().invoke(l.owner(), event);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable c = e.getCause();
                if (c instanceof RuntimeException r) {
                    throw r;
                }
                if (c instanceof Error err) {
                    throw err;
                }
                throw new RuntimeException(c);
            }
        }
        return event.isCanceled();
    }
}
