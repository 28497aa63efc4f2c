/*
 * A crucible block whose one class serves every codex grade, each instance keeping the grade index
 * it was built with. Its state holds a facing and a lit flag, both given defaults in the
 * constructor and declared to the state builder. Placing, using and removing it all go through its
 * block entity: each block gets a new AlloyCrucibleBlockEntity, the non-client side gets a ticker
 * that hands off to AlloyCrucibleBlockEntity.serverTick, and using the block opens that entity for
 * a server player. When the block is replaced by a different one, the entity's contents are
 * dropped. The tooltip reads heat and speed from the codex grade at the stored index.
 */
package com.teldavo.voidincursion.alloy;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * The Crucible — one block class, one instance per codex grade. It faces away from the placer,
 * shows whether it is lit, and opens its block entity's menu when used.
 */
public class AlloyCrucibleBlock extends BaseEntityBlock {

    public static final DirectionProperty FACING =
            BlockStateProperties.f_61374_;

    public static final BooleanProperty LIT = BlockStateProperties.f_61443_;

    /**
     * An index into the codex's grade list. The tooltip looks up that grade's heat and speed with
     * it, so the value must lie inside that list.
     */
    private final int grade;

    public AlloyCrucibleBlock(int grade, BlockBehaviour.Properties properties) {
        super(properties);
        this.grade = grade;
        // Every new state starts facing north and unlit.
        m_49959_(m_49966_().m_61124_(FACING, Direction.NORTH).m_61124_(LIT, false));
    }

    /** The codex grade of this crucible. */
    public int grade() {
        return grade;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, LIT);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Only FACING is taken from the placement context, so a freshly placed crucible keeps the
        // default LIT of false.
        return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new AlloyCrucibleBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(
            Level level, BlockState state, BlockEntityType<T> type) {
        // The client gets no ticker. On the server the helper returns a ticker only when the asked
        // type matches the crucible's registered entity type, and that match is what makes the
        // cast in the lambda hold.
        return level.f_46443_ ? null
                : m_152132_(type, AlloyContent.CRUCIBLE_ENTITY.get(),
                        (tickLevel, tickPos, tickState, tickEntity) -> AlloyCrucibleBlockEntity.serverTick(tickLevel, tickPos, tickState, (AlloyCrucibleBlockEntity) tickEntity));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The client reports success and does nothing more; the menu is opened from the server
        // side.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        if (level.m_7702_(pos) instanceof AlloyCrucibleBlockEntity crucible
                && player instanceof ServerPlayer serverPlayer) {
            serverPlayer.m_5893_(crucible);
        }
        // CONSUME is returned on the server even when the entity or player check fails and no menu
        // opens.
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Contents drop only when the block itself changes, not on a state change within the same
        // block such as toggling LIT.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof AlloyCrucibleBlockEntity crucible) {
            Containers.m_19002_(level, pos, crucible);
            level.m_46717_(pos, this);
        }
        // The super call runs in every case, after any drop.
        super.m_6810_(state, level, pos, newState, moved);
    }

    @Override
    public void m_5871_(ItemStack stack, @Nullable BlockGetter level, List<Component> tooltip, TooltipFlag flag) {
        // The stored grade indexes the codex list directly. Heat and speed fill the translation's
        // arguments in that order.
        var g = AlloyCodex.get().grades.get(grade);
        String ns = AlloyCodex.NS;
        tooltip.add(Component.m_237110_("tooltip." + ns + ".crucible.grade", g.heat(), g.speed())
                .m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237115_("tooltip." + ns + ".crucible.use")
                .m_130940_(ChatFormatting.GRAY));
    }
}
