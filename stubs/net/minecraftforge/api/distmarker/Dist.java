// Stand-in for the game (Minecraft 1.20.1 / Forge 47), which cannot be had here: Dist.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
