// Stand-in for the game (Minecraft 1.20.1 / Forge 47), which cannot be had here: Attributes.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    public static final Attribute f_22276_ = new Attribute("max_health", 20);
    public static final Attribute f_22279_ = new Attribute("movement_speed", 0.1);
    public static final Attribute f_22281_ = new Attribute("attack_damage", 1);
    public static final Attribute f_22285_ = new Attribute("armor_toughness", 0);
}
