// Stand-in for the game (Minecraft 1.20.1 / Forge 47), which cannot be had here: IForgeRegistry.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.Map;

/** One class serves as the registry itself. */
public class IForgeRegistry<T> {
    private final Map<String, T> entries = new HashMap<>();

    public void register(String name, T value) { entries.put(name, value); }

    /** The entry under a name such as "examplemod:bandage", or null. */
    public T getValue(String name) { return entries.get(name); }
}
