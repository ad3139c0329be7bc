// Stand-in for the game (Minecraft 1.20.1 / Forge 47), which cannot be had here: InteractionResultHolder.
package net.minecraft.world;

public class InteractionResultHolder<T> {
    public final boolean success;
    public final T object;

    private InteractionResultHolder(boolean success, T object) { this.success = success; this.object = object; }

    public static <T> InteractionResultHolder<T> m_19090_(T object) { return new InteractionResultHolder<>(true, object); }
    public static <T> InteractionResultHolder<T> m_19098_(T object) { return new InteractionResultHolder<>(false, object); }
}
