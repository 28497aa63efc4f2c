/*
 * A block that keeps a horizontal facing, turned toward whoever places it. When used on the
 * server, it opens the shipwright's menu through its own menu provider.
 */
package com.teldavo.voidincursion.ships;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The shipwright's bench: placed facing the one who sets it down, and opening the shipwright's menu
 * when used.
 */
public class ShipwrightBenchBlock extends HorizontalDirectionalBlock {

    /** The menu's title, named once. */
    public static final Component TITLE = Component.m_237115_("container.teldavo_void_incursion.shipwrights_bench");

    /**
     * The default state faces north, so a state made without a placement context still has a
     * facing.
     */
    public ShipwrightBenchBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(this.f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH));
    }

    /**
     * The facing property must be declared here; otherwise the state cannot hold it, and setting
     * it in the constructor or on placement would fail.
     */
    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The placer's direction is reversed, so a player looking north gets a bench facing south,
        // toward them.
        return this.m_49966_().m_61124_(f_54117_, context.m_8125_().m_122424_());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The client only reports success; the menu is opened on the server alone.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        player.m_5893_(state.m_60750_(level, pos));
        return InteractionResult.CONSUME;
    }

    @Override
    public MenuProvider m_7246_(BlockState state, Level level, BlockPos pos) {
        // The menu is tied to this level and position, and takes the shared TITLE as its title.
        return new SimpleMenuProvider(
                (id, inventory, who) -> new ShipwrightMenu(id, inventory, ContainerLevelAccess.m_39289_(level, pos)),
                TITLE);
    }
}
