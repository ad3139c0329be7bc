// Stand-in for the game (Minecraft 1.20.1 / Forge 47), which cannot be had here: ForgeRegistries.
package net.minecraftforge.registries;

import net.minecraft.world.item.Item;

public class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = new IForgeRegistry<>();
}
