package com.teldavo.voidincursion.ships;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.IFluidHandlerItem;

/**
 * Refilling a ship's air from fluids of either kind: true oxygen
 * (forge:oxygen) and raw air (forge:raw_air).
 */
public final class ShipOxygen {

    private ShipOxygen() {}

    /** Fluids tagged as oxygen. */
    public static final TagKey<Fluid> OXYGEN = FluidTags.create(new ResourceLocation("forge", "oxygen"));
    /** Fluids tagged as raw air. */
    public static final TagKey<Fluid> RAW_AIR = FluidTags.create(new ResourceLocation("forge", "raw_air"));

    private static final String KEY = "message.teldavo_void_incursion.air.";

    /**
     * Feeds an uncrewed ship's air on the server: from its cargo hold, and
     * while it is at rest from the fluid stores around it.
     */
    static void feed(VoidShip ship, boolean atRest) {
        // Only uncrewed ships on the server are fed. The hold is drained before the docks, so
        // stored items fill the tanks first.
        if (ship.m_9236_().f_46443_ || ship.crewed()) return;
        fromHold(ship);
        if (atRest) docked(ship);
        ShipAtmosphere.docked(ship);
    }

    /**
     * Drains up to {@code want} seconds of either gas from a handler.
     *
     * Oxygen is taken first, then raw air, each at its own rate read
     * from {@link ShipAir.Rules#mbPerSecond}.
     */
    static int draw(IFluidHandler h, int want) {
        int got = 0;
        // Oxygen is the first pass and raw air the second. Both passes stop as soon as want is
        // met.
        for (int pass = 0; pass < 2 && got < want; pass++) {
            TagKey<Fluid> tag = pass == 0 ? OXYGEN : RAW_AIR;
            // pass == 1 selects the raw-air rate, so each gas is converted at its own mB per
            // second.
            int per = ShipAir.Rules.mbPerSecond(pass == 1);
            for (int t = 0; t < h.getTanks() && got < want; t++) {
                FluidStack in = h.getFluidInTank(t);
                if (in.isEmpty() || !in.getFluid().m_205067_(tag)) continue;
                // Only whole seconds, and never more than the tank holds.
                int seconds = Math.min(want - got, in.getAmount() / per);
                if (seconds <= 0) continue;
                // A simulated drain comes first because the handler may give less than asked. The
                // real drain then requests only whole seconds of what it offered.
                FluidStack would = h.drain(new FluidStack(in, seconds * per), IFluidHandler.FluidAction.SIMULATE);
                int whole = would.getAmount() / per;
                if (whole <= 0) continue;
                FluidStack out = h.drain(new FluidStack(in, whole * per), IFluidHandler.FluidAction.EXECUTE);
                // got counts what was actually drained, not what was asked for.
                got += out.getAmount() / per;
            }
        }
        return got;
    }

    /** Whether an item holds any oxygen or raw air. */
    public static boolean carries(ItemStack stack) {
        if (stack.m_41619_()) return false;
        IFluidHandlerItem h = stack.getCapability(ForgeCapabilities.FLUID_HANDLER_ITEM).resolve().orElse(null);
        if (h == null) return false;
        for (int t = 0; t < h.getTanks(); t++) {
            FluidStack in = h.getFluidInTank(t);
            if (!in.isEmpty() && (in.getFluid().m_205067_(OXYGEN) || in.getFluid().m_205067_(RAW_AIR))) return true;
        }
        return false;
    }

    /**
     * Pours one held item's air into the tanks, bounded by what the tanks
     * can take, and gives back the container the handler left.
     */
    static void pour(VoidShip ship, Player player, InteractionHand hand) {
        // room is in the same units draw returns, so the pour can never overfill the tanks.
        int room = ship.airMost() - ship.air();
        if (room <= 0) {
            player.m_5661_(Component.m_237115_(KEY + "full"), true);
            return;
        }
        ItemStack held = player.m_21120_(hand);
        ItemStack one = held.m_255036_(1);
        IFluidHandlerItem h = one.getCapability(ForgeCapabilities.FLUID_HANDLER_ITEM).resolve().orElse(null);
        if (h == null) return;
        // Only the one-item stack is drained. The held stack is changed afterwards, and only if
        // something was drawn.
        int got = draw(h, room);
        if (got <= 0) return;

        ship.setAir(ship.air() + got);
        // The held item is spent and the container handed back only when this check fails. The
        // sound and message play either way.
        if (!player.m_150110_().f_35937_) {
            held.m_41774_(1);
            ItemStack back = h.getContainer();
            if (held.m_41619_()) player.m_21008_(hand, back);
            else if (!player.m_150109_().m_36054_(back)) player.m_36176_(back, false);
        }
        ship.m_9236_().m_6263_(null, ship.m_20185_(), ship.m_20186_(), ship.m_20189_(),
                SoundEvents.f_11778_, SoundSource.NEUTRAL, 0.5F, 1.6F);
        player.m_5661_(Component.m_237110_(KEY + "poured", got, ShipFleet.Rules.share(ship.air(), ship.airMost())), true);
    }

