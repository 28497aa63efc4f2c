// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * A sound's settings. Each is kept under its SRG and its Mojang name (volume / f_119573_ ...); the
 * getters read the SRG field unless only the Mojang one was changed from its start value.
 */
public abstract class AbstractSoundInstance implements SoundInstance {
    protected final SoundSource f_119571_;
    protected final ResourceLocation f_119572_;
    protected float f_119573_ = 1.0F;
    protected float volume = 1.0F;
    protected float f_119574_ = 1.0F;
    protected float pitch = 1.0F;
    protected double f_119575_;
    protected double x;
    protected double f_119576_;
    protected double y;
    protected double f_119577_;
    protected double z;
    protected boolean f_119578_;
    protected boolean looping;
    protected int f_119579_;
    protected int delay;
    protected Attenuation f_119580_ = Attenuation.LINEAR;
    protected Attenuation attenuation = Attenuation.LINEAR;
    protected boolean f_119582_;
    protected boolean relative;
    protected final RandomSource f_235065_;

    protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this(sound.m_11660_(), source, random);
    }

    protected AbstractSoundInstance(ResourceLocation location, SoundSource source, RandomSource random) {
        this.f_119572_ = location;
        this.f_119571_ = source;
        this.f_235065_ = random;
    }

    private static float pick(float srg, float mojang, float start) {
        // With 1.0 as the start value, setting the SRG field back to exactly 1.0 lets a changed
        // Mojang field win; Minecraft keeps one field, so the last write wins.
        return srg != start ? srg : mojang;
    }

    private static double pick(double srg, double mojang) {
        return srg != 0.0 ? srg : mojang;
    }

    @Override
    public ResourceLocation m_7904_() {
        return f_119572_;
    }

    @Override
    public SoundSource m_8070_() {
        return f_119571_;
    }

    @Override
    public boolean m_7775_() {
        return f_119578_ || looping;
    }

    @Override
    public boolean m_7796_() {
        return f_119582_ || relative;
    }

    @Override
    public int m_7766_() {
        return f_119579_ != 0 ? f_119579_ : delay;
    }

    @Override
    public float m_7769_() {
        // Gives the field alone, whereas Minecraft multiplies it by a sample of the sound's own
        // volume.
        return pick(f_119573_, volume, 1.0F);
    }

    public float getVolume() {
        return m_7769_();
    }

    @Override
    public float m_7783_() {
        // Gives the field alone, whereas Minecraft multiplies it by a sample of the sound's own
        // pitch.
        return pick(f_119574_, pitch, 1.0F);
    }

    public float getPitch() {
        return m_7783_();
    }

    @Override
    public double m_7772_() {
        return pick(f_119575_, x);
    }

    @Override
    public double m_7780_() {
        return pick(f_119576_, y);
    }

    @Override
    public double m_7778_() {
        return pick(f_119577_, z);
    }

    @Override
    public Attenuation m_7438_() {
        return f_119580_ != Attenuation.LINEAR ? f_119580_ : attenuation;
    }

    @Override
    public String toString() {
        return "SoundInstance[" + f_119572_ + "]";
    }
}
