// Stand-in for the game (Minecraft 1.20.1 / Forge 47), which cannot be had here: Level.
package net.minecraft.world.level;

import net.minecraft.core.particles.ParticleOptions;

public class Level {
    private final boolean clientSide;

    public Level(boolean clientSide) { this.clientSide = clientSide; }

    public boolean m_5776_() { return clientSide; }

    /** The stand-in renderer prints each particle. */
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        System.out.printf("particle %s at %.1f %.1f %.1f%n", particle.name, x, y, z);
    }
}
