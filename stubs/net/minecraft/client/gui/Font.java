// Stand-in for the game (Minecraft 1.20.1 / Forge 47), which cannot be had here: Font.
package net.minecraft.client.gui;

public class Font {
}
