// Stand-in for Forge 47 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraftforge.client.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.color.block.BlockColor;
import net.minecraft.client.color.item.ItemColor;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.Event;

/** Collects tint handlers for items and blocks. */
public abstract class RegisterColorHandlersEvent extends Event {
    /** Item tints, kept by item. */
    public static class Item extends RegisterColorHandlersEvent {
        private final Map<net.minecraft.world.item.Item, ItemColor> colors = new LinkedHashMap<>();

        public Item() {
        }

        public void register(ItemColor color, ItemLike... items) {
            for (ItemLike i : items) {
                // The handler is only recorded in this event's map here, unlike Forge, which hands
                // it to the game's ItemColors.
                colors.put(i.m_5456_(), color);
            }
        }

        public Map<net.minecraft.world.item.Item, ItemColor> registered() {
            return Collections.unmodifiableMap(colors);
        }

        /** The tint of a stack's layer by its handler, -1 when it has none. */
        public int colour(net.minecraft.world.item.ItemStack stack, int layer) {
            ItemColor c = colors.get(stack.m_41720_());
            return c == null ? -1 : c.m_92671_(stack, layer);
        }
    }

    /** Block tints, kept by block. */
    public static class Block extends RegisterColorHandlersEvent {
        private final Map<net.minecraft.world.level.block.Block, BlockColor> colors = new LinkedHashMap<>();

        public Block() {
        }

        public void register(BlockColor color, net.minecraft.world.level.block.Block... blocks) {
            for (net.minecraft.world.level.block.Block b : blocks) {
                colors.put(b, color);
            }
        }

        public Map<net.minecraft.world.level.block.Block, BlockColor> registered() {
            return Collections.unmodifiableMap(colors);
        }
    }
}
