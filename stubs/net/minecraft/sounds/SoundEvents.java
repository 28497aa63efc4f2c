// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** The vanilla sounds Void Incursion plays (each a plain named event; nothing is heard here). */
public final class SoundEvents {
    private SoundEvents() {}

    private static SoundEvent sound(String name) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", name));
    }

    /**
     * These paths are flat names such as beacon_ambient, while Minecraft's ids are dotted, such as
     * block.beacon.ambient, so a lookup by the vanilla id finds no match.
     */
    public static final SoundEvent BEACON_AMBIENT = sound("beacon_ambient");
    public static final SoundEvent GLOW_SQUID_AMBIENT = sound("glow_squid_ambient");
    public static final SoundEvent GLOW_SQUID_DEATH = sound("glow_squid_death");
    public static final SoundEvent GLOW_SQUID_HURT = sound("glow_squid_hurt");
    public static final SoundEvent SLIME_ATTACK = sound("slime_attack");
    /**
     * From here on, each event takes the field's own name as its path, which is not a sound id
     * that Minecraft defines.
     */
    public static final SoundEvent f_11671_ = sound("f_11671_");
    public static final SoundEvent f_11676_ = sound("f_11676_");
    public static final SoundEvent f_11736_ = sound("f_11736_");
    public static final SoundEvent f_11738_ = sound("f_11738_");
    public static final SoundEvent f_11745_ = sound("f_11745_");
    public static final SoundEvent f_11778_ = sound("f_11778_");
    public static final SoundEvent f_11852_ = sound("f_11852_");
    public static final SoundEvent f_11858_ = sound("f_11858_");
    public static final SoundEvent f_11860_ = sound("f_11860_");
    public static final SoundEvent f_11871_ = sound("f_11871_");
    public static final SoundEvent f_11878_ = sound("f_11878_");
    public static final SoundEvent f_11881_ = sound("f_11881_");
    public static final SoundEvent f_11884_ = sound("f_11884_");
    public static final SoundEvent f_11886_ = sound("f_11886_");
    public static final SoundEvent f_11887_ = sound("f_11887_");
    public static final SoundEvent f_11893_ = sound("f_11893_");
    public static final SoundEvent f_11894_ = sound("f_11894_");
    public static final SoundEvent f_11908_ = sound("f_11908_");
    public static final SoundEvent f_11913_ = sound("f_11913_");
    public static final SoundEvent f_11931_ = sound("f_11931_");
    public static final SoundEvent f_11937_ = sound("f_11937_");
    public static final SoundEvent f_12019_ = sound("f_12019_");
    public static final SoundEvent f_12188_ = sound("f_12188_");
    public static final SoundEvent f_12317_ = sound("f_12317_");
    public static final SoundEvent f_12322_ = sound("f_12322_");
    public static final SoundEvent f_12323_ = sound("f_12323_");
    public static final SoundEvent f_12346_ = sound("f_12346_");
    public static final SoundEvent f_12363_ = sound("f_12363_");
    public static final SoundEvent f_12388_ = sound("f_12388_");
    public static final SoundEvent f_12404_ = sound("f_12404_");
    public static final SoundEvent f_12417_ = sound("f_12417_");
    public static final SoundEvent f_12419_ = sound("f_12419_");
    public static final SoundEvent f_12420_ = sound("f_12420_");
    public static final SoundEvent f_12421_ = sound("f_12421_");
    public static final SoundEvent f_12457_ = sound("f_12457_");
    public static final SoundEvent f_12473_ = sound("f_12473_");
    public static final SoundEvent f_12507_ = sound("f_12507_");
    public static final SoundEvent f_12508_ = sound("f_12508_");
    public static final SoundEvent f_12509_ = sound("f_12509_");
    public static final SoundEvent f_12513_ = sound("f_12513_");
    public static final SoundEvent f_12556_ = sound("f_12556_");
    public static final SoundEvent f_12619_ = sound("f_12619_");
    public static final SoundEvent f_12626_ = sound("f_12626_");
    public static final SoundEvent f_12627_ = sound("f_12627_");
    public static final SoundEvent f_12628_ = sound("f_12628_");
    public static final SoundEvent f_12629_ = sound("f_12629_");
    public static final SoundEvent f_12633_ = sound("f_12633_");
    public static final SoundEvent f_12634_ = sound("f_12634_");
    public static final SoundEvent f_12635_ = sound("f_12635_");
    public static final SoundEvent f_12638_ = sound("f_12638_");
    public static final SoundEvent f_144050_ = sound("f_144050_");
    public static final SoundEvent f_144054_ = sound("f_144054_");
    public static final SoundEvent f_144242_ = sound("f_144242_");
    public static final SoundEvent f_144243_ = sound("f_144243_");
    public static final SoundEvent f_144245_ = sound("f_144245_");
    public static final SoundEvent f_215750_ = sound("f_215750_");
    public static final SoundEvent f_215763_ = sound("f_215763_");
    public static final SoundEvent f_215771_ = sound("f_215771_");
    public static final SoundEvent f_215776_ = sound("f_215776_");
    public static final SoundEvent f_215779_ = sound("f_215779_");
    public static final SoundEvent f_276532_ = sound("f_276532_");
}
