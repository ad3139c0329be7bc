// Stand-in for the game (Minecraft 1.20.1 / Forge 47), which cannot be had here: Player.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    /**
     * The stub inventory has main slots and an offhand only, no armor slots.
     */
    private final Inventory inventory = new Inventory();
    public final Object f_36095_ = new Object();
    public Object f_36096_ = f_36095_;

    public Player(Level level, UUID uuid) { super(level, uuid); }

    public Inventory m_150109_() { return inventory; }
    @Override public ItemStack m_21205_() { return inventory.f_35974_.get(inventory.f_35977_); }
    @Override public ItemStack m_21206_() { return inventory.offhand; }
    public void m_6915_() { f_36096_ = f_36095_; }
    public boolean m_7500_() { return false; }
}
