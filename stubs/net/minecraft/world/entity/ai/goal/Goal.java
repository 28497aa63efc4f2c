// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

/** One behaviour of a mob, run by a {@link GoalSelector}. */
public abstract class Goal {
    /** What a goal takes hold of; two running goals never share a flag. */
    public enum Flag { MOVE, LOOK, JUMP, TARGET }

    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    public abstract boolean m_8036_();
    public boolean canUse() { return m_8036_(); }
    public boolean m_8045_() { return m_8036_(); }
    public boolean canContinueToUse() { return m_8045_(); }
    public boolean m_6767_() { return true; }
    public boolean isInterruptable() { return m_6767_(); }
    public void m_8056_() {}
    public void start() { m_8056_(); }
    public void m_8041_() {}
    public void stop() { m_8041_(); }
    public boolean m_183429_() { return false; }
    public boolean requiresUpdateEveryTick() { return m_183429_(); }
    public void m_8037_() {}
    public void tick() { m_8037_(); }

    public void m_7021_(EnumSet<Flag> flags) {
        this.flags.clear();
        this.flags.addAll(flags);
    }
    public void setFlags(EnumSet<Flag> flags) { m_7021_(flags); }
    public EnumSet<Flag> m_7684_() { return flags; }
    public EnumSet<Flag> getFlags() { return flags; }

    protected int m_183277_(int ticks) { return m_183429_() ? ticks : (ticks + 1) / 2; }
    protected int adjustedTickDelay(int ticks) { return m_183277_(ticks); }
    protected static int m_186073_(int ticks) { return (ticks + 1) / 2; }
    protected static int reducedTickDelay(int ticks) { return m_186073_(ticks); }

    @Override
    public String toString() { return getClass().getSimpleName(); }
}
