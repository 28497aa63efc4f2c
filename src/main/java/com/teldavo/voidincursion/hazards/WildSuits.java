package com.teldavo.voidincursion.hazards;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.ships.ShipCrews;
import com.teldavo.voidincursion.ships.ShipEscorts;
import com.teldavo.voidincursion.space.CultivationLink;
import com.teldavo.voidincursion.space.VoidAir;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.npc.InventoryCarrier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Dresses wandering cultivators in Black Tech's first battlesuit when they first
 * stand on one of this mod's airless worlds.
 *
 * <p>The helm holds the air; the frame holds a reactor and an air tank, the helm
 * an air processor. Whatever the cultivator wore before goes into its pack, or
 * to the ground if it has none or no room.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class WildSuits {

    private WildSuits() {}

    /** The feature name these rules report their failures under. */
    static final String FEATURE = "Cultivators dressed for their world";

    /** A creature this has looked at, so each is looked at but once. Persisted. */
    public static final String SEEN = "teldavo_void_incursion.suitSeen";

    /** A creature this has dressed. Persisted. */
    public static final String DRESSED = "teldavo_void_incursion.suitDressed";

    /**
     * Once the type is found it is kept. While it is not registered this stays null and is sought
     * again on every call.
     */
    private static EntityType<?> cultivator;

    private static EntityType<?> cultivator() {
        // containsKey is asked first, so an absent id is never taken for whatever getValue answers
        // in its place.
        if (cultivator == null && ForgeRegistries.ENTITY_TYPES.containsKey(ShipCrews.CULTIVATOR)) {
            cultivator = ForgeRegistries.ENTITY_TYPES.getValue(ShipCrews.CULTIVATOR);
        }
        return cultivator;
    }

    /**
     * Looks at a cultivator on the server once, the first tick it is seen, and
     * marks it so it is never looked at again.
     */
    @SubscribeEvent
    public static void onHazardSuitTick(LivingEvent.LivingTickEvent event) {
        // Only server-side mobs are looked at, and a client copy is never marked.
        if (!(event.getEntity() instanceof Mob mob) || !(mob.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        EntityType<?> cultivator = cultivator();
        if (cultivator == null || mob.m_6095_() != cultivator) {
            return;
        }
        CompoundTag data = mob.getPersistentData();
        // SEEN is persisted, so a cultivator reloaded from disk is not looked at a second time.
        if (data.m_128471_(SEEN)) {
            return;
        }
        // The mark is set before the look, so each cultivator is looked at once even if dressing
        // fails or is declined. One first seen where there is air is never dressed later.
        data.m_128379_(SEEN, true);
        FailSoft.run(FEATURE, "dressing a cultivator for an airless world", () -> look(mob, level));
    }

    /**
     * Dresses a cultivator when its spot is airless, unless the setting is off,
     * it is at the breathless realm, it already wears air, or it belongs to a ship.
     */
    private static void look(Mob mob, ServerLevel level) {
        // Air is read at the mob's eye height. Any nonzero answer from VoidAir.placeAt counts as
        // airless, and only on this mod's worlds.
        boolean airless = CreatureHazards.ourWorld(level)
                && VoidAir.placeAt(level, mob.m_20185_(), mob.m_20188_(), mob.m_20189_()) != 0;
        // A ship's crew member is known by the key alone, whatever the key's value.
        boolean aboard = ShipEscorts.isEscort(mob)
                || mob.getPersistentData().m_128441_("teldavo_void_incursion.ship_crew");
        if (!Rules.dresses(VoidHazardSettings.dressCultivators(), airless,
                CultivationLink.rank(mob), VoidHazardSettings.breathlessRealm(),
                wearsAir(mob), aboard)) {
            return;
        }
        dress(mob);
    }

    /** Whether a cultivator's helm is an air suit that still holds air. */
    private static boolean wearsAir(Mob mob) {
        ItemStack helm = mob.m_6844_(EquipmentSlot.HEAD);
        CompoundTag tag = helm.m_41783_();
        // A missing AirSeconds reads as 0, so a suit whose air is spent counts as unsuited. It is
        // then replaced, and the old helm goes into the pack.
        return helm.m_204117_(VoidAir.AIR_SUITS) && tag != null && tag.m_128451_("AirSeconds") > 0;
    }

    // ── Wearing ────────────────────────────────────────────────────────

    /** The Black Tech item at a path, or air if it is absent. */
    private static Item item(String path) {
        Item item = ForgeRegistries.ITEMS
                .getValue(new ResourceLocation(Rules.TECH, path));
        // Air stands for an absent item, and dress reads it as Black Tech being absent.
        return item == null ? Items.f_41852_ : item;
    }

    /** The saved form of a fresh stack of an item. */
    private static CompoundTag saved(String path) {
        // The module is stored as a whole saved stack, id and count, under its socket.
        return new ItemStack(item(path)).m_41739_(new CompoundTag());
    }

    /** Puts a complete set of air gear on an airless world's cultivator. */
    private static void dress(Mob mob) {
        // Every piece and module is checked before anything is moved, so a partly present Black
        // Tech never leaves a cultivator half dressed or stripped.
        Item[] pieces = new Item[Rules.PIECES.length];
        for (int i = 0; i < pieces.length; i++) {
            pieces[i] = item(Rules.pieceId(i));
            if (pieces[i] == Items.f_41852_) {
                // Black Tech is absent: the cultivator is left as it came.
                return;
            }
        }
        for (String module : Rules.MODULES) {
            if (item(module) == Items.f_41852_) {
                // Without every module no suit is fitted.
                return;
            }
        }

        for (int i = 0; i < pieces.length; i++) {
            // PIECES and SLOTS are read by the same index, as are MODULES, MODULE_PIECE and
            // MODULE_SOCKETS. Each SLOTS entry must name an EquipmentSlot constant, or valueOf
            // throws.
            EquipmentSlot slot = EquipmentSlot.valueOf(Rules.SLOTS[i]);
            ItemStack piece = new ItemStack(pieces[i]);
            CompoundTag tag = piece.m_41784_();
            for (int m = 0; m < Rules.MODULES.length; m++) {
                if (Rules.MODULE_PIECE[m] == i) {
                    // With the arrays as they stand, the reactor and tank go into the frame and
                    // the air processor into the helm.
                    module(tag, Rules.MODULE_SOCKETS[m], saved(Rules.MODULES[m]));
                }
            }
            if (i == Rules.HELM) {
                // Only the helm holds air. The value is the setting, which is already clamped to
                // 10..7200.
                tag.m_128405_("AirSeconds", VoidHazardSettings.suitAirSeconds());
            }
            // Whatever was worn before goes into the pack, or to the ground.
            putAway(mob, mob.m_6844_(slot));
            mob.m_8061_(slot, piece);
            // 0.085 is the game's usual chance for a mob's worn gear.
            mob.m_21409_(slot, Rules.GAME_DROP_CHANCE);
        }
        // This is set only once all four pieces are on. An early return leaves just SEEN.
        mob.getPersistentData().m_128379_(DRESSED, true);
    }

    /** Fits one suit module into its socket in a piece's suit tag. */
    private static void module(CompoundTag pieceTag, String socket, CompoundTag module) {
        // getCompound gives a fresh, unattached tag when the key is absent, so each level is put
        // back, giving Battlesuit, then Modules, then the socket.
        CompoundTag suit = pieceTag.m_128469_(Rules.TAG_SUIT);
        CompoundTag modules = suit.m_128469_(Rules.TAG_MODULES);
        modules.m_128365_(socket, module);
        suit.m_128365_(Rules.TAG_MODULES, modules);
        pieceTag.m_128365_(Rules.TAG_SUIT, suit);
    }

    /** Puts gear into the cultivator's pack if it has one, dropping what does not fit. */
    private static void putAway(Mob mob, ItemStack gear) {
        if (gear.m_41619_()) {
            return;
        }
        // This works on a copy, so the stack taken from the slot is not changed by the pack's
        // fill.
        ItemStack left = gear.m_41777_();
        if (mob instanceof InventoryCarrier carrier) {
            // addItem answers with what did not fit, which is empty if everything went in.
            left = carrier.m_35311_().m_19173_(left);
        }
        if (!left.m_41619_()) {
            mob.m_19983_(left);
        }
    }

    /**
     * The ids, slots and sockets of the suit, and the decision whether a
     * cultivator is dressed, kept apart from the game.
     */
    public static final class Rules {

        private Rules() {}

        /** Black Tech's id space. */
        public static final String TECH = "teldavo_black_tech";

        // ── The battlesuit: pieces, and the modules fitted into them ──

        /** The pieces of the suit, helm and frame first. */
        public static final String[] PIECES = { "helm", "frame", "legs", "boots" };

        /** Where a piece is worn, one per piece. */
        public static final String[] SLOTS = { "HEAD", "CHEST", "LEGS", "FEET" };

        /** The piece that holds the air. */
        public static final int HELM = 0;

        /** The piece that holds the reactor and the air tank. */
        public static final int FRAME = 1;

        /** The first tier. */
        public static final String FIRST = "low";

        /** The suit modules fitted: a reactor, a tank, a processor. */
        public static final String[] MODULES = {
                "crystal_reactor_" + FIRST, "air_tank_" + FIRST, "air_processor_" + FIRST };

        /** Which piece's suit each module is fitted into. */
        public static final int[] MODULE_PIECE = { FRAME, FRAME, HELM };

        /** The socket of each module in its piece's suit tag. */
        public static final String[] MODULE_SOCKETS = { "reactor", "tank", "air" };

        /** A piece's suit, in its tag. */
        public static final String TAG_SUIT = "Battlesuit";

        /** A suit's fitted modules, by socket. */
        public static final String TAG_MODULES = "Modules";

        /** What the first air tank holds, seconds. */
        public static final int FIRST_TANK_SECONDS = 600;

        /** The fewest seconds a suit's air may be given. */
        public static final int AIR_LEAST = 10;

        /** The most seconds a suit's air may be given. */
        public static final int AIR_MOST = 7200;

        /** The chance a worn piece drops when its wearer dies. */
        public static final float GAME_DROP_CHANCE = 0.085f;

        /** The id of one piece of this first tier's battlesuit. */
        public static String pieceId(int piece) {
            // pieceId(0) is "battlesuit_helm_low", and the index follows PIECES.
            return "battlesuit_" + PIECES[piece] + "_" + FIRST;
        }

        // ── Whether a cultivator goes dressed ──

        /**
         * Whether a cultivator is dressed in air gear on this world.
         *
         * @param enabled whether the feature is on
         * @param airless whether its spot holds no air to breathe
         * @param rank the cultivator's realm
         * @param breathlessRealm the realm from which air is never needed
         * @param suited whether its helm already holds air
         * @param aboard whether it is a ship's crew or escort
         */
        public static boolean dresses(boolean enabled, boolean airless, int rank,
                int breathlessRealm, boolean suited, boolean aboard) {
            // One at the breathless realm needs no air; one already suited or
            // belonging to a ship is left as it is.
            return enabled && airless && !CreatureHazards.Rules.breathless(rank, breathlessRealm)
                    && !suited && !aboard;
        }
    }
}
