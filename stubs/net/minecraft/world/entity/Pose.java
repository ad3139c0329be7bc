// Stand-in for the game (Minecraft 1.20.1 / Forge 47), which cannot be had here: Pose.
package net.minecraft.world.entity;

public enum Pose {
    STANDING, SWIMMING
}
