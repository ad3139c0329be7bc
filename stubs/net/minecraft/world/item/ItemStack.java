// Stand-in for the game (Minecraft 1.20.1 / Forge 47), which cannot be had here: ItemStack.
package net.minecraft.world.item;

/**
 * Holds no NBT tag, unlike the game's stacks.
 */
public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private int count;

    public ItemStack(Item item, int count) { this.item = item; this.count = count; }

    public Item m_41720_() { return item; }
    public boolean m_41619_() { return item == null || count <= 0; }
    public void m_41774_(int amount) { count -= amount; }
    public boolean m_150930_(Item item) { return !m_41619_() && this.item == item; }
    public int m_41613_() { return m_41619_() ? 0 : count; }
    public int m_41741_() { return item == null ? 64 : item.getMaxStackSize(); }
}