    /** While the ship has a spirit and its settings call for a refill, the hold gives up what it stores. */
    static void fromHold(VoidShip ship) {
        if (!ship.spirited()) return;
        int at = ShipModules.Settings.airRefill(ship.systems().settings());
        if (!ShipAir.Rules.refills(ship.air(), ship.airMost(), at)) return;
        Container hold = ship.cargo();
        int got = 0;
        for (int i = 0; i < hold.m_6643_() && ship.air() + got < ship.airMost(); i++) {
            ItemStack stack = hold.m_8020_(i);
            if (stack.m_41619_() || stack.m_41613_() != 1) continue; // single items only: the container replaces the slot
            IFluidHandlerItem h = stack.getCapability(ForgeCapabilities.FLUID_HANDLER_ITEM).resolve().orElse(null);
            if (h == null) continue;
            // The limit shrinks as got grows, so later slots only fill what is still free.
            int drawn = draw(h, ship.airMost() - ship.air() - got);
            if (drawn <= 0) continue;
            got += drawn;
            // The slot takes whatever container the handler leaves after draining.
            hold.m_6836_(i, h.getContainer());
        }
        // When nothing was drawn, the hold is not marked changed and no message is sent.
        if (got <= 0) return;
        hold.m_6596_();
        ship.setAir(ship.air() + got);
        ship.tellAboard(KEY + "spirit", got, ShipFleet.Rules.share(ship.air(), ship.airMost()));
    }

    /**
     * Draws air from fluid-holding block entities within a block of the
     * hull, each asked from the side that faces the ship's middle.
     */
    static void docked(VoidShip ship) {
        int room = ship.airMost() - ship.air();
        if (room <= 0) return;
        // The hull box is grown by one block on every side. Its centre decides which face each
        // store is asked from.
        AABB box = ship.m_20191_().m_82400_(1.0);
        Vec3 middle = box.m_82399_();
        int got = 0;
        // These are the chunk columns covering the grown box, taken from its floored corners.
        int cx0 = SectionPos.m_123171_(Mth.m_14107_(box.f_82288_));
        int cx1 = SectionPos.m_123171_(Mth.m_14107_(box.f_82291_));
        int cz0 = SectionPos.m_123171_(Mth.m_14107_(box.f_82290_));
        int cz1 = SectionPos.m_123171_(Mth.m_14107_(box.f_82293_));
        for (int cx = cx0; cx <= cx1 && got < room; cx++) {
            for (int cz = cz0; cz <= cz1 && got < room; cz++) {
                LevelChunk chunk = ship.m_9236_().m_7726_().m_7131_(cx, cz);
                if (chunk == null) continue;
                // Iterates a copy of the chunk's block entities.
                for (BlockEntity source : List.copyOf(chunk.m_62954_().values())) {
                    if (got >= room) break;
                    BlockPos pos = source.m_58899_();
                    // Only block entities whose block centre lies inside the grown box count.
                    if (!box.m_82393_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5)) continue;
                    // This is the face pointing from the block toward the ship's middle.
                    Direction face = Direction.m_122366_(middle.f_82479_ - (pos.m_123341_() + 0.5),
                            middle.f_82480_ - (pos.m_123342_() + 0.5), middle.f_82481_ - (pos.m_123343_() + 0.5));
                    IFluidHandler h = source.getCapability(ForgeCapabilities.FLUID_HANDLER, face).resolve().orElse(null);
                    if (h == null) continue;
                    // Each store is asked only for the room still left.
                    got += draw(h, room - got);
                }
            }
        }
        if (got <= 0) return;
        ship.setAir(ship.air() + got);
        ship.tellAboard(KEY + "docked", got, ShipFleet.Rules.share(ship.air(), ship.airMost()));
    }
}
