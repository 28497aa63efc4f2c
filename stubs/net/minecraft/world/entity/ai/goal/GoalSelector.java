// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * A mob's goals by priority (lower runs first). Each tick: running goals that can no longer go on
 * stop; idle goals that can start do so when none of their flags is held by a goal that may not
 * be replaced; then every running goal ticks.
 */
public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final EnumSet<Goal.Flag> disabledFlags = EnumSet.noneOf(Goal.Flag.class);

    public GoalSelector() {}

    public void m_25352_(int priority, Goal goal) { availableGoals.add(new WrappedGoal(priority, goal)); }
    public void addGoal(int priority, Goal goal) { m_25352_(priority, goal); }

    public void m_262460_(Predicate<Goal> filter) {
        for (WrappedGoal w : new ArrayList<>(availableGoals)) {
            if (filter.test(w.m_26015_())) {
                if (w.m_7620_()) w.m_8041_();
                availableGoals.remove(w);
            }
        }
        lockedFlags.values().removeIf(w -> !availableGoals.contains(w));
    }
    public void removeAllGoals(Predicate<Goal> filter) { m_262460_(filter); }

    public void m_25363_(Goal goal) {
        m_262460_(g -> g == goal);
    }
    public void removeGoal(Goal goal) { m_25363_(goal); }

    public Set<WrappedGoal> m_148105_() { return availableGoals; }
    public Set<WrappedGoal> getAvailableGoals() { return availableGoals; }

    public void m_25355_(Goal.Flag flag) { disabledFlags.add(flag); }
    public void disableControlFlag(Goal.Flag flag) { m_25355_(flag); }
    public void m_25374_(Goal.Flag flag) { disabledFlags.remove(flag); }
    public void enableControlFlag(Goal.Flag flag) { m_25374_(flag); }

    private boolean blocked(WrappedGoal w) {
        for (Goal.Flag f : w.m_7684_()) if (disabledFlags.contains(f)) return true;
        return false;
    }

    public void m_25373_() {
        for (WrappedGoal w : new ArrayList<>(availableGoals)) {
            if (w.m_7620_() && (blocked(w) || !w.m_8045_())) w.m_8041_();
        }
        lockedFlags.entrySet().removeIf(e -> !e.getValue().m_7620_());

        List<WrappedGoal> byPriority = new ArrayList<>(availableGoals);
        // Goals are tried in priority order here, whereas the game tries them in the order they
        // were added, with priority mattering only for replacing a flag holder.
        byPriority.sort(Comparator.comparingInt(WrappedGoal::m_26012_));
        for (WrappedGoal w : byPriority) {
            if (w.m_7620_() || blocked(w)) continue;
            boolean free = true;
            for (Goal.Flag f : w.m_7684_()) {
                WrappedGoal holder = lockedFlags.get(f);
                if (holder != null && !holder.m_26002_(w)) {
                    free = false;
                    break;
                }
            }
            if (!free || !w.m_8036_()) continue;
            for (Goal.Flag f : w.m_7684_()) {
                WrappedGoal holder = lockedFlags.get(f);
                if (holder != null) holder.m_8041_();
                lockedFlags.put(f, w);
            }
            w.m_8056_();
        }
        m_186081_(true);
    }
    public void tick() { m_25373_(); }

    /**
     * The argument is ignored and every running goal ticks, unlike the game, which with false
     * ticks only goals that ask for an update every tick.
     */
    public void m_186081_(boolean all) {
        for (WrappedGoal w : new ArrayList<>(availableGoals)) {
            if (w.m_7620_()) w.m_8037_();
        }
    }
    public void tickRunningGoals(boolean all) { m_186081_(all); }
}
