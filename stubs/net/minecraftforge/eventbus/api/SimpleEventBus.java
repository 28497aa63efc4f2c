// Stand-in for Forge 47 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

/**
 * A plain event bus. A listener hears every event whose class is its event type or a subclass of it;
 * listeners run by priority (HIGHEST first), in registration order within one priority; a cancelled
 * event only reaches listeners that asked to receive cancelled events.
 */
public class SimpleEventBus implements IEventBus {
    private static final AtomicLong ORDER = new AtomicLong();

    private final String name;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public SimpleEventBus(String name) {
        this.name = name;
    }

    private static final class Listener {
        final Object owner;
        final Class<?> type;        // null while not known (lambda the resolver could not read)
        final EventPriority priority;
        final boolean receiveCancelled;
        final Consumer<Event> call;
        final Object consumer;
        final long order = ORDER.incrementAndGet();

        Listener(Object owner, Class<?> type, EventPriority priority, boolean receiveCancelled, Object consumer, Consumer<Event> call) {
            this.owner = owner;
            this.type = type;
            this.priority = priority;
            this.receiveCancelled = receiveCancelled;
            this.consumer = consumer;
            this.call = call;
        }
    }

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> cls = statics ? (Class<?>) target : target.getClass();
        boolean any = false;
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
                if (sub == null || Modifier.isStatic(m.getModifiers()) != statics) {
                    continue;
                }
                if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                    throw new IllegalArgumentException("Listener " + m + " must take exactly one Event");
                }
                m.setAccessible(true);
                Object receiver = statics ? null : target;
                any = true;
                listeners.add(new Listener(target, m.getParameterTypes()[0], sub.priority(), sub.receiveCanceled(), m, e -> {
                    try {
                        m.invoke(receiver, e);
                    } catch (InvocationTargetException ex) {
                        Throwable t = ex.getCause();
                        if (t instanceof RuntimeException r) throw r;
                        if (t instanceof Error err) throw err;
                        throw new RuntimeException(t);
                    } catch (IllegalAccessException ex) {
                        throw new RuntimeException(ex);
                    }
                }));
            }
            if (statics) {
                break;
            }
        }
        if (!any) {
            throw new IllegalArgumentException("No @SubscribeEvent methods on " + cls.getName() + (statics ? " (static)" : ""));
        }
    }

    @Override
    public void unregister(Object target) {
        listeners.removeIf(l -> l.owner == target);
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, false, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        addListener(priority, false, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Consumer<T> consumer) {
        add(priority, receiveCancelled, resolve(consumer), consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
        add(priority, receiveCancelled, eventType, consumer);
    }

    @SuppressWarnings("unchecked")
    private void add(EventPriority priority, boolean receiveCancelled, Class<?> type, Consumer<?> consumer) {
        Consumer<Event> c = (Consumer<Event>) consumer;
        listeners.add(new Listener(consumer, type, priority, receiveCancelled, consumer, c));
    }

    /** The event type of a lambda or method reference, as Forge finds it: through typetools when present. */
    private static Class<?> resolve(Consumer<?> consumer) {
        try {
            Class<?> resolver = Class.forName("net.jodah.typetools.TypeResolver");
            Object found = resolver.getMethod("resolveRawArgument", Class.class, Class.class)
                    .invoke(null, Consumer.class, consumer.getClass());
            if (found instanceof Class<?> c && Event.class.isAssignableFrom(c)) {
                return c;
            }
        } catch (ReflectiveOperationException | LinkageError ignored) {
            // no typetools: fall back to trying the listener (see post)
        }
        // A null type makes post try this listener on every event, dropping cast failures; Forge's
        // bus refuses such a listener at registration with an IllegalStateException.
        return null;
    }

    @Override
    public boolean post(Event event) {
        List<Listener> order = new ArrayList<>(listeners);
        order.sort(Comparator.<Listener>comparingInt(l -> l.priority.ordinal()).thenComparingLong(l -> l.order));
        for (Listener l : order) {
            if (l.type != null && !l.type.isInstance(event)) {
                continue;
            }
            if (event.isCanceled() && !l.receiveCancelled) {
                continue;
            }
            event.setPhase(l.priority);
            if (l.type == null) {
                callUntyped(l, event);
            } else {
                l.call.accept(event);
            }
        }
        return event.isCanceled();
    }

    /** A listener whose type was not resolved: a cast failure raised by the lambda's own entry means "not its event". */
    private static void callUntyped(Listener l, Event event) {
        try {
            l.call.accept(event);
        } catch (ClassCastException cce) {
            StackTraceElement[] st = cce.getStackTrace();
            // lambda classes are hidden frames: the failing cast then shows as thrown right here
            if (st.length > 0 && (st[0].getClassName().equals(l.consumer.getClass().getName())
                    || (st[0].getClassName().equals(SimpleEventBus.class.getName()) && st[0].getMethodName().equals("callUntyped")))) {
                return;
            }
            throw cce;
        }
    }

    public void shutdown() {
        // This clears every listener for good; Forge's bus only marks itself shut down, ignores
        // posts until started again and keeps its listeners.
        listeners.clear();
    }

    @Override
    public String toString() {
        return "EventBus[" + name + ", " + listeners.size() + " listeners]";
    }
}
