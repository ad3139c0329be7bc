// Stand-in for the game (Minecraft 1.20.1 / Forge 47), which cannot be had here: RegistryObject.
package net.minecraftforge.registries;

public class RegistryObject<T> {
    T value;

    public T get() { return value; }
}
