// Stand-in for the game (Minecraft 1.20.1 / Forge 47), which cannot be had here: Tag.
package net.minecraft.nbt;

import java.io.Serializable;

public interface Tag extends Serializable {
}
