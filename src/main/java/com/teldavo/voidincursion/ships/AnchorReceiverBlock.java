/*
 * Defines a block with a single horizontal facing property that defaults to NORTH and is set from
 * the placement context. Used on the side where level.f_46443_ is false, it sends the player a
 * translated message naming that facing. On the other side it returns SUCCESS without a message.
 * Its item tooltip adds one gray translated line.
 */
package com.teldavo.voidincursion.ships;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The anchor receiver: a horizontally facing block placed toward the placer's
 * facing, which tells a player who uses it which way it faces.
 */
public class AnchorReceiverBlock extends HorizontalDirectionalBlock {
  /**
   * Prefix shared by the "berths" message key and the "way." facing-name keys, so both sets of
   * translations must sit under it.
   */
  private static final String KEY = "message.teldavo_void_incursion.anchor_receiver.";

  public AnchorReceiverBlock(final BlockBehaviour.Properties properties) {
    super(properties);
    // Sets the default state's facing to NORTH so that any state built before placement has a
    // defined value.
    this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH));
  }

  /**
   * The facing property has to be registered here, because setting a property that the state
   * definition lacks fails in both the constructor and placement.
   */
  @Override protected void m_7926_(final StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_54117_); }
  @Override public BlockState m_5573_(final BlockPlaceContext context) { return this.m_49966_().m_61124_(f_54117_, context.m_8125_()); }

  @Override
  public void m_5871_(final ItemStack stack, final BlockGetter level, final List<Component> lines, final TooltipFlag flag) {
    lines.add(Component.m_237115_("tooltip.teldavo_void_incursion.anchor_receiver").m_130940_(ChatFormatting.GRAY));
  }

  /** Tells the player which way this receiver faces. */
  @Override
  public InteractionResult m_6227_(final BlockState state, final Level level, final BlockPos pos,
      final Player player, final InteractionHand hand, final BlockHitResult hit) {
    // Answering SUCCESS on this side and CONSUME on the other means only one side builds and sends
    // the message.
    if (level.f_46443_) return InteractionResult.SUCCESS;
    // The facing's name is appended to KEY + "way." to pick its translation, which then fills the
    // argument of the "berths" message.
    player.m_5661_(Component.m_237110_(KEY + "berths",
        Component.m_237115_(KEY + "way." + state.m_61143_(f_54117_).m_122433_())), true);
    return InteractionResult.CONSUME;
  }
}
