// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity.player;

/**
 * What a player may do. Some callers use the SRG field names, some the Mojang ones: both getters
 * of the owning player bring the two sets together (whichever side changed last wins).
 */
public class Abilities {
    public boolean f_35934_;    // invulnerable
    public boolean f_35935_;    // flying
    public boolean f_35936_;    // mayfly
    public boolean f_35937_;    // instabuild
    public boolean f_35938_ = true; // mayBuild
    public boolean invulnerable;
    public boolean flying;
    public boolean mayfly;
    public boolean instabuild;
    public boolean mayBuild = true;
    private boolean[] last = {false, false, false, false, true};
    private float flyingSpeed = 0.05F;
    private float walkingSpeed = 0.1F;

    /** Brings the SRG and Mojang fields together. */
    public Abilities sync() {
        // Unlike the game, which has one field per ability, the twin fields here differ until a
        // sync; a changed Mojang field wins, else the SRG value is copied over.
        boolean[] srg = {f_35934_, f_35935_, f_35936_, f_35937_, f_35938_};
        boolean[] moj = {invulnerable, flying, mayfly, instabuild, mayBuild};
        for (int i = 0; i < srg.length; i++) {
            boolean v = moj[i] != last[i] ? moj[i] : srg[i];
            srg[i] = moj[i] = last[i] = v;
        }
        f_35934_ = invulnerable = srg[0];
        f_35935_ = flying = srg[1];
        f_35936_ = mayfly = srg[2];
        f_35937_ = instabuild = srg[3];
        f_35938_ = mayBuild = srg[4];
        return this;
    }

    public float m_35942_() { return flyingSpeed; }
    public float getFlyingSpeed() { return flyingSpeed; }
    public void m_35943_(float speed) { flyingSpeed = speed; }
    public void setFlyingSpeed(float speed) { m_35943_(speed); }
    public float m_35947_() { return walkingSpeed; }
    public float getWalkingSpeed() { return walkingSpeed; }
    public void m_35948_(float speed) { walkingSpeed = speed; }
    public void setWalkingSpeed(float speed) { m_35948_(speed); }
}
