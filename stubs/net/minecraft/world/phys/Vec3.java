// Stand-in for the game (Minecraft 1.20.1 / Forge 47), which cannot be had here: Vec3.
package net.minecraft.world.phys;

/** x and z keep the game's names because the mod reads them; y is the stand-in's own. */
public class Vec3 {
    public final double f_82479_;
    public final double y;
    public final double f_82481_;

    public Vec3(double x, double y, double z) { this.f_82479_ = x; this.y = y; this.f_82481_ = z; }

    public double m_165925_() { return f_82479_ * f_82479_ + f_82481_ * f_82481_; }
    public Vec3 m_82520_(double x, double y, double z) { return new Vec3(f_82479_ + x, this.y + y, f_82481_ + z); }
}
