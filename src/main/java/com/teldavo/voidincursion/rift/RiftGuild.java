package com.teldavo.voidincursion.rift;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.VoidRegistries;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

/**
 * The Rift Hunters' Guild. Every deed (sealing a rift, breaking an
 * anchor, slaying a Rift Lord) earns MERIT, and sealing also earns
 * BOUNTY in Void Shards; merit climbs five ranks that each unlock more
 * gear, and the bounty is collected at the Hunters' Board, which also
 * sells the gear for Void Shards: a seal talisman, an anchor hammer and
 * a charm that wards off the void.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class RiftGuild {

    static final String FEATURE = "The Rift Hunters' Guild";
    /**
     * This must equal the mod id in the annotations. It also prefixes every translation key, the
     * saved-data name and the rift persistent-data flag.
     */
    private static final String NS = "teldavo_void_incursion";
    /** Hardness of the guild's board. */
    private static final float BOARD_HARDNESS = 2.0F;

    private RiftGuild() {}

    /** Forces class load so the registrations in this class run. */
    public static void init() {}

    // ==================================================================
    // Merit — the questing currency (pure, shared by hooks and actions)
    // ==================================================================

    /**
     * The quest rules as numbers: five ranks at these totals, prices and
     * merit for the three pieces of gear, the anchor hammer's breaking
     * power, and the charm's ward.
     */
    public static final class Rules {
        private Rules() {}

        /** The ranks, in order — paired with the merit floors below. */
        public static final String[] RANKS = {"initiate", "hunter", "warden", "breaker", "master"};
        /** The merit floor of each rank: at least 0, then up. */
        public static final int[] RANK_MERIT = {0, 500, 2000, 5000, 10000};

        /** Merit for breaking a rift's anchor. */
        public static final int ANCHOR_MERIT = 10;
        /** Merit for sealing a rift. */
        public static final int SEAL_MERIT = 100;
        /** Merit for slaying a Rift Lord. */
        public static final int LORD_MERIT = 1000;
        // MERIT is never spent; BOUNTY is paid out at the board.
        /** Void-Shard bounty per rift stage. */
        public static final int BOUNTY_PER_STAGE = 10;

        // ---- The prices: index 0 talisman, 1 hammer, 2 charm --------
        /** Void Shards the board asks for each piece of gear. */
        public static final int[] GEAR_PRICE = {10, 50, 100};
        /** The merit each piece needs before the board sells it. */
        public static final int[] GEAR_MERIT = {0, 500, 2000};

        /** Percentage of normal damage the anchor hammer deals. */
        public static final int HAMMER_ANCHORS = 300;
        /** Attack-damage bonus of the hammer over its tier. */
        public static final int HAMMER_BLOW = 0;
        /** Attack-speed delta of the hammer, in tenths — it says slow. */
        public static final int HAMMER_SWING = -30;

        /** Stack size of the seal talisman. */
        public static final int TALISMAN_STACK = 10;

        /**
         * Void-Warding Charm keeps this percentage of incoming hurt,
         * both from Rift Lords and from anything of a rift.
         */
        public static final int CHARM_WARD = 50;

        /** The hunter's rank for a merit total. */
        public static int rank(int merit) {
            // Every floor is checked and the last one met wins, so RANK_MERIT must stay ascending
            // and as long as RANKS. Merit 2000 gives 2 (warden), and negative merit gives 0.
            int rank = 0;
            for (int i = 0; i < RANK_MERIT.length; i++) {
                if (merit >= RANK_MERIT[i]) {
                    rank = i;
                }
            }
            return rank;
        }

        /** The merit the next rank begins at, or -1 at the top. */
        public static int nextMerit(int merit) {
            int rank = rank(merit);
            // For example, merit 2000 gives 5000, and merit 10000 or more gives -1.
            return rank + 1 < RANK_MERIT.length ? RANK_MERIT[rank + 1] : -1;
        }

        /** Whether the quest's merit may buy this piece. */
        public static boolean mayBuy(int merit, int gear) {
            // An index outside the gear table is refused rather than throwing.
            return gear >= 0 && gear < GEAR_MERIT.length && merit >= GEAR_MERIT[gear];
        }

        /** The next gear in the board's offer: cycles three. */
        public static int nextGear(int gear) {
            // floorMod keeps the result in 0..2 even for a negative input, so 2 → 0 and -1 → 0.
            return Math.floorMod(gear + 1, GEAR_PRICE.length);
        }

        /** The bounty a stage earns. */
        public static int bounty(int stage) {
            // The stage is passed through RiftRules.stage before the per-stage bounty is applied.
            return BOUNTY_PER_STAGE * RiftRules.stage(stage);
        }

        /** Whether the hunter holds the top rank, which shows the rift map. */
        public static boolean readsMaps(int merit) {
            // Only the top rank qualifies, which means merit of 10000 or more.
            return rank(merit) == RANKS.length - 1;
        }

        /** Merit added to a pool, negatives taken as 0, clamped at Int.MAX. */
        public static int add(int merit, int more) {
            // The sum is taken in long so two large totals cannot wrap negative; for example
            // Integer.MAX_VALUE + 100 stays at Integer.MAX_VALUE. Because negatives count as 0, a
            // deed can never lower a pool.
            long sum = (long) Math.max(0, merit) + Math.max(0, more);
            return (int) Math.min(Integer.MAX_VALUE, sum);
        }
    }

    // ==================================================================
    // Deeds
    // ==================================================================

    /** A rift's anchor has broken: merit for the breaker. */
    static void anchorBroken(MinecraftServer server, ServerPlayer by) {
        if (server == null || by == null) {
            return;
        }
        // Breaking an anchor earns merit only, with no bounty.
        Ledger.of(server).earn(by.m_20148_(), Rules.ANCHOR_MERIT, 0);
    }

    /** A rift has been sealed: merit and bounty for each hunter nearby. */
    static void riftSealed(ServerLevel level, List<ServerPlayer> near, int stage) {
        Ledger ledger = Ledger.of(level.m_7654_());
        // Every listed hunter earns the full merit and bounty with no sharing, so a player listed
        // twice is paid twice.
        for (ServerPlayer p : near) {
            ledger.earn(p.m_20148_(), Rules.SEAL_MERIT, Rules.bounty(stage));
        }
    }

    /** A Rift Lord has fallen: merit for every non-spectator within 100 blocks. */
    static void lordFelled(ServerLevel level, double x, double y, double z) {
        Ledger ledger = Ledger.of(level.m_7654_());
        // Compared against a squared distance: 100 × 100 = 10000.
        double reach = 10000.0;
        for (ServerPlayer p : level.m_6907_()) {
            // m_20275_ gives the squared distance, so the 10000.0 reach is 100 blocks squared;
            // changing the radius means squaring the new value.
            if (!p.m_5833_() && p.m_20275_(x, y, z) <= reach) {
                ledger.earn(p.m_20148_(), Rules.LORD_MERIT, 0);
            }
        }
    }

    // ==================================================================
    // The hammer's work
    // ==================================================================

    /** Whether the player holds the anchor hammer. */
    static boolean hammering(Player player) {
        return player != null
                && player.m_21205_().m_150930_(HAMMER.get());
    }

    /** The anchor hammer's damage: the amount scaled by HAMMER_ANCHORS percent. */
    static float hammered(float amount) {
        // 300 percent triples the blow, so 4.0 becomes 12.0. A negative amount counts as 0.
        return Math.max(0.0F, amount) * Rules.HAMMER_ANCHORS / 100.0F;
    }

    /** The charm's ward: cuts incoming hurt from Rift Lords and rift creatures. */
    @SubscribeEvent
    public static void onRiftCharmWard(LivingHurtEvent event) {
        FailSoft.run(FEATURE, "warding the bearer of a Void-Warding Charm", () -> {
            // Only players are warded, and a player for whom RiftLords.crowned holds gets no ward.
            if (!(event.getEntity() instanceof Player player) || RiftLords.crowned(player)) {
                return;
            }
            Entity from = event.getSource().m_7639_();
            // A source counts as of the void if it is a RiftLord or carries the namespaced rift
            // flag in its persistent data. A null source, such as environmental damage, never
            // qualifies.
            boolean ofTheVoid = from instanceof RiftLord
                    || from != null && from.getPersistentData().m_128403_(NS + ":rift");
            if (ofTheVoid
                    && player.m_150109_().m_36063_(new ItemStack(CHARM.get()))) {
                // CHARM_WARD 50 halves the hurt, so 10 becomes 5.
                event.setAmount(Math.max(0.0F, event.getAmount()) * Rules.CHARM_WARD / 100.0F);
            }
        });
    }

    /** Puts the board and the gear into the tools creative tab. */
    @Mod.EventBusSubscriber(modid = NS, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Tab {
        private Tab() {}

        @SubscribeEvent
        public static void onRiftGuildTab(BuildCreativeModeTabContentsEvent event) {
            FailSoft.run(FEATURE, "showing the guild's board and gear among the tools", () -> {
                if (event.getTabKey() != CreativeModeTabs.f_256869_) {
                    return;
                }
                event.m_246326_(BOARD.get());
                for (RegistryObject<Item> gear : GEAR) {
                    event.m_246326_(gear.get());
                }
            });
        }
    }

    // ==================================================================
    // The Hunters' Board and the gear
    // ==================================================================

    public static final RegistryObject<Block> BOARD =
            VoidRegistries.BLOCKS.register("rift_hunters_board", Board::new);

    public static final RegistryObject<Item> TALISMAN =
            VoidRegistries.ITEMS.register("seal_talisman", () -> new Gear(
                    new Item.Properties().m_41487_(Rules.TALISMAN_STACK).m_41497_(Rarity.UNCOMMON),
                    "seal_talisman"));
    public static final RegistryObject<Item> HAMMER =
            VoidRegistries.ITEMS.register("anchor_hammer", Hammer::new);
    public static final RegistryObject<Item> CHARM =
            VoidRegistries.ITEMS.register("warding_charm", () -> new Gear(
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE),
                    "warding_charm"));

    /** The three pieces, in the board's cycle order. */
    static final List<RegistryObject<Item>> GEAR =
            List.of(TALISMAN, HAMMER, CHARM);

    static {
        // The supplier is resolved later, at registration time, so BOARD.get() is not called while
        // this class is loading.
        VoidRegistries.ITEMS.register("rift_hunters_board",
                () -> new BlockItem(BOARD.get(), new Item.Properties()));
    }

    /** The wooden quest-wall; right-click it to collect bounties or buy gear. */
    static final class Board extends Block {
        Board() {
            super(BlockBehaviour.Properties.m_60926_(Blocks.f_50705_)
                    .m_60978_(BOARD_HARDNESS));
        }

        public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                Player player, InteractionHand hand, BlockHitResult hit) {
            // Off-hand pass-through: one use, one visit
            if (hand != InteractionHand.MAIN_HAND) {
                return InteractionResult.PASS;
            }
            // The client reports success so the arm swings, while only the server reads and writes
            // the ledger.
            if (level.m_5776_()) {
                return InteractionResult.SUCCESS;
            }
            if (player instanceof ServerPlayer hunter && level instanceof ServerLevel server) {
                FailSoft.run(FEATURE, "a hunter at the guild's board",
                        () -> visit(server, hunter));
                return InteractionResult.CONSUME;
            }
            return InteractionResult.PASS;
        }

        @Override
        public void m_5871_(ItemStack stack, BlockGetter level, List<Component> lines,
                TooltipFlag flag) {
            super.m_5871_(stack, level, lines, flag);
            lines.add(Component.m_237115_(
                    "block." + NS + ".rift_hunters_board.tip"));
        }
    }

    /**
     * The board, server-side: view the next piece on offer, pay the
     * shards for it once the merit allows, and collect the bounty and
     * the rank.
     */
    static void visit(ServerLevel level, ServerPlayer hunter) {
        Ledger ledger = Ledger.of(level.m_7654_());
        UUID id = hunter.m_20148_();
        // Read once for the whole visit; nothing in visit earns merit.
        int merit = ledger.merit(id);

        // Sneaking browses; right-click transacts
        if (hunter.m_6144_()) {
            // Each sneak advances the offer by one, 0 → 1 → 2 → 0, and the stored value drives
            // both this message and the next buy.
            int gear = ledger.choose(id, Rules.nextGear(ledger.chosen(id)));
            hunter.m_5661_(Component.m_237110_(
                    "message." + NS + ".guild.offer",
                    GEAR.get(gear).get().m_41466_(), Rules.GEAR_PRICE[gear],
                    rankName(rankOfMerit(gear))), true);
            return;
        }

        ItemStack held = hunter.m_21205_();
        if (held.m_150930_(VoidRifts.SHARD.get())) {
            buy(level, hunter, ledger, merit, held);
            return;
        }

        // Pay out the collected bounty in Void Shards
        int paid = ledger.payOut(id);
        if (paid > 0) {
            give(hunter, new ItemStack(VoidRifts.SHARD.get(), paid));
            level.m_5594_(null, hunter.m_20183_(), SoundEvents.f_11871_,
                    SoundSource.PLAYERS, 1.0F, 1.0F);
        }

        int rank = Rules.rank(merit);
        int next = Rules.nextMerit(merit);
        hunter.m_213846_(Component.m_237110_(
                        "message." + NS + ".guild.rank",
                        rankName(rank), merit,
                        next < 0 ? Component.m_237115_(
                                        "message." + NS + ".guild.rank_top")
                                : Component.m_237113_(String.valueOf(next)),
                        paid)
                .m_130940_(ChatFormatting.LIGHT_PURPLE));

        // Top-rank hunters are shown the map of rifts
        if (Rules.readsMaps(merit)) {
            RiftAlerts.map(level, hunter,
                    VoidRifts.riftsOn(level, VoidRifts.worldKeyOf(hunter)));
        }
    }

    /** Buys the hunter's chosen piece when both merit and shards answer. */
    private static void buy(ServerLevel level, ServerPlayer hunter, Ledger ledger,
            int merit, ItemStack shards) {
        int gear = ledger.chosen(hunter.m_20148_());
        Component name = GEAR.get(gear).get().m_41466_();
        if (!Rules.mayBuy(merit, gear)) {
            hunter.m_5661_(Component.m_237110_(
                    "message." + NS + ".guild.rank_needed",
                    name, rankName(rankOfMerit(gear))), true);
            return;
        }
        int price = Rules.GEAR_PRICE[gear];
        // Only the stack in the main hand counts toward the price, not shards held elsewhere.
        if (shards.m_41613_() < price) {
            hunter.m_5661_(Component.m_237110_(
                    "message." + NS + ".guild.shards_needed", name, price), true);
            return;
        }
        // This shrinks the held stack in place, so the shards leave the hunter's hand directly.
        shards.m_41774_(price);
        give(hunter, new ItemStack(GEAR.get(gear).get()));
        level.m_5594_(null, hunter.m_20183_(), SoundEvents.f_12508_,
                SoundSource.PLAYERS, 1.0F, 1.0F);
        hunter.m_5661_(Component.m_237110_(
                "message." + NS + ".guild.bought", name, price), true);
    }

    private static void give(ServerPlayer hunter, ItemStack stack) {
        // Whatever does not fit in the inventory is dropped at the hunter's feet, so no purchase
        // or payout is lost.
        if (!hunter.m_150109_().m_36054_(stack)) {
            hunter.m_36176_(stack, false);
        }
    }

    /** The rank index a piece of gear requires by its merit gate. */
    private static int rankOfMerit(int gear) {
        return Rules.rank(Rules.GEAR_MERIT[gear]);
    }

    /** A rank's name component. */
    static Component rankName(int rank) {
        return Component.m_237115_(
                "message." + NS + ".guild.rank." + Rules.RANKS[rank]);
    }

    // ==================================================================
    // The gear
    // ==================================================================

    /** The talisman and the charm: plain items with a tooltip. */
    static class Gear extends Item {
        private final String name;

        Gear(Properties properties, String name) {
            super(properties);
            this.name = name;
        }

        @Override
        public void m_7373_(ItemStack stack, Level level, List<Component> lines,
                TooltipFlag flag) {
            super.m_7373_(stack, level, lines, flag);
            lines.add(Component.m_237115_(
                    "item." + NS + "." + name + ".tip"));
        }
    }

    /** The anchor-breaker — a sword's bearing, named for its true work. */
    static final class Hammer extends SwordItem {
        Hammer() {
            // HAMMER_SWING is kept in tenths, so -30 becomes an attack-speed delta of -3.0.
            super(Tiers.IRON, Rules.HAMMER_BLOW, Rules.HAMMER_SWING / 10.0F,
                    new Item.Properties().m_41497_(Rarity.UNCOMMON));
        }

        @Override
        public void m_7373_(ItemStack stack, Level level, List<Component> lines,
                TooltipFlag flag) {
            super.m_7373_(stack, level, lines, flag);
            lines.add(Component.m_237110_(
                    "item." + NS + ".anchor_hammer.tip", Rules.HAMMER_ANCHORS / 100));
        }
    }

    // ==================================================================
    // The ledger — per-hunter merit, bounty and chosen gear
    // ==================================================================

    /**
     * Per-hunter ledger in overworld saved data: {@code UUID →
     * [merit, bounty, chosen gear]}.
     */
    public static final class Ledger extends SavedData {

        static final String NAME = NS + "_rift_guild";

        private final Map<UUID, int[]> hunters = new HashMap<>();

        /** The ledger for a server (created fresh if absent). */
        static Ledger of(MinecraftServer server) {
            // The ledger lives in the overworld's data storage, so there is one ledger for all
            // dimensions. It is loaded or created the first time it is needed.
            return server.m_129783_().m_8895_()
                    .m_164861_(Ledger::load, Ledger::new, NAME);
        }

        private int[] row(UUID id) {
            // A new row starts at merit 0, bounty 0 and gear 0, which is the talisman.
            return hunters.computeIfAbsent(id, k -> new int[3]);
        }

        /** merit, or 0 for a stranger. */
        int merit(UUID id) {
            // Reads go through containsKey so that looking up a stranger neither adds a row nor
            // marks the data dirty.
            return hunters.containsKey(id) ? hunters.get(id)[0] : 0;
        }

        /** The gear the hunter has asked the board about (0 by default). */
        int chosen(UUID id) {
            // floorMod guards against an out-of-range Gear value read back from disk, since load
            // stores it without any check.
            return hunters.containsKey(id)
                    ? Math.floorMod(hunters.get(id)[2], Rules.GEAR_PRICE.length) : 0;
        }

        /** Marks the piece of gear the hunter will buy on the next right-click. */
        int choose(UUID id, int gear) {
            // The stored choice is always normalised to 0..2, so callers can index GEAR and
            // GEAR_PRICE with the returned value.
            row(id)[2] = Math.floorMod(gear, Rules.GEAR_PRICE.length);
            m_77762_();
            return row(id)[2];
        }

        /** Tallies a deed. */
        void earn(UUID id, int merit, int bounty) {
            int[] row = row(id);
            row[0] = Rules.add(row[0], merit);
            row[1] = Rules.add(row[1], bounty);
            m_77762_();
        }

        /** Collects the bounty and clears it. */
        int payOut(UUID id) {
            if (!hunters.containsKey(id)) {
                return 0;
            }
            int owed = hunters.get(id)[1];
            hunters.get(id)[1] = 0;
            // The data is marked dirty only when something was actually owed, so empty visits
            // cause no save.
            if (owed > 0) {
                m_77762_();
            }
            return owed;
        }

        static Ledger load(CompoundTag tag) {
            Ledger out = new Ledger();
            CompoundTag all = tag.m_128469_("Hunters");
            for (String key : all.m_128431_()) {
                CompoundTag one = all.m_128469_(key);
                try {
                    // Missing tags read back as 0, so a partial entry loads as a fresh hunter for
                    // those fields.
                    out.hunters.put(UUID.fromString(key), new int[]{
                            one.m_128451_("Merit"), one.m_128451_("Bounty"),
                            one.m_128451_("Gear")});
                } catch (IllegalArgumentException ignored) {
                    // A corrupt uuid key loses one hunter, never the ledger
                }
            }
            return out;
        }

        public CompoundTag m_7176_(CompoundTag tag) {
            CompoundTag all = new CompoundTag();
            for (Map.Entry<UUID, int[]> e : hunters.entrySet()) {
                CompoundTag one = new CompoundTag();
                one.m_128405_("Merit", e.getValue()[0]);
                one.m_128405_("Bounty", e.getValue()[1]);
                one.m_128405_("Gear", e.getValue()[2]);
                all.m_128365_(e.getKey().toString(), one);
            }
            tag.m_128365_("Hunters", all);
            return tag;
        }
    }
}
