// Stand-in for the game (Minecraft 1.20.1 / Forge 47), which cannot be had here: GuiGraphics.
package net.minecraft.client.gui;

/** The stand-in renderer prints each fill and each string it is asked to draw. */
public class GuiGraphics {
    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        System.out.printf("fill %d %d %d %d #%08X%n", x1, y1, x2, y2, argb);
    }

    public void m_280488_(Font font, String text, int x, int y, int argb) {
        System.out.printf("text %d %d #%08X %s%n", x, y, argb, text);
    }

    public void m_280137_(Font font, String text, int x, int y, int argb) {
        System.out.printf("centered %d %d #%08X %s%n", x, y, argb, text);
    }
}
