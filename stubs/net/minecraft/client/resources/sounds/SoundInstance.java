// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.resources.sounds;

import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/** A sound being played (nothing is heard here). */
public interface SoundInstance {
    /** Seeds for createUnseededRandom. */
    AtomicLong SEEDS = new AtomicLong(System.nanoTime());

    /** createUnseededRandom */
    static RandomSource m_235150_() {
        return RandomSource.m_216335_(SEEDS.incrementAndGet() * 0x9E3779B97F4A7C15L);
    }

    static RandomSource createUnseededRandom() {
        return m_235150_();
    }

    /** getLocation */
    ResourceLocation m_7904_();

    /** getSource */
    SoundSource m_8070_();

    /** isLooping */
    boolean m_7775_();

    /** isRelative */
    boolean m_7796_();

    /** getDelay */
    int m_7766_();

    /** getVolume */
    float m_7769_();

    /** getPitch */
    float m_7783_();

    double m_7772_();

    double m_7780_();

    double m_7778_();

    /** getAttenuation */
    Attenuation m_7438_();

    /** canStartSilent */
    default boolean m_7784_() {
        return false;
    }

    /** How a sound fades with distance. */
    enum Attenuation {
        NONE,
        LINEAR
    }
}
