// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** A player's item cooldowns, counted in ticks. */
public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>();
    private int tickCount;

    public ItemCooldowns() {}

    public boolean m_41519_(Item item) { return m_41521_(item, 0.0F) > 0.0F; }

    /** The share (1..0) of the item's cooldown still to run. */
    public float m_41521_(Item item, float partialTick) {
        int[] c = cooldowns.get(item);
        if (c == null) return 0.0F;
        float total = c[1] - c[0];
        float left = c[1] - (tickCount + partialTick);
        return total <= 0 ? 0.0F : Math.max(0.0F, Math.min(1.0F, left / total));
    }

    public void m_41524_(Item item, int ticks) {
        cooldowns.put(item, new int[] {tickCount, tickCount + ticks});
    }

    public void m_41527_(Item item) { cooldowns.remove(item); }

    public void m_41518_() { tick(); }

    public void tick() {
        tickCount++;
        for (Iterator<int[]> it = cooldowns.values().iterator(); it.hasNext();) {
            if (it.next()[1] <= tickCount) it.remove();
        }
    }
}
