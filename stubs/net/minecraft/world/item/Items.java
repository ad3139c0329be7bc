// Stand-in for the game (Minecraft 1.20.1 / Forge 47), which cannot be had here: Items.
package net.minecraft.world.item;

import net.minecraft.world.food.FoodProperties;

public class Items {
    public static final Item f_42436_ = new Item(new Item.Properties().m_41489_(
            new FoodProperties.Builder().m_38760_(4).m_38758_(1.2f).m_38765_().m_38767_()));
    public static final Item f_42437_ = new Item(new Item.Properties().m_41489_(
            new FoodProperties.Builder().m_38760_(4).m_38758_(1.2f).m_38765_().m_38767_()));
}
