// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.block;

/** The sounds of a block (not played here): only the volume and pitch are kept. */
public class SoundType {
    public static final SoundType f_56736_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56742_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56743_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56740_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_56739_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_154654_ = new SoundType(1.0F, 1.0F);
    public static final SoundType f_154677_ = new SoundType(1.0F, 1.0F);

    public final float f_56731_;
    public final float f_56732_;

    public SoundType(float volume, float pitch) { this.f_56731_ = volume; this.f_56732_ = pitch; }

    public float m_56773_() { return f_56731_; }
    public float m_56774_() { return f_56732_; }
}
