// Stand-in for the game (Minecraft 1.20.1 / Forge 47), which cannot be had here: MobEffects.
package net.minecraft.world.effect;

/**
 * Stub effects hold only a name, without the game's category and colour.
 */
public class MobEffects {
    public static final MobEffect f_19597_ = new MobEffect("slowness");
    public static final MobEffect f_19599_ = new MobEffect("mining_fatigue");
    public static final MobEffect f_19604_ = new MobEffect("nausea");
    public static final MobEffect f_19612_ = new MobEffect("hunger");
    public static final MobEffect f_19615_ = new MobEffect("wither");
    public static final MobEffect f_19591_ = new MobEffect("slow_falling");
    public static final MobEffect f_216964_ = new MobEffect("darkness");
}
