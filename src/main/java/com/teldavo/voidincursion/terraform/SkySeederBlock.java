/*
 * A block that owns a seeder block entity and carries a boolean lit flag in its state, which
 * starts false. On the server it installs a ticker that passes each tick to
 * SkySeederBlockEntity.serverTick. An empty-handed use shows that entity's status reading to the
 * player as an action-bar message. The item tooltip takes its numbers from SkySeederRules.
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

/** Releases the gas in its tank into the sky of the world it stands in. */
public class SkySeederBlock extends BaseEntityBlock {

    /**
     * The block entity sets this flag after each release cycle to whether that cycle let out any
     * gas.
     */
    public static final BooleanProperty LIT = BlockStateProperties.f_61443_;

    public SkySeederBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The flag is registered in createBlockStateDefinition before this runs, so every newly
        // placed seeder starts unlit.
        m_49959_(f_49792_.m_61090_().m_61124_(LIT, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(LIT);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Each placed seeder gets its own entity, which holds the tank, the energy buffer and the
        // last-release reading.
        return new SkySeederBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // The client gets no ticker, so releases and their bookkeeping happen only on the server.
        // The helper returns a ticker only when the type matches the seeder type, which is why the
        // lambda can cast the entity to SkySeederBlockEntity.
        return level.m_5776_() ? null
                : m_152132_(type, TerraformBlocks.SEEDER_TYPE.get(),
                        (lvl, pos, st, be) -> SkySeederBlockEntity.serverTick(lvl, pos, st,
                                (SkySeederBlockEntity) be));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // A held item passes the click on, so items keep their own use on this block; only a bare
        // hand asks for the reading.
        if (!player.m_21120_(hand).m_41619_()) return InteractionResult.PASS;
        if (!level.m_5776_() && level.m_7702_(pos) instanceof SkySeederBlockEntity seeder) {
            // The status component is copied before styling, so the aqua colour goes on a new
            // component; true shows it in the action bar rather than chat.
            player.m_5661_(seeder.status(level).m_6881_().m_130940_(ChatFormatting.AQUA), true);
        }
        // Gives success on the client and consume on the server, so both sides agree that the
        // click was handled.
        return InteractionResult.m_19078_(level.m_5776_());
    }

    @Override
    public void m_5871_(ItemStack stack, BlockGetter level, List<Component> tip,
                        TooltipFlag flag) {
        String k = "tooltip.teldavo_void_incursion.sky_seeder.";
        // Fills the use line with the per-cycle maximum (1000 mB) and the price per bucket (2000
        // FE) from SkySeederRules, so the tooltip follows those constants.
        tip.add(Component.m_237110_(k + "use", SkySeederRules.RELEASE_MB, SkySeederRules.FE_PER_BUCKET)
                .m_130940_(ChatFormatting.GRAY));
        tip.add(Component.m_237115_(k + "scale").m_130940_(ChatFormatting.DARK_GRAY));
        tip.add(Component.m_237115_(k + "ground").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
