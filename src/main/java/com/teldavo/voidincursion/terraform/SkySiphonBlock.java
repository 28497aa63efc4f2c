/*
 * A block for the siphon entity, built the same way as the seeder block. It has a lit flag that
 * starts false, a server-only ticker that passes ticks to SkySiphonBlockEntity.serverTick, and a
 * model render shape. An empty-handed use has the entity either choose (when sneaking) or report
 * its status. The result is shown as an aqua action-bar message.
 */
package com.teldavo.voidincursion.terraform;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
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
import net.minecraft.world.phys.BlockHitResult;

public class SkySiphonBlock extends BaseEntityBlock {

    /**
     * The same shared lit property the seeder uses, and it also starts false.
     */
    public static final BooleanProperty LIT = BlockStateProperties.f_61443_;

    public SkySiphonBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(LIT, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(LIT);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SkySiphonBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // The client gets no ticker. The helper returns a ticker only when the type matches
        // SIPHON_TYPE, which is why the lambda can cast the entity.
        return level.m_5776_() ? null
                : m_152132_(type, TerraformBlocks.SIPHON_TYPE.get(),
                        (lvl, pos, st, be) -> SkySiphonBlockEntity.serverTick(lvl, pos, st,
                                (SkySiphonBlockEntity) be));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // A held item passes the click on; only a bare hand reads or chooses.
        if (!player.m_21120_(hand).m_41619_()) return InteractionResult.PASS;
        // Choosing and reading run only on the server, and only when the entity at the position is
        // a siphon.
        if (!level.m_5776_() && level.m_7702_(pos) instanceof SkySiphonBlockEntity siphon) {
            // Sneak-use chooses; plain use is the reading.
            Component said = player.m_6144_()
                    ? siphon.choose(level, false)
                    : siphon.status(level);
            // This block always passes false as choose's second argument. The reply is copied
            // before styling and shown in the action bar.
            player.m_5661_(said.m_6881_().m_130940_(ChatFormatting.AQUA), true);
        }
        // Gives success on the client and consume on the server, as the seeder block does.
        return InteractionResult.m_19078_(level.m_5776_());
    }

    @Override
    public void m_5871_(ItemStack stack, BlockGetter level, List<Component> tip,
                        TooltipFlag flag) {
        String k = "tooltip.teldavo_void_incursion.sky_siphon.";
        // The use line's argument is the literal 2000 rather than a named constant, so it changes
        // only here.
        tip.add(Component.m_237110_(k + "use", 2000)
                .m_130940_(ChatFormatting.GRAY));
        tip.add(Component.m_237115_(k + "choose").m_130940_(ChatFormatting.GRAY));
        tip.add(Component.m_237115_(k + "burn").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
