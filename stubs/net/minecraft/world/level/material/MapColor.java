// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.material;

/** A map colour: an id and an RGB value. */
public class MapColor {
    public static final MapColor f_283808_ = new MapColor(0, 0);
    public static final MapColor NONE = f_283808_;
    public static final MapColor f_283812_ = new MapColor(1, 0x7FB238);
    public static final MapColor f_283825_ = new MapColor(2, 0xF7E9A3);
    public static final MapColor f_283869_ = new MapColor(11, 0x707070);
    public static final MapColor f_283906_ = new MapColor(6, 0xA7A7A7);
    public static final MapColor f_283947_ = new MapColor(12, 0x4040FF);

    public final int f_283805_;
    public final int f_283871_;

    public MapColor(int id, int col) { this.f_283805_ = id; this.f_283871_ = col; }
}
