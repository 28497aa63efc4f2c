// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.effect;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;

/** An effect on an entity: which, how long, how strong. */
public class MobEffectInstance implements Comparable<MobEffectInstance> {
    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;

    public MobEffectInstance(MobEffect effect) { this(effect, 0, 0); }

    public MobEffectInstance(MobEffect effect, int duration) { this(effect, duration, 0); }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible,
            boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier, other.ambient, other.visible, other.showIcon);
    }

    public MobEffect m_19544_() { return effect; }
    public MobEffect getEffect() { return effect; }
    public int m_19557_() { return duration; }
    public int getDuration() { return duration; }
    public int m_19564_() { return amplifier; }
    public int getAmplifier() { return amplifier; }
    public boolean m_19571_() { return ambient; }
    public boolean isAmbient() { return ambient; }
    public boolean m_19572_() { return visible; }
    public boolean isVisible() { return visible; }
    public boolean m_19575_() { return showIcon; }
    public boolean showIcon() { return showIcon; }
    public boolean m_267633_() { return duration == -1; }
    public boolean isInfiniteDuration() { return m_267633_(); }
    public boolean m_267577_(int ticks) { return m_267633_() || duration > ticks; }
    public boolean endsWithin(int ticks) { return !m_267633_() && duration <= ticks; }

    /** Takes the stronger or longer of the two; true when anything changed. */
    public boolean m_19558_(MobEffectInstance other) {
        if (other.effect != effect) return false;
        boolean changed = false;
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (other.amplifier == amplifier && (other.duration > duration || other.m_267633_())) {
            duration = other.duration;
            changed = true;
        }
        if (other.ambient != ambient || other.visible != visible || other.showIcon != showIcon) {
            ambient = other.ambient;
            visible = other.visible;
            showIcon = other.showIcon;
            changed = true;
        }
        return changed;
    }
    public boolean update(MobEffectInstance other) { return m_19558_(other); }

    /** One tick: applies the effect's tick and counts down; false once it has run out. */
    public boolean m_19552_(LivingEntity entity, Runnable onChange) {
        if (duration > 0 || m_267633_()) {
            if (effect.m_6584_(duration, amplifier)) effect.m_6742_(entity, amplifier);
            if (!m_267633_()) duration--;
        }
        return duration > 0 || m_267633_();
    }
    public boolean tick(LivingEntity entity, Runnable onChange) { return m_19552_(entity, onChange); }

    public String m_19576_() { return effect.m_19481_(); }
    public String getDescriptionId() { return m_19576_(); }

    /**
     * No effect id is written, so the tag alone does not say which effect it was.
     */
    public CompoundTag m_19555_(CompoundTag tag) {
        tag.m_128405_("Amplifier", amplifier);
        tag.m_128405_("Duration", duration);
        tag.m_128379_("Ambient", ambient);
        tag.m_128379_("ShowParticles", visible);
        tag.m_128379_("ShowIcon", showIcon);
        return tag;
    }

    @Override
    public int compareTo(MobEffectInstance o) {
        return Integer.compare(o.duration, duration);
    }

    @Override
    public String toString() {
        return m_19576_() + " x " + (amplifier + 1) + ", Duration: " + duration;
    }
}
