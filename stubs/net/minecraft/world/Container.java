// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/** A fixed number of item slots. */
public interface Container {
    int f_146642_ = 64;

    int m_6643_();

    boolean m_7983_();

    ItemStack m_8020_(int slot);

    ItemStack m_7407_(int slot, int amount);

    ItemStack m_8016_(int slot);

    void m_6836_(int slot, ItemStack stack);

    void m_6596_();

    boolean m_6542_(Player player);

    void m_6211_();

    default int m_6893_() { return 64; }

    default void m_5856_(Player player) {}

    default void m_5785_(Player player) {}

    default boolean m_7013_(int slot, ItemStack stack) { return true; }

    default int m_18947_(Item item) {
        int n = 0;
        for (int i = 0; i < m_6643_(); i++) {
            ItemStack s = m_8020_(i);
            if (s.m_41720_() == item) n += s.m_41613_();
        }
        return n;
    }

    /** A block entity's container stays usable while the block entity is in place and the player within 8 blocks. */
    static boolean m_272074_(BlockEntity be, Player player) {
        return m_271806_(be, player, 8);
    }

    static boolean m_271806_(BlockEntity be, Player player, int reach) {
        Level level = be.m_58904_();
        var pos = be.m_58899_();
        if (level == null || level.m_7702_(pos) != be) return false;
        return player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5)
                <= (double) (reach * reach);
    }
}
