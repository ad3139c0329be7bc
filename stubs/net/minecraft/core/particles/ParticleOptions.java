// Stand-in for the game (Minecraft 1.20.1 / Forge 47), which cannot be had here: ParticleOptions.
package net.minecraft.core.particles;

public class ParticleOptions {
    public final String name;

    public ParticleOptions(String name) { this.name = name; }
}
