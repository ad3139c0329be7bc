// Stand-in for the game (Minecraft 1.20.1 / Forge 47), which cannot be had here: Attribute.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    public final String name;
    public final double defaultValue;

    public Attribute(String name, double defaultValue) { this.name = name; this.defaultValue = defaultValue; }
}
