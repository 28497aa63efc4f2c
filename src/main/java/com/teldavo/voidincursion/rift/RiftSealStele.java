package com.teldavo.voidincursion.rift;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.ships.VoidShips;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A stele that, fed a stone of its grade or higher, holds a ward around it for a while. The ward itself is kept in
 * {@link RiftWards}; the block only shows whether it is lit.
 */
public class RiftSealStele extends Block {

    public static final BooleanProperty LIT = BlockStateProperties.f_61443_;

    /** A plinth under a tall stone. */
    private static final VoxelShape SHAPE = Shapes.m_83110_(
            Block.m_49796_(2.0, 0.0, 2.0, 14.0, 4.0, 14.0),
            Block.m_49796_(4.0, 4.0, 5.0, 12.0, 24.0, 11.0));

    private final int grade;

    public RiftSealStele(int grade, BlockBehaviour.Properties properties) {
        super(properties);

        // Clamped so REACH[grade] in feed and in the tooltip always stays within the array.
        this.grade = RiftWards.Rules.grade(grade);

        // A stele starts unlit, with no ward recorded.
        m_49959_(f_49792_.m_61090_().m_61124_(LIT, false));
    }

    /** The least grade of stone this stele runs on. */
    public int grade() {
        return grade;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(LIT);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Only a ServerLevel reaches feed. The first check answers SUCCESS without touching any
        // ward.
        if (level.m_5776_()) return InteractionResult.SUCCESS;
        if (!(level instanceof ServerLevel server)) return InteractionResult.PASS;

        // PASS is the fallback result given for a failed feed.
        return FailSoft.get("Void rifts", "feeding a Rift Seal Stele", () -> feed(state, server, pos, player, hand), InteractionResult.PASS);
    }

    /** Feed the stele the stone in hand, or, empty-handed, read it. */
    private InteractionResult feed(BlockState state, ServerLevel level, BlockPos pos, Player player, InteractionHand hand) {
        String ns = "teldavo_void_incursion";
        ItemStack held = player.m_21120_(hand);
        long now = level.m_46467_();
        RiftWards wards = RiftWards.of(level);
        // until() gives zero for a stele never fed, so it reads as dark below.
        long until = wards.until(pos);
        int reach = RiftWards.Rules.REACH[grade];

        int stone = stoneGrade(held);

        // Not a stone. A held non-stone item passes, and only an empty hand gets a reading.
        if (stone < 0) {
            // Empty-handed, the stele tells how long its ward still holds, or that it is dark.
            if (!held.m_41619_()) return InteractionResult.PASS;

            player.m_5661_(until > now
                    ? Component.m_237110_("message." + ns + ".stele.sealing", reach, RiftWards.Rules.minutesLeft(until, now))
                    : Component.m_237110_("message." + ns + ".stele.dark", gradeName(grade)), true);

            return InteractionResult.CONSUME;
        }

        // Stones below the stele's grade are refused, and none is taken.
        if (!RiftWards.Rules.feeds(grade, stone)) {
            player.m_5661_(Component.m_237110_("message." + ns + ".stele.finer", gradeName(grade)), true);

            return InteractionResult.CONSUME;
        }

        // Checked before a stone is taken, so a stone that would add nothing stays in hand.
        if (RiftWards.Rules.full(until, now)) {
            player.m_5661_(Component.m_237110_("message." + ns + ".stele.full", RiftWards.Rules.MOST_MINUTES), true);

            return InteractionResult.CONSUME;
        }

        long fed = RiftWards.Rules.fedUntil(until, now);

        // Replaces any earlier record for this spot, grade included.
        wards.seal(pos, grade, fed);

        if (!player.m_150110_().f_35937_) held.m_41774_(1);

        // Light the stele and schedule a tick for when the ward runs out.
        if (!state.m_61143_(LIT)) level.m_7731_(pos, state.m_61124_(LIT, true), 3);
        // fed - now is at most 600 minutes, which is 720000 ticks, so the int cap is never
        // reached. Ticks scheduled by earlier feeds still fire and reschedule in m_213897_.
        level.m_186460_(pos, this, (int) Math.min(Integer.MAX_VALUE, fed - now));

        level.m_5594_(null, pos, SoundEvents.f_276532_, SoundSource.BLOCKS, 1f, 0.8f);
        level.m_8767_(ParticleTypes.f_123809_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.5, pos.m_123343_() + 0.5, 20, 0.3, 0.5, 0.3, 0.5);

        player.m_5661_(Component.m_237110_("message." + ns + ".stele.fed", reach, RiftWards.Rules.minutesLeft(fed, now)), true);

        return InteractionResult.CONSUME;
    }

    /** The grade of stone in hand, or -1 for anything that is not one. */
    static int stoneGrade(ItemStack stack) {
        if (stack.m_41619_()) return -1;

        // The first entry of VoidShips.STONES the stack matches gives the grade. Indexes from 4 up
        // are refused by feeds.
        for (int g = 0; g < VoidShips.STONES.size(); g++) {
            if (stack.m_204117_(VoidShips.STONES.get(g))) return g;
        }

        return -1;
    }

    /**
     * The scheduled tick for when the ward runs out: if the stele was fed since, it schedules itself for the new end;
     * otherwise it forgets the ward and goes dark.
     */
    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        FailSoft.run("Void rifts", "a Rift Seal Stele going dark", () -> {
            RiftWards wards = RiftWards.of(level);

            long until = wards.until(pos);
            long now = level.m_46467_();

            // A tick left over from an earlier feed lands here while the ward still holds, and
            // waits for the new end.
            if (until > now) {
                level.m_186460_(pos, this, (int) Math.min(Integer.MAX_VALUE, until - now));

                return;
            }

            // Reached only once the ward has run out.
            wards.forget(pos);

            if (state.m_61143_(LIT)) level.m_7731_(pos, state.m_61124_(LIT, false), 3);
        });
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState now, boolean moved) {
        // Only a removal of the block, not a change of its own state, forgets the ward.
        if (!state.m_60713_(now.m_60734_()) && level instanceof ServerLevel server) {
            FailSoft.run("Void rifts", "forgetting a broken Rift Seal Stele", () -> RiftWards.of(server).forget(pos));
        }

        super.m_6810_(state, level, pos, now, moved);
    }

    @Override
    public void m_5871_(ItemStack stack, BlockGetter level, List<Component> lines, TooltipFlag flag) {
        super.m_5871_(stack, level, lines, flag);

        String ns = "teldavo_void_incursion";

        lines.add(Component.m_237110_("tooltip." + ns + ".stele.reach", RiftWards.Rules.REACH[grade], RiftWards.Rules.holdPercent(grade))
                .m_130940_(ChatFormatting.GRAY));
        lines.add(Component.m_237110_("tooltip." + ns + ".stele.stones", gradeName(grade), RiftWards.Rules.STONE_MINUTES, 10)
                .m_130940_(ChatFormatting.GRAY));
    }

    /** The name of a grade of stone. */
    static Component gradeName(int grade) {
        // Clamped so any int indexes GRADES.
        return Component.m_237115_("message.teldavo_void_incursion.stele.grade" + "." + RiftWards.Rules.GRADES[RiftWards.Rules.grade(grade)]);
    }
}
