package com.teldavo.voidincursion.rift;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.VoidRegistries;
import com.teldavo.voidincursion.space.VoidSpaceWorlds;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

/**
 * <p>Registers the Rift Lord and its crown, draws the Lord down over grown rifts, and keeps the
 * calm that follows its fall.
 *
 * <p>Every handler here runs through {@link FailSoft}.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class RiftLords {

    /**
     * The label every FailSoft call here and in RiftLord reports under.
     */
    static final String FEATURE = "Rift Lords";

    /** Client tracking range, in chunks. */
    private static final int TRACKING_CHUNKS = 20;

    /** Ticks between tracking updates. */
    private static final int UPDATE_TICKS = 10;

    private RiftLords() {
    }

    /* ----- Registrations ------------------------------------------------------------------------ */

    public static final RegistryObject<EntityType<RiftLord>> LORD = VoidRegistries.ENTITY_TYPES
            .register("rift_lord", () -> EntityType.Builder.<RiftLord>m_20704_(RiftLord::new, MobCategory.MONSTER)
                    .m_20699_(3.0F, 6.0F)
                    .m_20719_()
                    .m_20702_(TRACKING_CHUNKS)
                    .m_20717_(UPDATE_TICKS)
                    .m_20712_(new ResourceLocation("teldavo_void_incursion", "rift_lord").toString()));

    public static final RegistryObject<Item> CROWN = VoidRegistries.ITEMS.register("rift_crown",
            CrownItem::new);

    public static void init() {
    }

    /**
     * The fixed numbers of the Rift Lord and its crown. (Per-rank knobs live in
     * {@link RiftSettings}.)
     */
    public static final class Rules {
        /** Health at the bar, before strength shifts it. */
        public static final int HEALTH = 400;
        /** Armor at the bar. */
        public static final int ARMOR = 10;
        /** Blocks above the rift's ground that it rests at. */
        public static final int LIFT = 10;
        public static final int DESCENT = 50;
        /** Ticks between its bolts. */
        public static final int BOLT_TICKS = 60;
        /** Ticks between its void storms. */
        public static final int STORM_TICKS = 200;
        /** Reach of a void storm. */
        public static final int STORM_REACH = 30;
        public static final int STORM_THROW = 10;
        /** Ticks between its commands to the minions of its rift. */
        public static final int SWARM_TICKS = 100;
        /** Ticks the effects of a command last on its minions. */
        public static final int SWARM_KEEPS = 120;
        /** Days the world is calm after it falls. */
        public static final int CALM_DAYS = 10;
        /** Shards the corpse carries besides the crown. */
        public static final int SHARDS = 100;
        /** Percent of void-sourced harm to the crown's wearer that still lands. */
        public static final int CROWN_WARD = 50;
        /** Percent by which {@link #breaking} scales an amount. */
        public static final int CROWN_ANCHORS = 200;
        public static final int CROWN_ARMOR = 30;
        public static final int CROWN_TOUGHNESS = 20;
        /** The crown's enchantability. */
        public static final int CROWN_ENCHANTABILITY = 20;

        private Rules() {
        }

        /** Whether a rift at this stage calls a Lord down. */
        public static boolean calls(int stage) {
            // Only a stage at or beyond the count of RiftRules.STAGES calls a Lord down.
            return RiftRules.stage(stage) >= RiftRules.STAGES.length;
        }

        /**
         * Its health: the bar scaled by its strength.
         *
         * @param might     the might of its realm when it came down
         * @param perRank   the strength one rank adds
         */
        public static int health(int might, int perRank) {
            // Strength reads as a percentage in int arithmetic: a strength of 150 gives 400 * 150
            // / 100 = 600, and any remainder is dropped.
            return HEALTH * RiftRules.strength(might, 1, perRank) / 100;
        }

        /** Eases one step down toward the point it rests at — never below it. */
        public static double descended(double y, double rest) {
            // The max clamps the last step, so it lands exactly on rest and never sinks below it.
            return Math.max(rest, y - 0.05);
        }

        /** The point it rests at, kept a fixed lift above the rift's ground. */
        public static int rest(int ground) {
            return ground + LIFT;
        }

        /** On a bolt cadence. */
        public static boolean bolts(long age) {
            // Age zero is excluded even though 0 % n == 0, so nothing fires on the first tick.
            return age > 0 && age % BOLT_TICKS == 0;
        }

        /** On a storm cadence. */
        public static boolean storms(long age) {
            return age > 0 && age % STORM_TICKS == 0;
        }

        /** On a command cadence. */
        public static boolean commands(long age) {
            return age > 0 && age % SWARM_TICKS == 0;
        }

        /** When the world it leaves stops being calm. */
        public static long calmUntil(long now) {
            // The long multiply avoids int overflow: 10 days is 240,000 ticks.
            return now + CALM_DAYS * 24000L;
        }

        /** Whether a moment falls inside the calm. */
        public static boolean calm(long until, long now) {
            // The calm ends on exactly the tick it is until.
            return now < until;
        }

        /** What is left of void-sourced harm after the crown's ward, never below zero. */
        public static float warded(float amount) {
            // At 50 percent a blow of 12 lands as 6. Negative amounts become 0.
            return Math.max(0.0F, amount) * CROWN_WARD / 100.0F;
        }

        /** Scales an amount by {@link #CROWN_ANCHORS} percent, never below zero. */
        public static float breaking(float amount) {
            // At 200 percent, 3 becomes 6. Negative amounts become 0.
            return Math.max(0.0F, amount) * CROWN_ANCHORS / 100.0F;
        }
    }

    /* ----- Drawing it down ---------------------------------------------------------------------- */

    /** Whether a Rift Lord is standing anywhere in this realm. */
    static boolean lordIn(ServerLevel level) {
        // Any living Lord in the level counts here, whatever world key it carries. lordOn is the
        // one that filters by world.
        return !level.m_143280_(EntityTypeTest.m_156916_(RiftLord.class), Entity::m_6084_).isEmpty();
    }

    /**
     * <p>Draws a {@link RiftLord} down over its rift — only when the rift's stage calls for it and
     * no Lord stands in its world yet.
     *
     * @return the Lord, or {@code null} when none will come
     */
    @Nullable
    static RiftLord descend(ServerLevel level, VoidRift rift) {
        // Both checks come before the entity is made, so a world never holds two living Lords
        // drawn down through here.
        if (!RiftLords.Rules.calls(rift.stage()) || lordOn(level, VoidRifts.worldKeyOf(rift))) {
            return null;
        }
        RiftLord lord = LORD.get().m_20615_(level);
        // Entity creation can yield null; then no Lord comes.
        if (lord == null) {
            return null;
        }
        lord.m_7678_(rift.m_20185_(), rift.m_20186_(), rift.m_20189_(),
                level.f_46441_.m_188501_() * 360.0F, 0.0F);
        // The Lord is set up before it joins the level. It rests LIFT blocks above the rift's
        // foot: a foot at 64 gives 74.
        lord.arise(rift, RiftLords.Rules.rest(rift.foot()));

        // A rejected Lord was never added, so there is nothing to remove.
        if (!level.m_7967_(lord)) {
            // The level would not take it: as if it never came.
            return null;
        }
        RiftAlerts.lordDescends(level, lord);
        return lord;
    }

    /**
     * <p>The fall of a Lord. Every rift in its world seals, the calm settles on that world, and its
     * rift pressure drops to nothing.
     */
    static void fallen(ServerLevel level, Entity lord) {
        String world = VoidRifts.worldKeyOf(lord);
        // A Lord with no world key of its own falls under the level's key.
        if (world == null) {
            world = VoidRifts.worldKey(level);
        }
        // The loop runs over a copy, so any change sealNow makes to the rift list cannot break it.
        for (VoidRift rift : List.copyOf(VoidRifts.riftsOn(level, world))) {
            rift.sealNow();
        }
        // Calm is one record for the whole server, keyed by world string, so each world's calm is
        // kept apart.
        Calm.of(level.m_7654_()).still(world, RiftLords.Rules.calmUntil(level.m_46467_()));
        RiftPressure.of(level.m_7654_()).set(world, 0);
        RiftAlerts.lordFallen(level, lord);
    }

    /** Whether this realm is still calm after a Lord's fall. */
    static boolean still(ServerLevel level) {
        return stillOn(level, VoidRifts.worldKey(level));
    }

    static boolean stillOn(ServerLevel level, @Nullable String world) {
        // A null world is never calm.
        return world != null && RiftLords.Rules.calm(Calm.of(level.m_7654_()).until(world), level.m_46467_());
    }

    /** Whether a living Lord stands in the given world; in void space only Lords of that world count. */
    static boolean lordOn(ServerLevel level, @Nullable String world) {
        for (RiftLord lord : level.m_143280_(EntityTypeTest.m_156916_(RiftLord.class), Entity::m_6084_)) {
            // Outside void space every living Lord counts. In void space only Lords whose world
            // key matches count, and a null world matches none.
            if (VoidSpaceWorlds.isSpace(level) && (world == null || !world.equals(VoidRifts.worldKeyOf(lord)))) {
                continue;
            }
            return true;
        }
        return false;
    }

    /** Whether the living thing has the crown set on its head. */
    static boolean crowned(@Nullable LivingEntity entity) {
        // Only the head slot is checked; a crown held or stored wards nothing.
        return entity != null && entity.m_6844_(EquipmentSlot.HEAD).m_150930_(CROWN.get());
    }

    /* ----- The crown: it wards its wearer --------------------------------------------------------- */

    /**
     * <p>The crown turns aside part of any blow born of the void — the Lord's own, or a rift's —
     * to a wearer; the rest lands as it ever has.
     */
    @SubscribeEvent
    public static void onRiftCrownWard(LivingHurtEvent event) {
        FailSoft.run(FEATURE, "warding the Rift Crown's wearer", () -> {
            if (!crowned(event.getEntity())) {
                return;
            }
            Entity from = event.getSource().m_7639_();
            // The Lord is matched by type as well as by tag. Harm with no source entity is never
            // warded.
            boolean ofTheVoid = from instanceof RiftLord
                    || (from != null && from.getPersistentData().m_128403_("teldavo_void_incursion:rift"));
            if (ofTheVoid) {
                event.setAmount(RiftLords.Rules.warded(event.getAmount()));
            }
        });
    }

    /* ----- Registration wiring (mod bus) --------------------------------------------------------- */

    /** The boss's strength and the crown's place in the creative tab. (Goals are set by the entity itself.) */
    @Mod.EventBusSubscriber(modid = "teldavo_void_incursion", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Setup {

        private Setup() {
        }

        @SubscribeEvent
        public static void onRiftLordAttributes(EntityAttributeCreationEvent event) {
            // HEALTH is only the base; arise() and ariseAlone() overwrite it for each Lord.
            FailSoft.run(FEATURE, "giving the Rift Lord its strength", () -> event.put(LORD.get(),
                    Monster.m_33035_()
                            .m_22268_(Attributes.f_22276_, RiftLords.Rules.HEALTH)
                            .m_22268_(Attributes.f_22284_, RiftLords.Rules.ARMOR)
                            .m_22268_(Attributes.f_22278_, 1.0)
                            .m_22268_(Attributes.f_22277_, 100.0)
                            .m_22268_(Attributes.f_22279_, 0.0)
                            .m_22265_()));
        }

        @SubscribeEvent
        public static void onRiftCrownTab(BuildCreativeModeTabContentsEvent event) {
            FailSoft.run(FEATURE, "showing the Rift Crown among the combat items", () -> {
                if (event.getTabKey() == CreativeModeTabs.f_256797_) {
                    event.m_246326_(CROWN.get());
                }
            });
        }
    }

    /* ----- The crown itself ---------------------------------------------------------------------- */

    /**
     * <p>The Rift Crown — the helm the Lord leaves behind. It sets in the helmet slot like any
     * other armor.
     */
    public static final class CrownItem extends ArmorItem {

        public CrownItem() {
            super(CROWN_MATERIAL, ArmorItem.Type.HELMET,
                    new Item.Properties().m_41497_(Rarity.EPIC).m_41486_());
        }

        @Override
        public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> lines,
                            TooltipFlag flag) {
            super.m_7373_(stack, level, lines, flag);
            String ns = "teldavo_void_incursion";
            lines.add(Component.m_237115_("item." + ns + ".rift_crown.tip"));
            lines.add(Component.m_237110_("item." + ns + ".rift_crown.ward", RiftLords.Rules.CROWN_WARD));
            // The 2 shown matches CROWN_ANCHORS of 200 percent (200 / 100); the two must change
            // together.
            lines.add(Component.m_237110_("item." + ns + ".rift_crown.anchors", 2));
            lines.add(Component.m_237115_("item." + ns + ".rift_crown.storm"));
        }
    }

    /** The crown's armor material, repaired with void shards. */
    static final ArmorMaterial CROWN_MATERIAL = new ArmorMaterial() {
        @Override
        public int m_266425_(ArmorItem.Type type) {
            return 0;
        }

        @Override
        public int m_7366_(ArmorItem.Type type) {
            return 3;
        }

        @Override
        public int m_6646_() {
            return RiftLords.Rules.CROWN_ENCHANTABILITY;
        }

        @Override
        public SoundEvent m_7344_() {
            return SoundEvents.f_11676_;
        }

        @Override
        public Ingredient m_6230_() {
            return Ingredient.m_43929_(VoidRifts.SHARD.get());
        }

        @Override
        public String m_6082_() {
            return "teldavo_void_incursion:rift_crown";
        }

        @Override
        public float m_6651_() {
            return 2.0F;
        }

        @Override
        public float m_6649_() {
            return 0.0F;
        }
    };

    /* ----- Calm: a world without a Lord ----------------------------------------------------------- */

    /**
     * <p>The calm a fallen Lord leaves behind, per world, until its time has passed.
     */
    public static final class Calm extends SavedData {

        static final String NAME = "teldavo_void_incursion_rift_calm";

        /**
         * Insertion order keeps the saved order of worlds stable.
         */
        private final Map<String, Long> until = new LinkedHashMap<>();

        static Calm of(MinecraftServer server) {
            return server.m_129783_().m_8895_().m_164861_(Calm::load, Calm::new, NAME);
        }

        /** The game time this world is calm until (zero: it was never calm). */
        long until(String world) {
            // Game time is never below zero, so a default of zero never counts as calm.
            return until.getOrDefault(world, 0L);
        }

        void still(String world, long time) {
            until.put(world, time);
            m_77762_();
        }

        static Calm load(CompoundTag tag) {
            Calm out = new Calm();
            CompoundTag worlds = tag.m_128469_("Worlds");
            // Each key is read back as a long from the "Worlds" compound that m_7176_ writes; the
            // two must stay in step.
            for (String world : worlds.m_128431_()) {
                out.until.put(world, worlds.m_128454_(world));
            }
            return out;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            CompoundTag worlds = new CompoundTag();
            for (Map.Entry<String, Long> e : until.entrySet()) {
                worlds.m_128356_(e.getKey(), e.getValue());
            }
            tag.m_128365_("Worlds", worlds);
            return tag;
        }
    }

    /** Whether a player counts as prey: alive, not a spectator, not in creative. */
    static boolean prey(Player p) {
        // Dead players, spectators and creative players are never targeted, stormed or counted as
        // near.
        return p.m_6084_() && !p.m_5833_() && !p.m_7500_();
    }
}
