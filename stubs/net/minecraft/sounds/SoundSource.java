// Stand-in for the game (Minecraft 1.20.1 / Forge 47), which cannot be had here: SoundSource.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER
}
