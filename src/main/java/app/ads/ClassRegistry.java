package app.ads;

import java.util.HashMap;

/** Holds the tween accessor for each class of animated target. */
public final class ClassRegistry {

    private static final HashMap<Class<?>, TweenAccessor<?>> accessors = new HashMap<Class<?>, TweenAccessor<?>>();

    private ClassRegistry() {
    }

    /** A later registration for the same class replaces the earlier one. */
    public static void register(Class<?> type, TweenAccessor<?> accessor) {
        accessors.put(type, accessor);
    }

    /** The accessor registered for type, or null when there is none. */
    @SuppressWarnings("unchecked")
    public static <T> TweenAccessor<T> get(Class<T> type) {
        return (TweenAccessor<T>) accessors.get(type);
    }
}
