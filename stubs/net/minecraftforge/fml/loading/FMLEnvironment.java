// Stand-in for the game (Minecraft 1.20.1 / Forge 47), which cannot be had here: FMLEnvironment.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

/** The stand-in game is a client with its own integrated server, as in single-player. */
public class FMLEnvironment {
    public static final Dist dist = Dist.CLIENT;
}
