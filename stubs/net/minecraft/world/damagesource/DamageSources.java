// Stand-in for the game (Minecraft 1.20.1 / Forge 47), which cannot be had here: DamageSources.
package net.minecraft.world.damagesource;

public class DamageSources {
    public DamageSource m_269264_() { return new DamageSource("generic", null); }
}
