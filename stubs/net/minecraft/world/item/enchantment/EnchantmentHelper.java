// Stand-in for the game (Minecraft 1.20.1 / Forge 47), which cannot be had here: EnchantmentHelper.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;

/** The stand-in has no enchantments, so no armor piece gives protection. */
public class EnchantmentHelper {
    public static int m_44856_(Iterable<ItemStack> armor, DamageSource source) { return 0; }
}
