// Stand-in for the game (Minecraft 1.20.1 / Forge 47), which cannot be had here: Window.
package net.minecraft.client;

public class Window {
    public int m_85445_() { return 640; }
    public int m_85446_() { return 360; }
}
