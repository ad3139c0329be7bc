// Stand-in for the game (Minecraft 1.20.1 / Forge 47), which cannot be had here: Inventory.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> f_35974_ = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));
    public int f_35977_;
    public ItemStack offhand = ItemStack.EMPTY;
}
