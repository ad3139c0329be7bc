// Stand-in for the game (Minecraft 1.20.1 / Forge 47), which cannot be had here: InteractionHand.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
