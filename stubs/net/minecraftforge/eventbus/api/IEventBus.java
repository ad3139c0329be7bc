// Stand-in for the game (Minecraft 1.20.1 / Forge 47), which cannot be had here: IEventBus.
package net.minecraftforge.eventbus.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;

/** One class serves as the bus itself: MinecraftForge.EVENT_BUS and each mod's bus. */
public class IEventBus {
    private record Listener(Class<?> type, Consumer<Event> consumer) {}

    private final List<Listener> listeners = new ArrayList<>();

    /** The listener's event type is read from the consumer, as Forge's bus does. */
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, consumer.getClass());
        listeners.add(new Listener(type, (Consumer<Event>) consumer));
    }

    /** Calls, in the order added, each listener the event fits; true when it was cancelled. */
    public boolean post(Event event) {
        for (Listener l : listeners)
            if (l.type().isInstance(event)) l.consumer().accept(event);
        return event.isCanceled();
    }
}
