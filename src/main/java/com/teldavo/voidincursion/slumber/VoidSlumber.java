package com.teldavo.voidincursion.slumber;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.VoidRegistries;
import com.teldavo.voidincursion.space.CultivationLink;
import com.teldavo.voidincursion.space.VoidAir;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.npc.InventoryCarrier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

/**
 * The void's lull: a burst that puts the living around the caster to sleep. Players are dazed; mobs
 * fall asleep where they stand and can be robbed while they sleep; a robbed mob wakes furious and
 * hunts whoever took from it.
 *
 * It can fail. Whether it holds is decided by SlumberRules from the target's realm and maximum
 * health against the caster's might.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class VoidSlumber {
    private VoidSlumber() {}

    static final String FEATURE = "The void's lull";

    private static final String KEY = "message.teldavo_void_incursion.slumber.";

    /** Set when the lull itself turned the mob's AI off, so waking knows to turn it back on. */
    static final String STILLED = "teldavo_void_incursion.slumberStilled";

    /** UUIDs of the players who took from the sleeper, oldest first. */
    static final String THIEVES = "teldavo_void_incursion.slumberThieves";

    /**
     * The qi a sleeping cultivator held. Any gain while it sleeps is drained back; any loss becomes
     * the new held amount.
     */
    static final String HELD_QI = "teldavo_void_incursion.slumberQi";

    public static final RegistryObject<MobEffect> EFFECT =
            VoidRegistries.MOB_EFFECTS.register("void_slumber", SlumberEffect::new);

    static final class SlumberEffect extends MobEffect {
        SlumberEffect() {
            super(MobEffectCategory.HARMFUL, 0x8060C0);
        }
    }

    public static final RegistryObject<Item> TALISMAN =
            VoidRegistries.ITEMS.register("tracking_talisman", () -> new TrackingTalisman(new Item.Properties().m_41487_(1)));

    public static void init() {}

    /**
     * @param might the caster's strength, weighed by SlumberRules against each target's own.
     */
    public static void lull(LivingEntity source, int radius, int might) {
        if (!(source.m_9236_() instanceof ServerLevel level) || !source.m_6084_()) return;

        int count = 0;
        for (LivingEntity target : level.m_45976_(LivingEntity.class, source.m_20191_().m_82400_(radius))) {
            if (target == source || !target.m_6084_()) continue;
            if (target.m_20365_(source) || source.m_20363_(target)) continue;
            if (VoidAir.voidBorn(target.m_6095_())) continue;
            // Already asleep: the sleep is not renewed and its held qi is not read again.
            if (target.m_21023_(EFFECT.get())) continue;
            if (target instanceof Player player && (player.m_7500_() || player.m_5833_())) continue;

            // A creature whose realm cannot be read counts as rank 0.
            int theirRank = FailSoft.get(FEATURE, "reading a creature's realm",
                    () -> CultivationLink.rank(target), 0);
            int theirStrength = SlumberRules.might(theirRank, target.m_21233_());

            if (SlumberRules.resists(theirStrength, might)) {
                if (target instanceof Player player) {
                    player.m_5661_(Component.m_237115_(KEY + "resisted"), true);
                }
                continue;
            }

            if (target instanceof Player player) daze(player);
            else if (target instanceof Mob mob) sleep(mob, SlumberRules.sleepTicks(theirStrength, might));
            count++;
        }

        // Sound and particles only when at least one target was affected. The particles spread
        // over a quarter of the radius each way.
        if (count > 0) {
            level.m_8767_(ParticleTypes.f_123809_, source.m_20185_(), source.m_20186_() + source.m_20206_() / 2.0,
                    source.m_20189_(), 40, radius / 4.0, 1.0, radius / 4.0, 0.5);
            level.m_6263_(null, source.m_20185_(), source.m_20186_(), source.m_20189_(),
                    SoundEvents.f_144243_, SoundSource.HOSTILE, 1.5F, 0.5F);
        }
    }

    /**
     * A player is not put to sleep, only dazed: heavily slowed, weakened and in darkness for a while.
     */
    static void daze(Player player) {
        // 200 ticks at 20 per second. Amplifier 3 is Slowness IV, 1 is Weakness II.
        int ticks = 200;   // ten seconds
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, ticks, 3));             // SLOWNESS
        player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, ticks, 1));             // WEAKNESS
        player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, ticks, 0));            // DARKNESS
        player.m_5661_(Component.m_237115_(KEY + "lulled"), true);
    }

    /**
     * The mob lies still exactly where it stood, with no target and no path, until the effect ends.
     */
    static void sleep(Mob mob, int ticks) {
        // Nothing at all happens for zero or negative time, not even the talisman.
        if (ticks <= 0) return;   // no sleep to give

        // A cultivator is handed a talisman and has its qi noted, so gains while asleep can be undone.
        boolean cultivator = FailSoft.get(FEATURE, "knowing a cultivator", () -> CultivationLink.cultivator(mob), false);
        if (cultivator) {
            arm(mob);
            long held = FailSoft.get(FEATURE, "reading a sleeper's qi",
                    () -> CultivationLink.cultivatorQi(mob), -1L);
            // A failed read yields -1 and stores nothing, so the tick handler skips the qi check
            // for this sleeper.
            if (held >= 0) mob.getPersistentData().m_128356_(HELD_QI, held);
        }

        mob.m_7292_(new MobEffectInstance(EFFECT.get(), ticks, 0, false, true));

        // It must not walk off. Only AI we turned off ourselves is turned back on when it wakes.
        if (!mob.m_21525_()) {
            mob.m_21557_(true);
            mob.getPersistentData().m_128379_(STILLED, true);
        }
        mob.m_6710_(null);
        mob.m_21573_().m_26573_();

        // Force the sleeping pose directly.
        mob.m_20124_(Pose.SLEEPING);
    }

    /**
     * Puts a talisman in the mob's off hand. Whatever was there is moved into its inventory first; if
     * it has no inventory, or the item does not fit, the off hand is left alone.
     */
    static void arm(Mob mob) {
        ItemStack other = mob.m_6844_(EquipmentSlot.OFFHAND);
        // Already armed: repeat lulls add nothing.
        if (other.m_150930_(TALISMAN.get())) return;
        if (!other.m_41619_()) {
            if (!(mob instanceof InventoryCarrier carrier)) return;
            ItemStack left = carrier.m_35311_().m_19173_(other.m_41777_());
            if (!left.m_41619_()) {
                // Only part of it fit: take that part back out and keep the hand as it was.
                carrier.m_35311_().m_19170_(other.m_41720_(), other.m_41613_() - left.m_41613_());
                return;
            }
        }
        mob.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(TALISMAN.get()));
    }

    /** Is there a talisman in either hand. */
    static boolean holdsTalisman(Mob mob) {
        return mob.m_21205_().m_150930_(TALISMAN.get()) || mob.m_21206_().m_150930_(TALISMAN.get());
    }

    /** It is awake, one way or another, and it means to find out who robbed it. */
    static void wake(Mob mob) {
        CompoundTag data = mob.getPersistentData();
        // Dropped first, so the tick handler stops guarding qi as soon as waking starts.
        data.m_128473_(HELD_QI);

        if (data.m_128471_(STILLED)) {
            mob.m_21557_(false);
            data.m_128473_(STILLED);
        }
        // Only a mob still in the sleeping pose is stood up; any other pose is left alone.
        if (mob.m_20089_() == net.minecraft.world.entity.Pose.SLEEPING) {
            mob.m_20124_(net.minecraft.world.entity.Pose.STANDING);
        }

        // A list stored with any other element type reads as empty here.
        ListTag thieves = data.m_128437_(THIEVES, 11);   // 11: int-array tags, as UUIDs are stored
        if (!thieves.isEmpty()) {
            // The list is dropped before the fury, because wake can run more than once for one
            // sleep (expiry, removal, the tick fallback); a second call then finds no thieves and
            // no STILLED flag and does nothing more.
            data.m_128473_(THIEVES);
            fury(mob, thieves);
        }
    }

    /**
     * A robbed sleeper wakes with strength and speed for a minute and goes after one of its thieves.
     */
    static void fury(Mob mob, ListTag thieves) {
        if (!(mob.m_9236_() instanceof ServerLevel level)) return;

        // 1200 ticks at 20 per second; amplifier 1 makes both level II.
        int ticks = 1200;   // a minute
        mob.m_7292_(new MobEffectInstance(MobEffects.f_19600_, ticks, 1));   // STRENGTH
        mob.m_7292_(new MobEffectInstance(MobEffects.f_19596_, ticks, 1));   // SPEED

        // The nearest thief within 60 blocks; otherwise the first one found further off.
        ServerPlayer nearest = null;
        ServerPlayer farthest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (Tag raw : thieves) {
            UUID id = NbtUtils.m_129233_(raw);
            // Thieves not found in this level, dead or spectating are skipped.
            if (!(level.m_46003_(id) instanceof ServerPlayer player) || !player.m_6084_() || player.m_5833_()) continue;
            double d = player.m_20270_(mob);
            // A thief within 60 blocks that is not the nearest so far also lands here. That does
            // no harm, since farthest is only used when nobody is within 60. It is then the oldest
            // such thief in list order.
            if (d <= 60.0 && d < nearestDistance) { nearestDistance = d; nearest = player; }
            else if (farthest == null) farthest = player;
        }

        // A far thief is only hunted while the mob holds a talisman, and is told so.
        ServerPlayer target = nearest != null ? nearest : (holdsTalisman(mob) ? farthest : null);
        if (target != null) {
            mob.m_6710_(target);
            mob.m_6703_(target);
            if (nearest == null) {
                target.m_5661_(Component.m_237110_(KEY + "hunted", mob.m_5446_()), false);
            }
        }

        // Every player within 30 blocks learns that it woke furious.
        for (Player ally : level.m_6907_()) {
            // Players within 30 blocks get a status message, whether or not they robbed it.
            if (ally.m_20270_(mob) <= 30.0) {
                ally.m_5661_(Component.m_237110_(KEY + "furious", mob.m_5446_()), true);
            }
        }
        level.m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(),
                SoundEvents.f_12363_, SoundSource.HOSTILE, 1.0F, 1.2F);
    }

    /**
     * While the effect lasts, keeps the sleeper in its pose, stops it moving except downwards, and
     * holds its qi. Once the effect is gone but the lull's stilling remains, wakes it.
     */
    @SubscribeEvent
    public static void onSleeperTick(LivingEvent.LivingTickEvent event) {
        // Server side only; the client has no say in sleep or qi.
        if (!(event.getEntity() instanceof Mob mob) || mob.m_9236_().f_46443_) return;
        if (mob.m_21023_(EFFECT.get())) {
            FailSoft.run(FEATURE, "keeping a sleeper still", () -> {
                // Every tick, not set once, so anything that changes the pose is undone.
                if (mob.m_20089_() != Pose.SLEEPING) mob.m_20124_(Pose.SLEEPING);
                // Horizontal motion is zeroed and vertical motion is capped at zero, so it can
                // still fall but never rise or jump.
                mob.m_20334_(0, Math.min(0, mob.m_20184_().f_82480_), 0);

                // A sleeper cannot gain qi: any rise above what it held is drained again, and any
                // fall becomes the new held amount.
                CompoundTag data = mob.getPersistentData();
                if (!data.m_128441_(HELD_QI)) return;
                long now = CultivationLink.cultivatorQi(mob);
                long then = data.m_128454_(HELD_QI);
                // Held 100 and now 130: 30 is drained. Now 80: 80 becomes the held amount. A
                // negative reading changes nothing.
                if (now > then) {
                    CultivationLink.drainCultivatorQi(mob, now - then);
                } else if (now >= 0) {
                    data.m_128356_(HELD_QI, now);
                }
            });
        } else if (mob.m_21525_() && mob.getPersistentData().m_128471_(STILLED)) {
            FailSoft.run(FEATURE, "waking a sleeper", () -> wake(mob));
        }
    }

    /** The sleep ran out. */
    @SubscribeEvent
    public static void onSleepEnds(MobEffectEvent.Expired event) {
        MobEffectInstance effect = event.getEffectInstance();
        // The expired instance can be null, so it is checked before use.
        if (effect == null || effect.m_19544_() != EFFECT.get()) return;
        if (!(event.getEntity() instanceof Mob mob) || mob.m_9236_().f_46443_) return;
        FailSoft.run(FEATURE, "waking a sleeper", () -> wake(mob));
    }

    /**
     * Anything that lifts the effect ends the sleep too, and is treated exactly the same way: it
     * wakes, and it remembers.
     */
    @SubscribeEvent
    public static void onSleepLifted(MobEffectEvent.Remove event) {
        if (event.getEffect() != EFFECT.get()) return;
        if (!(event.getEntity() instanceof Mob mob) || mob.m_9236_().f_46443_) return;
        FailSoft.run(FEATURE, "waking a sleeper", () -> wake(mob));
    }

    /**
     * Interacting with a sleeping cultivator replaces the usual interaction; while the lull lasts it
     * opens the sleeper's inventory to the player.
     */
    @SubscribeEvent
    public static void onRobbing(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getTarget() instanceof Mob mob) || mob.m_20089_() != Pose.SLEEPING) return;
        boolean cultivator = FailSoft.get(FEATURE, "knowing a cultivator", () -> CultivationLink.cultivator(mob), false);
        if (!cultivator) return;
        // Cancelled on both sides, so the client also skips the usual interaction. A sleeping-pose
        // cultivator whose effect is gone is still cancelled, but nothing opens.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        if (!(event.getEntity() instanceof ServerPlayer thief)) return;
        if (!mob.m_21023_(EFFECT.get())) return;
        FailSoft.run(FEATURE, "robbing a sleeper", () -> rob(thief, mob));
    }

    static void rob(ServerPlayer thief, Mob mob) {
        SimpleContainer things = mob instanceof InventoryCarrier carrier ? carrier.m_35311_() : null;
        // No inventory, no slots, or nothing in any slot: the thief is told it is empty and no
        // menu opens.
        if (things == null || things.m_6643_() <= 0 || things.m_7983_()) {
            thief.m_5661_(Component.m_237110_(KEY + "empty", mob.m_5446_()), true);
            return;
        }
        // Ceiling division by nine, clamped to 1..6 rows: 10 slots give (10+8)/9 = 2 rows, and 60
        // slots give 7, cut to 6, so slots past 54 are never shown.
        int rows = Math.max(1, Math.min(6, (things.m_6643_() + 8) / 9));
        net.minecraft.network.chat.Component title = Component.m_237110_(KEY + "robbing", mob.m_5446_());
        thief.m_5893_(new SimpleMenuProvider((id, inventory, player) ->
                new RobMenu(id, inventory, mob, things, rows), title));
    }

    /**
     * Record that they were taken from, at most once each. Only the last ten thieves are kept.
     */
    static void remember(Mob mob, UUID thief) {
        CompoundTag data = mob.getPersistentData();
        ListTag thieves = data.m_128437_(THIEVES, 11);
        for (Tag raw : thieves) {
            if (NbtUtils.m_129233_(raw).equals(thief)) return;
        }
        thieves.add(NbtUtils.m_129226_(thief));
        while (thieves.size() > 10) thieves.remove(0);
        // Written back because a list read from a missing key is not stored in the tag.
        data.m_128365_(THIEVES, thieves);
    }

    /** Whether any slot that held something now holds less of it, something else, or nothing. */
    static boolean taken(List<ItemStack> before, Container after) {
        for (int i = 0; i < before.size() && i < after.m_6643_(); i++) {
            ItemStack was = before.get(i);
            ItemStack now = after.m_8020_(i);
            // Five arrows becoming three counts as taken. Five becoming eight, or a slot that was
            // empty, never does. Only slots present both in the snapshot and now are compared.
            if (!was.m_41619_() && (now.m_41619_() || !ItemStack.m_150942_(was, now) || now.m_41613_() < was.m_41613_())) {
                return true;
            }
        }
        return false;
    }

    /**
     * What the thief sees: the sleeper's inventory padded out to whole chest rows. Slots past its
     * end stay empty, and anything put into them is dropped at the mob.
     */
    static final class RobView implements Container {
        private final Mob mob;
        private final SimpleContainer things;
        private final int size;

        RobView(Mob mob, SimpleContainer things, int rows) {
            this.mob = mob;
            this.things = things;
            this.size = rows * 9;
        }

        @Override public int m_6643_() { return size; }
        @Override public boolean m_7983_() { return things.m_7983_(); }
        /**
         * Padding slots always read as empty.
         */
        @Override public ItemStack m_8020_(int slot) { return slot < things.m_6643_() ? things.m_8020_(slot) : ItemStack.f_41583_; }
        @Override public ItemStack m_7407_(int slot, int amount) {
            return slot < things.m_6643_() ? things.m_7407_(slot, amount) : ItemStack.f_41583_;
        }
        @Override public net.minecraft.world.item.ItemStack m_8016_(int slot) {
            return slot < things.m_6643_() ? things.m_8016_(slot) : ItemStack.f_41583_;
        }
        @Override public void m_6836_(int slot, ItemStack stack) {
            if (slot < things.m_6643_()) things.m_6836_(slot, stack);
            else if (!stack.m_41619_()) mob.m_19983_(stack);   // padding slot: drop it at the mob
        }
        @Override public void m_6596_() { things.m_6596_(); }
        @Override public boolean m_6542_(Player player) {
            // The menu stays open only while the mob lives, still sleeps and is within 8 blocks
            // (64 is the squared distance). Waking closes it.
            return mob.m_6084_() && mob.m_21023_(EFFECT.get()) && player.m_20280_(mob) <= 64.0;
        }
        /**
         * Clearing the view must never wipe the mob's real inventory.
         */
        @Override public void m_6211_() {}   // not ours to clear
    }

    /** Watches a robbed sleeper's stock so anything actually taken is remembered. */
    static final class RobMenu extends ChestMenu {
        private final Mob mob;
        private final SimpleContainer things;
        private final java.util.List<ItemStack> before = new java.util.ArrayList<>();

        RobMenu(int id, Inventory inventory, Mob mob, SimpleContainer things, int rows) {
            super(type(rows), id, inventory, new RobView(mob, things, rows), rows);
            this.mob = mob;
            this.things = things;
            // Copies, so later changes to the inventory cannot alter the snapshot.
            for (int i = 0; i < things.m_6643_(); i++) before.add(things.m_8020_(i).m_41777_());
        }

        private static net.minecraft.world.inventory.MenuType<?> type(int rows) {
            return switch (rows) {
                case 1 -> MenuType.f_39957_;
                case 2 -> MenuType.f_39958_;
                case 3 -> MenuType.f_39959_;
                case 4 -> MenuType.f_39960_;
                case 5 -> MenuType.f_39961_;
                default -> MenuType.f_39962_;
            };
        }

        @Override
        public void m_6877_(Player player) {
            super.m_6877_(player);
            // Only the server records thieves.
            if (player.m_9236_().f_46443_) return;
            FailSoft.run(FEATURE, "counting what was taken from a sleeper", () -> {
                // A player who only put things in is not remembered.
                if (taken(before, things)) remember(mob, player.m_20148_());
            });
        }
    }
}
