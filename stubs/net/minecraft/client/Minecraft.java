// Stand-in for the game (Minecraft 1.20.1 / Forge 47), which cannot be had here: Minecraft.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    /**
     * Built when the class loads, unlike the game's, which is set when its client is constructed.
     */
    private static final Minecraft INSTANCE = new Minecraft();

    public Player f_91074_;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    private final SoundManager soundManager = new SoundManager(f_91066_);
    private final Window window = new Window();

    public static Minecraft m_91087_() { return INSTANCE; }

    public SoundManager m_91106_() { return soundManager; }
    public Window m_91268_() { return window; }
}
