// Stand-in for the game (Minecraft 1.20.1 / Forge 47), which cannot be had here: ParticleTypes.
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final ParticleOptions f_123798_ = new ParticleOptions("damage_indicator");
    public static final ParticleOptions f_123766_ = new ParticleOptions("sweep_attack");
}
