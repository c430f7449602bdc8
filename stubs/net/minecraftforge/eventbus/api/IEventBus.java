// Stand-in for Forge's IEventBus: only what cydaro calls.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** An object: its non-static @SubscribeEvent methods; a Class: its static ones. */
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> listener);

    /** Runs the listeners of the event's class and superclasses; true when the event ended canceled. */
    boolean post(Event event);
}
