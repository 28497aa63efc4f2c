// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

/** A kind of status effect; plain effects do nothing each tick. */
public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private String descriptionId;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    /** Named effects of the vanilla table. */
    MobEffect(MobEffectCategory category, int color, String name) {
        this(category, color);
        this.descriptionId = "effect.minecraft." + name;
    }

    public MobEffectCategory m_19483_() { return category; }
    public MobEffectCategory getCategory() { return category; }
    public int m_19484_() { return color; }
    public int getColor() { return color; }
    public boolean m_19486_() { return category == MobEffectCategory.BENEFICIAL; }
    public boolean isBeneficial() { return m_19486_(); }
    public boolean m_8093_() { return false; }
    public boolean isInstantenous() { return m_8093_(); }
    /** getDescriptionId: "effect.<namespace>.<path>" of its registry id. */
    public String m_19481_() {
        if (descriptionId == null) {
            net.minecraft.resources.ResourceLocation id = net.minecraftforge.registries.ForgeRegistries.MOB_EFFECTS.getKey(this);
            // Without a registry id this gives effect.unregistered; the real class gives
            // effect.unregistered_sadface.
            if (id == null) return "effect.unregistered";
            descriptionId = "effect." + id.m_135827_() + "." + id.m_135815_();
        }
        return descriptionId;
    }
    public String getDescriptionId() { return m_19481_(); }

    /**
     * Empty here, and the next method never reports a tick as due; the real class heals, poisons,
     * withers or feeds here for the vanilla effects.
     */
    public void m_6742_(LivingEntity entity, int amplifier) {}
    public void applyEffectTick(LivingEntity entity, int amplifier) { m_6742_(entity, amplifier); }
    public boolean m_6584_(int duration, int amplifier) { return false; }
    public boolean isDurationEffectTick(int duration, int amplifier) { return m_6584_(duration, amplifier); }

    @Override
    public String toString() { return m_19481_(); }
}
