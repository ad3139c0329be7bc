// Stand-in for the game (Minecraft 1.20.1 / Forge 47), which cannot be had here: Options.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.sounds.SoundSource;

public class Options {
    public boolean f_92062_;
    public final List<KeyMapping> keyMappings = new ArrayList<>();

    public float m_92147_(SoundSource source) { return 1.0f; }
}
