package com.teldavo.voidincursion.slumber;

import com.teldavo.voidincursion.FailSoft;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.InventoryCarrier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Used in the main hand with something in the off hand, the talisman binds
 * that thing to you (or, sneaking, unbinds it if it is yours).
 *
 * Used with an empty off hand, it finds the nearest thing bound to you --
 * in another player's inventory, lying in the world, or carried by a mob --
 * names where it is, and draws a particle beam to it for a few seconds.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public class TrackingTalisman extends Item {

    public static final String BOUND = "teldavo_void_incursion_bound";
    static final String OWNER = "Owner";
    static final String NAME = "Name";
    /** Persistent-data key on the keeper holding the beam's target and end time. */
    static final String BEAM = "teldavo_void_incursion.trackBeam";
    private static final String KEY = "message.teldavo_void_incursion.tracking.";

    public TrackingTalisman(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack talisman = player.m_21120_(hand);
        // Only the main hand acts, because the off hand holds the thing to bind or is left empty
        // to track.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResultHolder.m_19098_(talisman);
        // The client does nothing, so binding and searching happen only on the server.
        if (level.f_46443_ || !(player instanceof ServerPlayer keeper)) return InteractionResultHolder.m_19090_(talisman);
        FailSoft.run("The void's lull", "a tracking talisman used", () -> {
            ItemStack other = keeper.m_21206_();
            if (other.m_41619_()) {
                track(keeper);
            } else {
                tie(keeper, other);
            }
        });
        // The cooldown is set whatever the outcome, even when nothing is found or the work fails.
        // 40 ticks is 2s.
        keeper.m_36335_().m_41524_(this, SlumberRules.TALISMAN_COOLDOWN);
        return InteractionResultHolder.m_19096_(talisman);
    }

    static void tie(ServerPlayer keeper, ItemStack thing) {
        // No tag means the thing is free to bind. Any tag at all means someone already holds it.
        CompoundTag thread = thing.m_41737_(BOUND);
        if (thread == null) {
            CompoundTag tied = thing.m_41698_(BOUND);
            tied.m_128362_(OWNER, keeper.m_20148_());
            tied.m_128359_(NAME, keeper.m_36316_().getName());
            keeper.m_5661_(Component.m_237110_(KEY + "bound", new Object[]{thing.m_41786_()}), true);
            keeper.m_9236_().m_5594_(null, keeper.m_20183_(), SoundEvents.f_11887_, SoundSource.PLAYERS, 0.8f, 1.4f);
            return;
        }
        // A tag with no owner counts as someone else's, so it can be neither claimed nor unbound
        // here.
        if (!thread.m_128403_(OWNER) || !thread.m_128342_(OWNER).equals(keeper.m_20148_())) {
            keeper.m_5661_(Component.m_237110_(KEY + "theirs", new Object[]{thing.m_41786_(), thread.m_128461_(NAME)}), true);
            return;
        }
        // Unbinding is only reached after the owner check, so sneaking never strips another
        // player's binding.
        if (keeper.m_6144_()) {
            thing.m_41749_(BOUND);
            keeper.m_5661_(Component.m_237110_(KEY + "unbound", new Object[]{thing.m_41786_()}), true);
        } else {
            keeper.m_5661_(Component.m_237110_(KEY + "yours", new Object[]{thing.m_41786_()}), true);
        }
    }

    /** Whether a thing's bound to this player. */
    static boolean boundTo(ItemStack stack, UUID owner) {
        // An empty stack is never bound.
        CompoundTag thread = stack.m_41619_() ? null : stack.m_41737_(BOUND);
        return thread != null && thread.m_128403_(OWNER) && thread.m_128342_(OWNER).equals(owner);
    }

    /** The first stack in a store that is bound to this player. */
    @Nullable
    static ItemStack boundIn(Container store, UUID owner) {
        // Stops at the first match in slot order, so one bound stack stands for the whole store.
        for (int i = 0; i < store.m_6643_(); i++) {
            ItemStack stack = store.m_8020_(i);
            if (boundTo(stack, owner)) return stack;
        }
        return null;
    }

    /** A found thing: whoever carries it, or the thing itself where it lies. */
    record Found(Entity holder, ItemStack thing) {}

    /**
     * The nearest of this keeper's own bound things: in any other player's
     * inventory in the level, or lying or carried within the track reach.
     */
    @Nullable
    static Found nearest(ServerPlayer keeper) {
        ServerLevel level = keeper.m_284548_();
        UUID me = keeper.m_20148_();
        Found best = null;
        double bestD = Double.MAX_VALUE;
        // In other players' inventories
        for (ServerPlayer other : level.m_6907_()) {
            if (other == keeper) continue;
            ItemStack thing = boundIn(other.m_150109_(), me);
            if (thing == null) continue;
            // Both loops rank by the same distance measure, so a player and a nearby entity
            // compete fairly for nearest.
            double d = other.m_20280_(keeper);
            if (d < bestD) {
                bestD = d;
                best = new Found(other, thing);
            }
        }
        // Lying in the world, in mobs' inventories, and in mobs' equipment
        AABB near = keeper.m_20191_().m_82400_(SlumberRules.TRACK_REACH);
        // Players inside the box are left to the first loop. Their inventories and equipment are
        // not searched again here.
        for (Entity e : level.m_6249_(keeper, near,
                candidate -> candidate instanceof ItemEntity || candidate instanceof LivingEntity)) {
            ItemStack thing = null;
            if (e instanceof ItemEntity drop && boundTo(drop.m_32055_(), me)) {
                thing = drop.m_32055_();
            } else if (e instanceof InventoryCarrier carrier
                    && !(e instanceof Player)) {
                thing = boundIn(carrier.m_35311_(), me);
            }
            // Equipment is only checked when the mob's inventory held nothing bound.
            if (thing == null && e instanceof LivingEntity living && !(e instanceof Player)) {
                for (EquipmentSlot slot : EquipmentSlot.values()) {
                    if (boundTo(living.m_6844_(slot), me)) {
                        thing = living.m_6844_(slot);
                        break;
                    }
                }
            }
            if (thing == null) continue;
            double d = e.m_20280_(keeper);
            if (d < bestD) {
                bestD = d;
                best = new Found(e, thing);
            }
        }
        return best;
    }

    /** Names the nearest bound thing's whereabouts and starts the beam to it. */
    static void track(ServerPlayer keeper) {
        Found found = nearest(keeper);
        if (found == null) {
            keeper.m_5661_(Component.m_237115_(KEY + "none"), true);
            return;
        }
        // The distance is reported in whole blocks.
        int blocks = Math.round(found.holder().m_20270_(keeper));
        if (found.holder() instanceof ItemEntity) {
            keeper.m_5661_(Component.m_237110_(KEY + "lying",
                    new Object[]{found.thing().m_41786_(), blocks}), false);
        } else {
            keeper.m_5661_(Component.m_237110_(KEY + "found",
                    new Object[]{found.thing().m_41786_(), blocks, found.holder().m_5446_()}), false);
        }
        // The beam's target and end time, redrawn by the keeper's ticks
        CompoundTag beam = new CompoundTag();
        // The target is kept by entity id and looked up again in the keeper's level on every
        // redraw. If it can't be found, the beam ends.
        beam.m_128405_("Id", found.holder().m_19879_());
        // 10 seconds is 200 ticks from now, so the beam lasts that long unless the target
        // disappears first.
        beam.m_128356_("Until", keeper.m_9236_().m_46467_() + SlumberRules.BEAM_SECONDS * 20L);
        // This overwrites any earlier beam, so a keeper has at most one at a time.
        keeper.getPersistentData().m_128365_(BEAM, beam);
        // The first frame is drawn at once instead of waiting for the next redraw tick.
        draw(keeper, found.holder());
        keeper.m_9236_().m_5594_(null, keeper.m_20183_(), SoundEvents.f_144054_,
                SoundSource.PLAYERS, 1f, 1.6f);
    }

    /** A particle line from the keeper's eyes to the middle of the target, sent to the keeper. */
    static void draw(ServerPlayer keeper, Entity to) {
        Vec3 from = keeper.m_146892_();
        Vec3 end = to.m_20182_().m_82520_(0, to.m_20206_() / 2.0, 0);
        Vec3 way = end.m_82546_(from);
        double length = way.m_82553_();
        // When the keeper's eyes and the target sit at the same point there is no direction, and
        // normalising would divide by zero.
        if (length < 0.001) return;
        // A unit step puts one particle per block.
        Vec3 step = way.m_82490_(1.0 / length);
        // At 25.7 blocks this gives 25 particles. At 100 blocks it gives 60, drawn along the first
        // 60 blocks only.
        int points = SlumberRules.beamPoints(length);
        for (int i = 1; i <= points; i++) {
            Vec3 at = from.m_82549_(step.m_82490_(i));
            keeper.m_284548_().m_8624_(keeper, ParticleTypes.f_123810_, true,
                    at.f_82479_, at.f_82480_, at.f_82481_, 1, 0, 0, 0, 0);
        }
    }

    /** Redraws the beam while its target exists and its time lasts, then clears it. Server-side. */
    @SubscribeEvent
    public static void onKeeperTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase counts, so the work runs once per tick and not twice.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer keeper)) return;
        // Gated on the player's own tick count: every 10 ticks, or twice a second.
        if (keeper.f_19797_ % SlumberRules.BEAM_EVERY != 0) return;
        var beam = keeper.getPersistentData();
        if (!beam.m_128441_(BEAM)) return;
        FailSoft.run("The void's lull", "a tracking talisman's beam", () -> {
            CompoundTag carried = keeper.getPersistentData().m_128469_(BEAM);
            Entity to = keeper.m_9236_().m_6815_(carried.m_128451_("Id"));
            boolean fresh = keeper.m_9236_().m_46467_() <= carried.m_128454_("Until");
            // The beam is cleared when its target is gone, removed, or past its end time (the end
            // tick itself still draws).
            if (to == null || to.m_213877_() || !fresh) {
                keeper.getPersistentData().m_128473_(BEAM);
                return;
            }
            draw(keeper, to);
        });
    }

    /** Names the owner on a bound thing's tooltip. */
    @SubscribeEvent
    public static void onBoundTooltip(ItemTooltipEvent event) {
        FailSoft.run("The void's lull", "telling whose a bound thing is", () -> {
            CompoundTag thread = event.getItemStack().m_41737_(BOUND);
            // Only bound stacks get the owner line.
            if (thread == null) return;
            event.getToolTip().add(Component.m_237110_("tooltip.teldavo_void_incursion.tracking.bound",
                    new Object[]{thread.m_128461_(NAME)}).m_130940_(ChatFormatting.LIGHT_PURPLE));
        });
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip,
                        TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.teldavo_void_incursion.tracking_talisman")
                .m_130940_(ChatFormatting.GRAY));
    }
}
