// Stand-in for the game (Minecraft 1.20.1 / Forge 47), which cannot be had here: SoundManager.
package net.minecraft.client.sounds;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.Options;
import net.minecraft.sounds.SoundSource;

public class SoundManager {
    private final Options options;
    private final Map<SoundSource, Float> volumes = new EnumMap<>(SoundSource.class);

    public SoundManager(Options options) { this.options = options; }

    public void m_120358_(SoundSource source, float volume) { volumes.put(source, volume); }

    /** The volume a source plays at: the last one set, else the options' value. */
    public float getVolume(SoundSource source) { return volumes.getOrDefault(source, options.m_92147_(source)); }
}
