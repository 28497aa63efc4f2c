// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * A sound ticked while it plays until stopped. tick / m_7788_ and canStartSilent / m_7784_ are the
 * Mojang and SRG names of one method each: a subclass may override either, calling either reaches it.
 */
public abstract class AbstractTickableSoundInstance extends AbstractSoundInstance implements TickableSoundInstance {
    private boolean stopped;
    private boolean inTick;
    private boolean inSilent;

    protected AbstractTickableSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        super(sound, source, random);
    }

    @Override
    public boolean m_7801_() {
        return stopped;
    }

    public boolean isStopped() {
        return m_7801_();
    }

    /** stop */
    protected final void m_119609_() {
        this.stopped = true;
        this.f_119578_ = false;
        this.looping = false;
    }

    protected final void stop() {
        m_119609_();
    }

    @Override
    public void m_7788_() {
        if (inTick) {
            return;
        }
        inTick = true;
        try {
            tick();
        } finally {
            inTick = false;
        }
    }

    /**
     * When a subclass overrides neither name, ticking does nothing here, whereas Minecraft leaves
     * tick abstract so every subclass must give one.
     */
    public void tick() {
        if (inTick) {
            return;
        }
        inTick = true;
        try {
            m_7788_();
        } finally {
            inTick = false;
        }
    }

    @Override
    public boolean m_7784_() {
        if (inSilent) {
            return false;
        }
        inSilent = true;
        try {
            return canStartSilent();
        } finally {
            inSilent = false;
        }
    }

    public boolean canStartSilent() {
        if (inSilent) {
            return false;
        }
        inSilent = true;
        try {
            return m_7784_();
        } finally {
            inSilent = false;
        }
    }
}
