// Stand-in for the game (Minecraft 1.20.1 / Forge 47), which cannot be had here: EquipmentSlot.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND
}
