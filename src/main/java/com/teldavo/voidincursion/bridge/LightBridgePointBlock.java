/*
 * Keeps the light bridge record in step with this horizontal facing block. On the server,
 * placement notes who set the point down and whether they were sneaking, the placed hook then
 * writes it into LightBridges with its facing, removal takes it out, and a use hands off to
 * LightBridgePairs.used. Each server-side call runs through FailSoft, so an error in the bridge
 * code does not stop the block being placed, broken or used.
 */
package com.teldavo.voidincursion.bridge;

import com.teldavo.voidincursion.FailSoft;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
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
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A light bridge point. Set two down within reach of each other and they pair into a bridge; sneaking with empty
 * hands holds one up so it can be paired by hand with another.
 */
public class LightBridgePointBlock extends HorizontalDirectionalBlock {
	public static final BooleanProperty LIT = BlockStateProperties.f_61443_;

	private static final String KEY = "message.teldavo_void_incursion.light_bridge.";

	public LightBridgePointBlock(BlockBehaviour.Properties properties) {
		super(properties);
		// Default state faces north and is unlit; placement then replaces the facing.
		m_49959_(f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH).m_61124_(LIT, false));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// Both properties must be declared here, or setting them in the constructor and on
		// placement would fail.
		builder.m_61104_(f_54117_, LIT);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// Note who sets the point down, and whether sneaking, before the placed hook runs.
		if (!context.m_43725_().f_46443_) {
			// The note is kept per player, and LightBridgePairs.settle only takes it for the same
			// position on the same game tick, so it has to be made before the block is written.
			FailSoft.run(LightBridgePairs.FEATURE, "noting who sets a light bridge point down",
					() -> LightBridgePairs.placing(context.m_43725_(), context.m_8083_(),
							context.m_43723_(), context.m_7078_()));
		}
		// This is the facing the placed hook reads back and hands to LightBridges.placed.
		return m_49966_().m_61124_(f_54117_, context.m_8125_());
	}

	/**
	 * Writes a newly set point into the light bridges' record, facing the way it was set down.
	 */
	@Override
	public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
		super.m_6807_(state, level, pos, old, moved);
		// An old state that was already this block means only the point's state changed, so it is
		// not written into the record a second time.
		if (level.f_46443_ || old.m_60713_(this) || !(level instanceof ServerLevel server)) {
			return;
		}
		Direction facing = state.m_61143_(f_54117_);
		FailSoft.run("Light bridges", "setting a light bridge point down",
				() -> LightBridges.placed(server, pos.m_7949_(), facing));
	}

	@Override
	public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState now, boolean moved) {
		// Only a change to another block counts as taking the point away; a state change on the
		// same point keeps it in the record.
		if (!level.f_46443_ && !now.m_60713_(this) && level instanceof ServerLevel server) {
			FailSoft.run("Light bridges", "taking a light bridge point away",
					() -> LightBridges.removed(server, pos.m_7949_()));
		}
		super.m_6810_(state, level, pos, now, moved);
	}

	@Override
	public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		if (!(level instanceof ServerLevel server)) {
			// The client just answers success, and the server decides what the use means.
			return InteractionResult.SUCCESS;
		}
		// A failing call must not kill the action without ever answering.
		Component said = FailSoft.get(LightBridgePairs.FEATURE, "a light bridge point used",
				() -> LightBridgePairs.used(server, pos.m_7949_(), player),
				Component.m_237115_(KEY + "waits"));
		// The answer goes to the action bar, and it falls back to the waiting message when used
		// fails.
		player.m_5661_(said, true);
		return InteractionResult.CONSUME;
	}

	@Override
	public void m_5871_(ItemStack stack, BlockGetter level, List<Component> lines, TooltipFlag flag) {
		lines.add(Component.m_237115_("tooltip.teldavo_void_incursion.light_bridge_point").m_130940_(ChatFormatting.GRAY));
		lines.add(Component.m_237115_("tooltip.teldavo_void_incursion.light_bridge_point.choose").m_130940_(ChatFormatting.DARK_GRAY));
	}
}
