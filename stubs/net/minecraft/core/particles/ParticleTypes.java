// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.core.particles;

/**
 * The particle kinds Void Incursion spawns. Each is a plain kind without settings (nothing is drawn
 * here); the dust kinds carry colour settings.
 */
public final class ParticleTypes {
    private ParticleTypes() {}

    /**
     * Kinds made here are plain objects that no registry holds, while the game registers every
     * particle kind in its particle-type registry under its id.
     */
    private static SimpleParticleType simple(String name) { return new SimpleParticleType(false, name); }

    /** DUST */
    public static final ParticleType<DustParticleOptions> f_123811_ = new ParticleType<>(false);
    public static final ParticleType<DustParticleOptions> DUST = f_123811_;
    /** DUST_COLOR_TRANSITION */
    public static final ParticleType<DustColorTransitionOptions> f_175836_ = new ParticleType<>(false);
    public static final ParticleType<DustColorTransitionOptions> DUST_COLOR_TRANSITION = f_175836_;

    public static final SimpleParticleType f_123744_ = simple("f_123744_");
    public static final SimpleParticleType f_123745_ = simple("f_123745_");
    public static final SimpleParticleType f_123746_ = simple("f_123746_");
    public static final SimpleParticleType f_123748_ = simple("f_123748_");
    public static final SimpleParticleType f_123749_ = simple("f_123749_");
    public static final SimpleParticleType f_123750_ = simple("f_123750_");
    public static final SimpleParticleType f_123751_ = simple("f_123751_");
    public static final SimpleParticleType f_123755_ = simple("f_123755_");
    public static final SimpleParticleType f_123756_ = simple("f_123756_");
    public static final SimpleParticleType f_123757_ = simple("f_123757_");
    public static final SimpleParticleType f_123758_ = simple("f_123758_");
    public static final SimpleParticleType f_123759_ = simple("f_123759_");
    public static final SimpleParticleType f_123760_ = simple("f_123760_");
    public static final SimpleParticleType f_123762_ = simple("f_123762_");
    public static final SimpleParticleType f_123764_ = simple("f_123764_");
    public static final SimpleParticleType f_123765_ = simple("f_123765_");
    public static final SimpleParticleType f_123766_ = simple("f_123766_");
    public static final SimpleParticleType f_123767_ = simple("f_123767_");
    public static final SimpleParticleType f_123769_ = simple("f_123769_");
    public static final SimpleParticleType f_123771_ = simple("f_123771_");
    public static final SimpleParticleType f_123772_ = simple("f_123772_");
    public static final SimpleParticleType f_123775_ = simple("f_123775_");
    public static final SimpleParticleType f_123776_ = simple("f_123776_");
    public static final SimpleParticleType f_123780_ = simple("f_123780_");
    public static final SimpleParticleType f_123783_ = simple("f_123783_");
    public static final SimpleParticleType f_123784_ = simple("f_123784_");
    public static final SimpleParticleType f_123785_ = simple("f_123785_");
    public static final SimpleParticleType f_123789_ = simple("f_123789_");
    public static final SimpleParticleType f_123790_ = simple("f_123790_");
    public static final SimpleParticleType f_123792_ = simple("f_123792_");
    public static final SimpleParticleType f_123796_ = simple("f_123796_");
    public static final SimpleParticleType f_123797_ = simple("f_123797_");
    public static final SimpleParticleType f_123798_ = simple("f_123798_");
    public static final SimpleParticleType f_123799_ = simple("f_123799_");
    public static final SimpleParticleType f_123801_ = simple("f_123801_");
    public static final SimpleParticleType f_123804_ = simple("f_123804_");
    public static final SimpleParticleType f_123806_ = simple("f_123806_");
    public static final SimpleParticleType f_123808_ = simple("f_123808_");
    public static final SimpleParticleType f_123809_ = simple("f_123809_");
    public static final SimpleParticleType f_123810_ = simple("f_123810_");
    public static final SimpleParticleType f_123812_ = simple("f_123812_");
    public static final SimpleParticleType f_123815_ = simple("f_123815_");
    public static final SimpleParticleType f_175821_ = simple("f_175821_");
    public static final SimpleParticleType f_175825_ = simple("f_175825_");
    public static final SimpleParticleType f_175826_ = simple("f_175826_");
    public static final SimpleParticleType f_175827_ = simple("f_175827_");
    public static final SimpleParticleType f_175828_ = simple("f_175828_");
    public static final SimpleParticleType f_175829_ = simple("f_175829_");
    public static final SimpleParticleType f_175830_ = simple("f_175830_");
    public static final SimpleParticleType f_175831_ = simple("f_175831_");
    public static final SimpleParticleType f_175832_ = simple("f_175832_");
    public static final SimpleParticleType f_175833_ = simple("f_175833_");
    public static final SimpleParticleType f_175834_ = simple("f_175834_");
    public static final SimpleParticleType f_235898_ = simple("f_235898_");
    public static final SimpleParticleType f_235900_ = simple("f_235900_");
    public static final SimpleParticleType f_276452_ = simple("f_276452_");
    /**
     * In this stub, the plain-named kinds from here down are separate objects, so none of them is
     * == to any f_ field above, and each one's toString gives the name passed in.
     */
    public static final SimpleParticleType END_ROD = simple("end_rod");
    public static final SimpleParticleType SMOKE = simple("smoke");
    public static final SimpleParticleType HEART = simple("heart");
    public static final SimpleParticleType GLOW = simple("glow");
    public static final SimpleParticleType ELECTRIC_SPARK = simple("electric_spark");
}
