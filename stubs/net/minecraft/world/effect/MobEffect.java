// Stand-in for the game (Minecraft 1.20.1 / Forge 47), which cannot be had here: MobEffect.
package net.minecraft.world.effect;

public class MobEffect {
    public final String name;

    public MobEffect(String name) { this.name = name; }
}
