// Stand-in for the game (Minecraft 1.20.1 / Forge 47), which cannot be had here: Entity.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final UUID uuid;
    private final Level level;
    private CompoundTag persistentData = new CompoundTag();
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    private double x, y, z;
    public int f_19797_;
    public boolean inWaterOrRain;
    public boolean shiftKeyDown;
    public boolean swimming;
    public Pose pose = Pose.STANDING;

    public Entity(Level level, UUID uuid) { this.level = level; this.uuid = uuid; }

    public UUID m_20148_() { return uuid; }
    public Level m_9236_() { return level; }
    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 motion) { deltaMovement = motion; }
    public void m_20334_(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    /**
     * Only stores the three coordinates; the game's version also rebuilds the bounding box.
     */
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public boolean m_20070_() { return inWaterOrRain; }
    public void m_20124_(Pose pose) { this.pose = pose; }
    public void m_20260_(boolean down) { shiftKeyDown = down; }
    public void m_20282_(boolean swimming) { this.swimming = swimming; }
    public boolean m_6084_() { return true; }
    public boolean m_6469_(DamageSource source, float amount) { return false; }
    /**
     * Builds a new DamageSources on each call, where the game returns the level's shared one.
     */
    public DamageSources m_269291_() { return new DamageSources(); }
    public void m_213846_(Component message) { System.out.println(message.getString()); }
    public boolean m_5833_() { return false; }
    public CompoundTag getPersistentData() { return persistentData; }

    /** Reads the entity's saved data back, as the game does when a player joins. */
    public void load(CompoundTag data) { persistentData = data; }
}
