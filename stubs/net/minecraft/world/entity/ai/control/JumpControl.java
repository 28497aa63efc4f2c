// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

/** Makes a mob jump on its next tick. */
public class JumpControl {
    private final Mob mob;
    protected boolean jump;

    public JumpControl(Mob mob) { this.mob = mob; }

    public void m_24901_() { jump = true; }
    public void jump() { m_24901_(); }

    public void m_8124_() {
        mob.m_6862_(jump);
        jump = false;
    }
    public void tick() { m_8124_(); }
}
