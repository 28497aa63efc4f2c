// Stand-in for Minecraft 1.20.1 (not the real class): only what the host's part needs, written from the game's callers.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

/**
 * What a player's use packets do on the server: a hand used in the air or on a block, each after
 * Forge's right-click event (a cancelled one answers its cancellation result).
 */
public class ServerPlayerGameMode {

    /** useItem: an item used in the air; nothing while it cools down. */
    public InteractionResult m_6261_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        // There is no spectator check and a creative player's stack count is not restored, though
        // the game's useItem does both.
        if (player.m_36335_().m_41519_(stack.m_41720_())) return InteractionResult.PASS;
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, hand);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        InteractionResultHolder<ItemStack> used = stack.m_41682_(level, player, hand);
        if (used.m_19089_() != InteractionResult.FAIL && used.m_19095_() != stack) player.m_21008_(hand, used.m_19095_());
        return used.m_19089_();
    }

    /**
     * useItemOn: a hand used on a block: the block's own use first (unless the player sneaks with
     * something in hand), then the held item's use on it.
     */
    public InteractionResult m_7179_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.m_82425_();
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit);
        // Only cancellation is read: the event's use-block and use-item denials, Forge's
        // onItemUseFirst and the spectator's block menu are all skipped.
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        if (!player.m_36341_() || player.m_21205_().m_41619_() && player.m_21206_().m_41619_()) {
            BlockState state = level.m_8055_(pos);
            InteractionResult used = state.m_60734_().m_6227_(state, level, pos, player, hand, hit);
            if (used.m_19077_()) return used;
        }
        if (stack.m_41619_() || player.m_36335_().m_41519_(stack.m_41720_())) return InteractionResult.PASS;
        return stack.m_41661_(new UseOnContext(player, hand, hit));
    }
}
