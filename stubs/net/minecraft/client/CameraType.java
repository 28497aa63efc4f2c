// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client;

/** The three views. */
public enum CameraType {
    FIRST_PERSON(true, false),
    THIRD_PERSON_BACK(false, false),
    THIRD_PERSON_FRONT(false, true);

    private final boolean firstPerson;
    private final boolean mirrored;

    CameraType(boolean firstPerson, boolean mirrored) {
        this.firstPerson = firstPerson;
        this.mirrored = mirrored;
    }

    public boolean m_90612_() {
        return firstPerson;
    }

    public boolean isFirstPerson() {
        return firstPerson;
    }

    public boolean m_90613_() {
        return mirrored;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    /** The next view in turn. */
    public CameraType m_90614_() {
        return values()[(ordinal() + 1) % values().length];
    }

    public CameraType cycle() {
        return m_90614_();
    }
}
