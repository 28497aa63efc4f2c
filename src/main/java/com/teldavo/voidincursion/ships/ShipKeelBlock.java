/*
 * Defines the keel block that ships are built from. It keeps a horizontal facing, owns a
 * ShipKeelBlockEntity that ticks only on the server, and passes main-hand use on to that entity.
 * Holding a blueprint where the creative-raise rules allow it raises the ship at once; otherwise
 * the keel's normal use runs. If the block is replaced before the ship has risen, it drops the
 * blueprint for the keel's kind and look.
 */
package com.teldavo.voidincursion.ships;

import com.teldavo.voidincursion.FailSoft;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * 飞舟的龙骨方块：带水平朝向，右键使用以建造舰船。
 */
public class ShipKeelBlock extends BaseEntityBlock {
    /**
     * The same facing property that horizontal directional blocks use, so states and models share
     * one key.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    public ShipKeelBlock(BlockBehaviour.Properties props) {
        super(props);
        // The default state faces south until placement sets the real facing.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.SOUTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // Facing is taken from the placement context when the block is set down.
        return this.m_49966_().m_61124_(FACING, ctx.m_8125_());
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    @Nullable
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ShipKeelBlockEntity(pos, state);
    }

    /** 龙骨实体只在服务端运转。 */
    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // The client gets no ticker; on the server a ticker is returned only when the type matches
        // the registered keel entity type.
        return level.f_46443_ ? null : m_152132_(type, ShipBlueprints.KEEL_ENTITY.get(),
                (lv, pos, s, be) -> ShipKeelBlockEntity.serverTick(lv, pos, s, be));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Off-hand clicks pass, so one click runs the keel at most once.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        // The client only reports success; all changes happen on the server.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        if (level.m_7702_(pos) instanceof ShipKeelBlockEntity keel
                && level instanceof ServerLevel server) {
            // 手握蓝图且规则允许时立即升起，否则按常规使用龙骨
            boolean raise = player.m_21120_(hand).m_41720_() instanceof ShipBlueprintItem
                    && ShipCreativeRaise.Rules.raises(player.m_150110_().f_35937_, ShipCreativeRaise.creativeRaise());
            // Whether to raise is decided before entering FailSoft.run, which then runs only the
            // chosen keel action.
            FailSoft.run("Ship blueprints", "using a ship's keel", () -> {
                if (raise) keel.raiseAtOnce(server, player);
                else keel.used(server, player);
            });
        }
        // CONSUME is returned on the server even when no keel entity is found at the position.
        return InteractionResult.CONSUME;
    }

    /** 方块被换掉时，尚未升起且已定型号的龙骨掉落对应蓝图。 */
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState now, boolean isMoving) {
        // Runs only when the block itself changes, not on a state-only change such as facing, and
        // never for a keel that has risen or has no kind.
        if (!state.m_60713_(now.m_60734_()) && !level.f_46443_
                && level.m_7702_(pos) instanceof ShipKeelBlockEntity keel && !keel.risen()
                && keel.kind() != null)
            Block.m_49840_(level, pos,
                    ShipBlueprintItem.of(keel.kind(), keel.look()));
        // The drop check runs before the super call, because removing a base entity block also
        // removes its block entity.
        super.m_6810_(state, level, pos, now, isMoving);
    }
}
