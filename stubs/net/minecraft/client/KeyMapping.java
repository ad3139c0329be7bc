// Stand-in for the game (Minecraft 1.20.1 / Forge 47), which cannot be had here: KeyMapping.
package net.minecraft.client;

public class KeyMapping {
    public final String name;
    public final int key;
    private int clickCount;
    private boolean down;

    public KeyMapping(String name, int key, String category) { this.name = name; this.key = key; }

    /** A press counts one click; the key then stays down until released. */
    public void setDown(boolean down) {
        if (down && !this.down) clickCount++;
        this.down = down;
    }

    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean m_90857_() { return down; }
}
