// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.effect;

/** The vanilla effects, under their SRG and Mojang names (the same objects). */
public final class MobEffects {
    private MobEffects() {}

    /**
     * These are all plain effects with no attribute modifiers, so speed, slowness, strength and
     * the rest change no attributes here.
     */
    public static final MobEffect f_19596_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0x33EBFF, "speed");
    public static final MobEffect f_19597_ = new MobEffect(MobEffectCategory.HARMFUL, 0x8BAFE0, "slowness");
    public static final MobEffect f_19598_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0xD9C043, "haste");
    public static final MobEffect f_19599_ = new MobEffect(MobEffectCategory.HARMFUL, 0x4A4217, "mining_fatigue");
    public static final MobEffect f_19600_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0xFFC700, "strength");
    /**
     * Instant health, instant damage and saturation report false from isInstantenous here, unlike
     * the real ones, which are instant.
     */
    public static final MobEffect f_19601_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0xF82423, "instant_health");
    public static final MobEffect f_19602_ = new MobEffect(MobEffectCategory.HARMFUL, 0xA9656A, "instant_damage");
    public static final MobEffect f_19603_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0xFDFF84, "jump_boost");
    public static final MobEffect f_19604_ = new MobEffect(MobEffectCategory.HARMFUL, 0x551D4A, "nausea");
    public static final MobEffect f_19605_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0xCD5CAB, "regeneration");
    public static final MobEffect f_19606_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0x9146F0, "resistance");
    public static final MobEffect f_19607_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0xFF9900, "fire_resistance");
    public static final MobEffect f_19608_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0x98DAC0, "water_breathing");
    public static final MobEffect f_19609_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0xF6F6F6, "invisibility");
    public static final MobEffect f_19610_ = new MobEffect(MobEffectCategory.HARMFUL, 0x1F1F23, "blindness");
    public static final MobEffect f_19611_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0xC2FF66, "night_vision");
    public static final MobEffect f_19612_ = new MobEffect(MobEffectCategory.HARMFUL, 0x587653, "hunger");
    public static final MobEffect f_19613_ = new MobEffect(MobEffectCategory.HARMFUL, 0x484D48, "weakness");
    public static final MobEffect f_19614_ = new MobEffect(MobEffectCategory.HARMFUL, 0x87A363, "poison");
    public static final MobEffect f_19615_ = new MobEffect(MobEffectCategory.HARMFUL, 0x736156, "wither");
    public static final MobEffect f_19616_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0xF87D23, "health_boost");
    public static final MobEffect f_19617_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0x2552A5, "absorption");
    public static final MobEffect f_19618_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0xF82423, "saturation");
    public static final MobEffect f_19619_ = new MobEffect(MobEffectCategory.NEUTRAL, 0x94A061, "glowing");
    public static final MobEffect f_19620_ = new MobEffect(MobEffectCategory.HARMFUL, 0xCEFFFF, "levitation");
    public static final MobEffect f_19621_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0x59C106, "luck");
    public static final MobEffect f_19590_ = new MobEffect(MobEffectCategory.HARMFUL, 0xC0A44D, "unluck");
    public static final MobEffect f_19591_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0xF3CFB9, "slow_falling");
    public static final MobEffect f_19592_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0x1DC2D1, "conduit_power");
    public static final MobEffect f_19593_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0x88A3BE, "dolphins_grace");
    public static final MobEffect f_19594_ = new MobEffect(MobEffectCategory.NEUTRAL, 0x0B6138, "bad_omen");
    public static final MobEffect f_19595_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0x44FF44, "hero_of_the_village");
    public static final MobEffect f_216964_ = new MobEffect(MobEffectCategory.HARMFUL, 0x292721, "darkness");

    public static final MobEffect MOVEMENT_SPEED = f_19596_;
    public static final MobEffect MOVEMENT_SLOWDOWN = f_19597_;
    public static final MobEffect DIG_SPEED = f_19598_;
    public static final MobEffect DIG_SLOWDOWN = f_19599_;
    public static final MobEffect DAMAGE_BOOST = f_19600_;
    public static final MobEffect HEAL = f_19601_;
    public static final MobEffect HARM = f_19602_;
    public static final MobEffect JUMP = f_19603_;
    public static final MobEffect CONFUSION = f_19604_;
    public static final MobEffect REGENERATION = f_19605_;
    public static final MobEffect DAMAGE_RESISTANCE = f_19606_;
    public static final MobEffect FIRE_RESISTANCE = f_19607_;
    public static final MobEffect WATER_BREATHING = f_19608_;
    public static final MobEffect INVISIBILITY = f_19609_;
    public static final MobEffect BLINDNESS = f_19610_;
    public static final MobEffect NIGHT_VISION = f_19611_;
    public static final MobEffect HUNGER = f_19612_;
    public static final MobEffect WEAKNESS = f_19613_;
    public static final MobEffect POISON = f_19614_;
    public static final MobEffect WITHER = f_19615_;
    public static final MobEffect HEALTH_BOOST = f_19616_;
    public static final MobEffect ABSORPTION = f_19617_;
    public static final MobEffect SATURATION = f_19618_;
    public static final MobEffect GLOWING = f_19619_;
    public static final MobEffect LEVITATION = f_19620_;
    public static final MobEffect LUCK = f_19621_;
    public static final MobEffect UNLUCK = f_19590_;
    public static final MobEffect SLOW_FALLING = f_19591_;
    public static final MobEffect CONDUIT_POWER = f_19592_;
    public static final MobEffect DOLPHINS_GRACE = f_19593_;
    public static final MobEffect BAD_OMEN = f_19594_;
    public static final MobEffect HERO_OF_THE_VILLAGE = f_19595_;
    public static final MobEffect DARKNESS = f_216964_;
}
