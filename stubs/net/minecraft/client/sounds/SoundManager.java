// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

/** Keeps the sounds playing (nothing is heard): tick ticks them and drops those that stopped. */
public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();

    /** play */
    public void m_120367_(SoundInstance sound) {
        // Added even at zero volume, unlike Minecraft, which skips a silent sound that cannot
        // start silent; an instance already playing is not added twice.
        if (!playing.contains(sound)) {
            playing.add(sound);
        }
    }

    public void play(SoundInstance sound) {
        m_120367_(sound);
    }

    /** isActive */
    public boolean m_120403_(SoundInstance sound) {
        return playing.contains(sound) && !(sound instanceof TickableSoundInstance t && t.m_7801_());
    }

    public boolean isActive(SoundInstance sound) {
        return m_120403_(sound);
    }

    /** stop */
    public void m_120399_(SoundInstance sound) {
        playing.remove(sound);
    }

    /** stopAll */
    public void m_120405_() {
        playing.clear();
    }

    /** stop by sound id and/or source (null matches any). */
    public void m_120386_(ResourceLocation id, SoundSource source) {
        playing.removeIf(s -> (id == null || id.equals(s.m_7904_())) && (source == null || source == s.m_8070_()));
    }

    /** Ticks each playing tickable sound, then drops those stopped (a sound that is not looping ends at once). */
    public void tick() {
        for (SoundInstance s : new ArrayList<>(playing)) {
            if (s instanceof TickableSoundInstance t) {
                t.m_7788_();
                if (t.m_7801_()) {
                    playing.remove(s);
                }
            } else if (!s.m_7775_()) {
                playing.remove(s);
            }
        }
    }

    public List<SoundInstance> playing() {
        return Collections.unmodifiableList(playing);
    }
}
