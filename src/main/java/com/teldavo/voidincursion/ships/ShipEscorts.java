package com.teldavo.voidincursion.ships;

import com.teldavo.voidincursion.FailSoft;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The cultivators who follow a ship and fight for it.
 *
 * <p>The arithmetic lives in {@link ShipEscortRules}; this class carries it
 * out: {@link #call} pays and raises them, {@link #tick} keeps them beside the
 * ship, {@link #dismiss} and expiry send them home, and a death or a lost ship
 * strikes an escort from the list.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class ShipEscorts
{
    static final String FEATURE = "Ship escorts";
    public static final String SLOTS = "Slots";
    public static final String IDS = "Ids";
    public static final String UNTIL = "Until";
    public static final String FIGURES = "Figures";

    /** A tag on an escort, naming the ship it belongs to. */
    public static final String ESCORT = "teldavo_void_incursion.escort";
    static final String LEAVING = "teldavo_void_incursion.escort_leaving";
    static final String STRUCK = "teldavo_void_incursion.escort_struck";
    static final String LOST = "teldavo_void_incursion.escort_lost";
    static final String ARRIVED = "teldavo_void_incursion.escort_arrived";
    static final String WINDED = "teldavo_void_incursion.escort_winded";
    static final String PLACE = "teldavo_void_incursion.escort_place";
    private static final String MESSAGE = "message.teldavo_void_incursion.escorts.";

    private static final int SECOND = 20;

    private static final int MINUTE = 1200;

    private ShipEscorts() { }

    /** The escort map of each hull kind, built once and read from then on. */
    private static final Map<ShipFleet.Kind, ShipEscortRules.Map> MAPS = new EnumMap<>(ShipFleet.Kind.class);
    private static final Map<ShipFleet.Kind, Double> DECKS = new EnumMap<>(ShipFleet.Kind.class);

    public static synchronized ShipEscortRules.Map map(ShipFleet.Kind kind)
    {
        // Guarded by the method's lock because an EnumMap is not safe for concurrent writes; each
        // kind's map is built at most once.
        return MAPS.computeIfAbsent(kind, k -> ShipEscortRules.map(ShipBlueprintRules.body(ShipShape.of(k))));
    }

    /** The height of a hull kind's highest deck, where the escorts stand. */
    static synchronized double deckHeight(ShipFleet.Kind kind)
    {
        return DECKS.computeIfAbsent(kind, k ->
        {
            double top = 0.0;
            // Starts at zero, so the height returned is never below zero whatever the decks
            // report.
            for (ShipShape.Deck d : ShipShape.of(k).decks)
                top = Math.max(top, ShipFleet.Rules.size(d.y()));
            return top;
        });
    }

    /** Cached once the cultivator is found registered. */
    private static volatile EntityType<?> cultivator;

    static EntityType<?> cultivator()
    {
        EntityType<?> known = cultivator;
        if (known != null) return known;

        // The cultivator comes from another mod, so it may be missing.
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(ShipCrews.CULTIVATOR);
        // A registry with a default entry can hand that entry back for an unknown id, so the key
        // is read back and must match before the type is used.
        if (type == null || !ShipCrews.CULTIVATOR.equals(ForgeRegistries.ENTITY_TYPES.getKey(type))) return null;
        // Only a found type is cached; while it is missing, every call looks it up again.
        cultivator = type;
        return type;
    }

    // ------------------------------------------------------ who the escorts are

    /** Whether this entity is a cultivator tagged with the ship it escorts. */
    public static boolean isEscort(Entity e)
    {
        return e != null
            && e.m_6095_() == cultivator()
            && e.getPersistentData().m_128403_(ESCORT);
    }

    /** Whether an escort has yet to reach its place, or is leaving again. */
    public static boolean onItsWay(Entity e)
    {
        if (!isEscort(e)) return false;
        CompoundTag tag = e.getPersistentData();
        // A missing ARRIVED flag reads as false, so an escort counts as on its way until something
        // marks it arrived.
        return !tag.m_128471_(ARRIVED) || tag.m_128451_(LEAVING) > 0;
    }

    /**
     * Whether an escort short of air is turning back into the ship's film to
     * breathe. Being inside the film marks it arrived; the turn is forgotten
     * once it is inside with its air topped up.
     */
    private static boolean winded(VoidShip ship, Mob m)
    {
        CompoundTag tag = m.getPersistentData();

        // Tested at the middle of its height rather than at its feet.
        boolean inside = ship.inFilm(m.m_20185_(), m.m_20186_() + m.m_20206_() / 2.0, m.m_20189_());
        // Marked arrived here even when air is not needed, because this comes before that setting
        // is read.
        if (inside) tag.m_128379_(ARRIVED, true);

        if (!ShipShieldSettings.escortsNeedAir()) return false;

        if (tag.m_128471_(WINDED))
        {
            // Once turned back, it stays turned back until it is both inside and at full air, not
            // merely past the threshold that sent it.
            if (!inside || m.m_20146_() < m.m_6062_())
                return true;
            tag.m_128473_(WINDED);
        }

        if (!inside && ShipShield.Rules.escortTurnsBack(m.m_20146_(), m.m_6062_()))
        {
            tag.m_128379_(WINDED, true);
            return true;
        }

        return false;
    }

    /** The ship an escort belongs to, if it is an escort and the ship is here. */
    static VoidShip shipOf(Entity e)
    {
        if (!isEscort(e) || !(e.m_9236_() instanceof ServerLevel level)) return null;
        // The tagged ship must also still list this escort, so a tag alone does not make an entity
        // that ship's escort.
        return level.m_8791_(e.getPersistentData().m_128342_(ESCORT)) instanceof VoidShip ship
            && own(ship).contains(e.m_20148_())
                ? ship : null;
    }

    // ------------------------------------------- the escorts a ship answers for

    /** The set kept with the size of the list it was built from. */
    private record Own(int listed, Set<UUID> ids) { }

    /**
     * Weak keys let an entry go with its ship rather than keeping the ship in memory.
     */
    private static final java.util.Map<VoidShip, Own> OWN = new java.util.WeakHashMap<>();

    /**
     * The escorts this ship has raised, as a set — rebuilt whenever the ship's
     * list changes size or is marked changed.
     */
    static Set<UUID> own(VoidShip ship)
    {
        Own known = OWN.get(ship);
        // Only the size is compared, so any change to the list that leaves its size unchanged must
        // call changed(), or the old set is served.
        if (known == null || known.listed() != ship.escorts.size())
            OWN.put(ship, known = new Own(ship.escorts.size(), new HashSet<>(ship.escorts)));
        return known.ids();
    }

    /** Drops the kept set after the ship's list changes. */
    private static void changed(VoidShip ship)
    {
        OWN.remove(ship);
    }

    // -------------------------------------------------------------------- calling

    /**
     * Calls the escorts: pays their price and starts the watch, telling the
     * player either way.
     */
    public static void call(VoidShip ship, ServerPlayer player)
    {
        if (!(ship.m_9236_() instanceof ServerLevel level)) return;

        // Every refusal below comes before pay(), so the player is charged only when the watch
        // actually starts.
        int[] slots = ship.escortSlots();
        if (slots.length == 0)
        {
            tell(player, Component.m_237115_(MESSAGE + "none"));
            return;
        }

        // More places than the figures allow.
        if (!inFigures(ship, slots))
        {
            tell(player, tooMany(slots));
            return;
        }

        EntityType<?> type = cultivator();
        // A missing cultivator ends the call without a message, before anything is paid.
        if (type == null) return;

        long price = ShipEscortRules.price(slots.length);
        if (!pay(ship, player, price))
        {
            // The held figure counts only the ship's purse, not the player's pack that pay() may
            // also draw on.
            tell(player, Component.m_237110_(MESSAGE + "poor", new Object[] {price, slots.length, held(ship)}));
            return;
        }

        watch(ship, level, type, slots);
        // The 10 is the watch length in minutes, matching 10L * MINUTE in watch(): 10 × 1200 =
        // 12000 ticks.
        tell(player, Component.m_237110_(MESSAGE + "called", new Object[] {slots.length, 10}));
    }

    /** Whether a set of places sits inside the figures. */
    static boolean inFigures(VoidShip ship, int[] slots)
    {
        return ShipEscortPlaces.Rules.within(slots, ShipEscortPlaces.layout(ship));
    }

    /** The line for a set of places that will not fit its hull. */
    private static Component tooMany(int[] slots)
    {
        ShipEscortPlaces.Rules.Figures f = ShipEscortSettings.figures();
        return Component.m_237110_(MESSAGE + "too_many", new Object[] {slots.length, f.atPoint(), f.inAll()});
    }

    /** How many escorts each ship's current watch paid for. */
    private static final java.util.Map<VoidShip, Integer> PAID = new java.util.WeakHashMap<>();

    private static void watch(VoidShip ship, ServerLevel level, EntityType<?> type, int[] slots)
    {
        // The watch runs from when it is paid for, whether or not the escorts
        // have arrived yet.
        ship.escortUntil = level.m_46467_() + 10L * MINUTE;
        // Arrival pacing is measured from here.
        ship.escortCalled = level.m_46467_();
        ship.escortWarned = 0;
        // Kept only in memory; when it is absent, bringIn() and takeIn() fall back to the current
        // number of places.
        PAID.put(ship, slots.length);
        // The first share comes in on the calling tick, which is why tick() brings in more only
        // once now is past escortCalled.
        bringIn(ship, level, type, slots, level.m_46467_());
        sync(ship, level);
    }

    /**
     * Bring in this ship's due share of the escorts paid for, never more, never
     * sooner than the settings pace them.
     */
    private static void bringIn(VoidShip ship, ServerLevel level, EntityType<?> type, int[] slots, long now)
    {
        // Also capped by the current places, so shrinking the layout after paying never brings in
        // more than it now holds.
        int paid = Math.min(slots.length, PAID.getOrDefault(ship, slots.length));
        long since = now - ship.escortCalled;
        int each = ShipEscortSettings.arrivalsPerTick();

        // Asked first with nobody counted, so live(), which prunes the list, is walked only when
        // some arrival is due at all.
        if (ShipEscortRules.arrivals(since, paid, 0, each) == 0) return;

        // Passing the live count lets escorts already present count against the due share.
        int come = ShipEscortRules.arrivals(since, paid, live(ship, level).size(), each);

        for (int i = 0; i < come; i++)
        {
            // A mob that fails to spawn is skipped.
            Mob m = arrive(level, ship, type);
            if (m != null) ship.escorts.add(m.m_20148_());
        }

        // The cached set is dropped even if every spawn failed, which costs only a rebuild.
        if (come > 0) changed(ship);
    }

    /** Whether an arrangement of places may replace this ship's current one. */
    public static boolean accepts(VoidShip ship, int[] slots)
    {
        return ShipEscortPlaces.Rules.accepts(ship.escortSlots(), slots, ShipEscortPlaces.layout(ship));
    }

    /** Send the escorts home. Nothing is refunded. */
    public static void dismiss(VoidShip ship, ServerPlayer player)
    {
        if (!(ship.m_9236_() instanceof ServerLevel level)) return;

        for (Mob m : live(ship, level)) leave(m);
        // Each one is already marked leaving; clearing the list stops the ship answering for them,
        // and onEscortTick removes them when their count runs out.
        ship.escorts.clear();
        changed(ship);
        PAID.remove(ship);
        // With escortUntil at 0, tick() neither brings in more nor renews; escortCalled is left as
        // it was.
        ship.escortUntil = 0;
        sync(ship, level);
        tell(player, Component.m_237115_(MESSAGE + "dismissed"));
    }

    // ------------------------------------------------------------- down, not out

    /**
     * Stands the escorts down with the ship, keeping the time left and the
     * places still owed so they can be raised again later.
     */
    static void takeIn(VoidShip ship)
    {
        if (!(ship.m_9236_() instanceof ServerLevel level)) return;

        long now = level.m_46467_();
        int[] slots = ship.escortSlots();

        // What is carried is weighed against how many escorts have arrived.
        List<Mob> live = live(ship, level);
        long left = ShipEscortRules.carried(ship.escortUntil, now);
        int paid = Math.min(slots.length, PAID.getOrDefault(ship, slots.length));
        int places = ShipEscortRules.carriedPlaces(now - ship.escortCalled, paid, live.size(),
            ShipEscortSettings.arrivalsPerTick(), left);

        // Time is kept only together with at least one place, so resume() needs both to be
        // non-zero.
        ship.escortCarried = places > 0 ? left : 0;
        ship.escortCarriedPlaces = places;

        // Removed at once rather than sent walking off.
        for (Mob m : live) m.m_146870_();
        ship.escorts.clear();
        changed(ship);
        PAID.remove(ship);
        ship.escortUntil = 0;
        ship.escortWarned = 0;
        sync(ship, level);
    }

    /**
     * Lets the kept time run again from now and brings in the places it paid
     * for.
     */
    private static void resume(VoidShip ship, ServerLevel level, EntityType<?> type, int[] slots, long now)
    {
        long left = ship.escortCarried;
        // Capped at the ship's current number of places.
        int places = Math.min(ship.escortCarriedPlaces, slots.length);
        // Both fields are cleared before the checks below, so a resume that cannot happen drops
        // the kept time rather than trying again next tick.
        ship.escortCarried = 0;
        ship.escortCarriedPlaces = 0;
        if (type == null || places <= 0 || left <= 0) return;

        ship.escortUntil = ShipEscortRules.resumed(now, left);
        // Arrivals are paced afresh from the resume.
        ship.escortCalled = now;
        ship.escortWarned = 0;
        PAID.put(ship, places);
        bringIn(ship, level, type, slots, now);
        sync(ship, level);
    }

    /**
     * The kept places and time read from a tag, clamped; empty when nothing
     * is kept.
     */
    static long[] carried(@javax.annotation.Nullable CompoundTag kept)
    {
        if (kept == null) return new long[2];
        // Places are held to 0..4000 and time to 0..12000 ticks, one full ten-minute watch.
        int places = Math.max(0, Math.min(4000, kept.m_128451_("EscortPlacesCarried")));
        long left = Math.max(0, Math.min(12000, kept.m_128454_("EscortWatchCarried")));

        // Either value at zero means nothing is kept; the result is {places, left} or {0, 0}.
        return places > 0 && left > 0 ? new long[] {places, left} : new long[2];
    }

    // --------------------------------------------------------------- payment

    /**
     * The stores an escort's price is paid out of — the hold, the systems
     * store and the fitting — searched in this order.
     */
    static List<Container> purse(VoidShip ship)
    {
        List<Container> out = new ArrayList<>();
        if (ship instanceof HoldShip holds) out.add(holds.hold());
        out.add(ship.systems().store);
        out.add(ship.fittings());
        return out;
    }

    /** The slots of one store a price may draw from; the fitting has one. */
    private static int[] slotsOf(VoidShip ship, Container c)
    {
        // Only slot 1 of the fitting is drawn on; its other slots are never counted or taken from.
        if (c == ship.fittings()) return new int[] {1};
        int[] all = new int[c.m_6643_()];
        for (int i = 0; i < all.length; i++) all[i] = i;
        return all;
    }

    /** The qi one of a stack is worth as payment, zero for anything else. */
    private static long worthOf(ItemStack stack)
    {
        if (stack.m_41619_()) return 0;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        int[] stone = id == null ? null
            : ShipStones.of(id.m_135827_(), id.m_135815_());
        return stone == null ? 0 : ShipStones.stoneQi(stone[0], stone[1]);
    }

    /** The total qi the ship's purse holds. */
    static long held(VoidShip ship)
    {
        long sum = 0;
        for (Container c : purse(ship))
            for (int i : slotsOf(ship, c))
            {
                ItemStack stack = c.m_8020_(i);
                // Widened to long before multiplying, so a large stack of high-worth stones does
                // not overflow an int.
                sum += worthOf(stack) * (long) stack.m_41613_();
            }
        return sum;
    }

    /** Whether the ship could pay a price, taking nothing. */
    static boolean canPay(VoidShip ship, long price)
    {
        return settle(ship, null, price, false);
    }

    /**
     * Take a price out of the ship's purse, smallest stones first, with change
     * given back. Nothing moves unless the whole price can be made up.
     */
    static boolean pay(VoidShip ship, ServerPlayer player, long price)
    {
        return settle(ship, player, price, true);
    }

    /**
     * Finds the stones that make up a price and, if {@code take} is set,
     * takes them and gives back the change.
     */
    private static boolean settle(VoidShip ship, ServerPlayer player, long price, boolean take)
    {
        List<Container> from = new ArrayList<>();
        List<Integer> slot = new ArrayList<>();
        List<long[]> found = new ArrayList<>();

        for (Container c : purse(ship))
            for (int i : slotsOf(ship, c))
            {
                ItemStack stack = c.m_8020_(i);
                long worth = worthOf(stack);
                if (worth <= 0) continue;
                from.add(c);
                slot.add(i);
                // The original index breaks ties between stones of equal worth.
                found.add(new long[] {worth, stack.m_41613_(), found.size()});
            }

        // The player's pack pays too, after the ship's own stores, when allowed.
        if (player != null && ShipEscortSettings.paidFromPack())
        {
            Container pack = player.m_150109_();
            // The range searched is the size of f_35974_, not the container's full slot count.
            for (int i = 0; i < player.m_150109_().f_35974_.size(); i++)
            {
                ItemStack stack = pack.m_8020_(i);
                long worth = worthOf(stack);
                if (worth <= 0) continue;
                from.add(pack);
                slot.add(i);
                found.add(new long[] {worth, stack.m_41613_(), found.size()});
            }
        }

        // Ascending worth puts the smallest stones first; equal worths keep discovery order, which
        // puts the ship's stores ahead of the pack and keeps purse order among them.
        found.sort((a, b) -> a[0] != b[0] ? Long.compare(a[0], b[0]) : Long.compare(a[2], b[2]));

        long[] worth = new long[found.size()];
        int[] count = new int[found.size()];
        for (int i = 0; i < worth.length; i++)
        {
            worth[i] = found.get(i)[0];
            count[i] = (int) found.get(i)[1];
        }

        ShipEscortRules.Payment paid = ShipEscortRules.pay(worth, count, price);
        // null means the price cannot be made up; nothing has been removed yet, so a refusal
        // leaves every store as it was.
        if (paid == null) return false;
        if (!take) return true;

        for (int i = 0; i < worth.length; i++)
            if (paid.taken()[i] > 0)
            {
                int at = (int) found.get(i)[2];
                from.get(at).m_7407_(slot.get(at), paid.taken()[i]);
                from.get(at).m_6596_();
            }

        // Change in a grade missing from the registry is skipped.
        int[] change = ShipEscortRules.change(paid.change());
        // Must run in the same order as the counts returned by ShipEscortRules.change().
        String[] grades = {"supreme", "high", "mid", "low"};
        for (int g = 0; g < grades.length; g++)
        {
            ResourceLocation id = new ResourceLocation("teldavo_cultivation", grades[g] + "_spirit_stone");
            Item stone = ForgeRegistries.ITEMS.getValue(id);
            // Change owed in a grade missing from the registry is not given back in any other
            // grade. The registry hands back its default entry (air) for an unknown id, so the
            // key is read back.
            if (stone == null || !id.equals(ForgeRegistries.ITEMS.getKey(stone)) || change[g] <= 0) continue;

            int left = change[g];
            while (left > 0)
            {
                // Split into stacks no larger than the item allows: 130 stones at 64 a stack go
                // back as 64, 64 and 2.
                ItemStack give = new ItemStack(stone, Math.min(left, stone.m_41459_()));
                left -= give.m_41613_();
                giveBack(ship, player, give);
            }
        }

        return true;
    }

    /**
     * Hand a piece of change back — into the ship's hold if there is room,
     * into the payer's pack if not, and dropped at the ship at last.
     */
    private static void giveBack(VoidShip ship, ServerPlayer player, ItemStack give)
    {
        ItemStack rest = give;
        if (ship instanceof HoldShip holds) rest = holds.hold().m_19173_(rest);
        if (rest.m_41619_()) return;

        // With no player, as on a renewal, the pack is skipped and whatever the hold cannot take
        // is dropped at the ship.
        if (player != null && player.m_150109_().m_36054_(rest)) return;

        if (!rest.m_41619_()) ship.m_19983_(rest);
    }

    // ---------------------------------------------------------------- arrivals

    private static Mob arrive(ServerLevel level, VoidShip ship, EntityType<?> type)
    {
        Entity e = type.m_20615_(level);
        if (!(e instanceof Mob m))
        {
            // A created entity that is not a Mob is discarded rather than left in the level.
            if (e != null) e.m_146870_();
            return null;
        }

        // On a ring around the ship; the tick brings them in from there.
        double a = level.f_46441_.m_188500_() * Math.PI * 2;
        // A radius of 60 blocks at a random angle.
        double x = ship.m_20185_() + Math.cos(a) * 60.0;
        double z = ship.m_20189_() + Math.sin(a) * 60.0;

        // At the height of the ship's top deck.
        double y = ship.m_20186_() + deckHeight(ship.kind);

        // Faces the ship, using the same atan2 form later used to face a foe.
        float yaw = (float) Math.toDegrees(Math.atan2(-(ship.m_20185_() - x), ship.m_20189_() - z));
        m.m_7678_(x, y, z, yaw, 0);
        ForgeEventFactory.onFinalizeSpawn(m, level, level.m_6436_(m.m_20183_()),
            MobSpawnType.EVENT, null, null);

        // Moved by the tick, not by its own AI or gravity.
        m.m_21557_(true);
        m.m_20242_(true);
        m.m_21530_();

        // Tagged before being added, so isEscort() holds from its first tick in the level.
        m.getPersistentData().m_128362_(ESCORT, ship.m_20148_());
        // If the level refuses it, null is returned and the ship never lists it.
        return level.m_7967_(m) ? m : null;
    }

    /** Let an escort go — it walks off, and is removed once it has. */
    static void leave(Mob m)
    {
        m.m_6710_(null);
        // A countdown of 100 ticks; onEscortTick moves it each tick and discards it when this
        // reaches zero.
        m.getPersistentData().m_128405_(LEAVING, 100);
    }

    // ------------------------------------------------------------------ upkeep

    /** The escorts still alive and staying, dropping any that are not. */
    private static List<Mob> live(VoidShip ship, ServerLevel level)
    {
        List<Mob> out = new ArrayList<>();
        boolean struck = false;

        Iterator<UUID> it = ship.escorts.iterator();
        // Escorts not found in the level, dead ones and leaving ones are all struck from the
        // ship's list, so calling live() changes the list.
        while (it.hasNext())
        {
            Entity e = level.m_8791_(it.next());
            if (e instanceof Mob m && m.m_6084_()
                && m.getPersistentData().m_128451_(LEAVING) <= 0)
                out.add(m);
            else
            {
                it.remove();
                struck = true;
            }
        }

        if (struck) changed(ship);

        return out;
    }

    private static void sync(VoidShip ship, ServerLevel level)
    {
        List<Mob> live = live(ship, level);
        int[] ids = new int[live.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = live.get(i).m_19879_();
        // An until of 0 is sent whenever no escort is left.
        ship.tellEscorts(ids, ids.length == 0 ? 0 : ship.escortUntil);
    }

    /** Only the player who asked. */
    private static void tell(ServerPlayer player, Component line)
    {
        if (player != null) player.m_5661_(line, true);
    }

    /** Everyone aboard, for what concerns the watch as a whole. */
    private static void tellAboard(VoidShip ship, ServerLevel level, Component line)
    {
        for (ServerPlayer p : level.m_6907_())
            if (ship.aboard(p)) p.m_5661_(line, true);
    }

    // -------------------------------------------------------------------- keeping

    /**
     * Hold the escorts in their places about the ship, renew or release them
     * when their time runs out, and send them after foes.
     */
    static void tick(VoidShip ship)
    {
        if (!(ship.m_9236_() instanceof ServerLevel level)) return;

        // Sent every second, or at once while the ship has none.
        if (level.m_46467_() % SECOND == 0 || ship.escortFigures().length == 0)
            ship.tellEscortFigures(ShipEscortSettings.figures().told());

        // Where the ship was last tick, to tell how fast it moves.
        Vec3 here = ship.m_20182_();
        // On the first tick there is no earlier position, so the pace reads as zero.
        Vec3 last = ship.escortSeenAt == null ? here : ship.escortSeenAt;
        ship.escortSeenAt = here;

        long now = level.m_46467_();
        int[] slots = ship.escortSlots();
        EntityType<?> type = cultivator();

        // Time kept back is resumed on the first tick it can be.
        if (ship.escortCarried > 0) resume(ship, level, type, slots, now);

        // Bring the escorts in, a few a tick, never more than were paid for.
        if (type != null && now > ship.escortCalled && now < ship.escortUntil)
            bringIn(ship, level, type, slots, now);

        if (ship.escorts.isEmpty())
        {
            // An emptied list is still told, so the overlay clears.
            if (ship.escortIds().length > 0) sync(ship, level);
            return;
        }

        List<Mob> live = live(ship, level);

        // The watch is over: renew it if allowed, it fits and can be paid;
        // otherwise release the escorts.
        if (now >= ship.escortUntil)
        {
            long price = ShipEscortRules.price(slots.length);
            boolean again = ShipEscortSettings.renew() && slots.length > 0
                && type != null;
            boolean fits = inFigures(ship, slots);
            if (again && fits && pay(ship, null, price))
            {
                watch(ship, level, type, slots);
                tellAboard(ship, level, Component.m_237110_(MESSAGE + "renewed", new Object[] {10, price}));
                // Read again because watch() may have brought in more.
                live = live(ship, level);
            }

            else
            {
                for (Mob m : live) leave(m);
                ship.escorts.clear();
                changed(ship);
                sync(ship, level);

                // The message names the first check that failed: renewal not possible, then the
                // figures, then the payment.
                tellAboard(ship, level, !again ? Component.m_237115_(MESSAGE + "ended")
                    : !fits ? tooMany(slots)
                    : Component.m_237110_(MESSAGE + "unpaid", new Object[] {price, held(ship)}));
                return;
            }
        }

        // Warnings as the watch nears its end, saying whether the renewal can
        // be paid.
        int word = ShipEscortRules.warning(ship.escortUntil - now,
            ShipEscortSettings.warnSeconds(), ShipEscortSettings.lastWarnSeconds());
        // escortWarned only rises until watch() or resume() resets it, so each warning level is
        // told once per watch.
        if (word > ship.escortWarned)
        {
            ship.escortWarned = word;

            long price = ShipEscortRules.price(slots.length);
            String time = left(ship.escortUntil - now);
            tellAboard(ship, level, ShipEscortSettings.renew() && inFigures(ship, slots)
                ? (canPay(ship, price)
                    ? Component.m_237110_(MESSAGE + "ending.paid", new Object[] {time, price})
                    : Component.m_237110_(MESSAGE + "ending.short", new Object[] {time, price, held(ship)}))
                : Component.m_237110_(MESSAGE + "ending", new Object[] {time}));
        }

        // Each escort keeps its place where the places still allow it; one left
        // without a place leaves.
        int[] held = new int[live.size()];
        for (int i = 0; i < held.length; i++) held[i] = placeOf(live.get(i));

        // -1 means this escort has no place left; any other value is the place it keeps or is
        // moved to.
        int[] kept = ShipEscortRules.placesKept(slots, held);

        List<Mob> placed = new ArrayList<>(live.size());
        // Filled in step with placed, so places[i] belongs to live.get(i) once live is replaced
        // below.
        int[] places = new int[live.size()];
        for (int i = 0; i < kept.length; i++)
        {
            Mob m = live.get(i);
            if (kept[i] == -1)
            {
                ship.escorts.remove(m.m_20148_());
                changed(ship);
                leave(m);
            }
            else
            {
                // The tag is written only when the place actually changes.
                if (kept[i] != held[i]) m.getPersistentData().m_128405_(PLACE, kept[i]);
                places[placed.size()] = kept[i];
                placed.add(m);
            }
        }
        live = placed;

        double pace = here.m_82554_(last);
        boolean underWay = ShipEscortRules.underWay(pace);

        double[] q = ship.attitude();
        double up = deckHeight(ship.kind);
        ShipEscortRules.Map map = map(ship.kind);

        // m_20280_ is compared with reachSqr further on, so this is a squared bound: 3600 = 60 ×
        // 60, the radius of the arrival ring.
        double far = 3600.0;
        // Scanned at most once a tick, and only when an escort looks for a foe.
        List<Mob> foes = null;

        for (int i = 0; i < live.size(); i++)
        {
            Mob m = live.get(i);
            LivingEntity foe = m.m_5448_();

            // A target is dropped when it is dead, the ship is under way, or it
            // is too far from the ship.
            if (foe != null
                && (!foe.m_6084_()
                    || underWay
                    || foe.m_20280_(ship) > far))
            {
                m.m_6710_(null);
                foe = null;
            }

            // An escort turning back for air gives up its target.
            boolean winded = winded(ship, m);
            if (winded && foe != null)
            {
                m.m_6710_(null);
                foe = null;
            }

            // Looks for a foe every tenth tick, staggered between escorts.
            if (foe == null && !underWay && !winded && (m.f_19797_ + i) % 10 == 0)
            {
                if (foes == null) foes = foes(level, ship);
                foe = nearestFoe(foes, m);
                if (foe != null) m.m_6710_(foe);
            }

            // Where to be this tick, and what to face.
            double[] at = {m.m_20185_(), m.m_20186_(), m.m_20189_()};
            double[] goal;
            float yaw;

            if (foe != null)
            {
                Vec3 off = m.m_20182_().m_82546_(foe.m_20182_());
                // A foe at the escort's own position gives no direction, so a fixed x direction is
                // used rather than normalizing a zero vector.
                off = off.m_82556_() < 1.0e-6 ? new Vec3(1, 0, 0) : off.m_82541_();
                // Half of each width plus the escort's own: two mobs 0.6 wide stand 0.3 + 0.3 +
                // 0.6 = 1.2 apart.
                double apart = (m.m_20205_() + foe.m_20205_()) / 2.0 + m.m_20205_();
                goal = new double[] {
                    foe.m_20185_() + off.f_82479_ * apart, foe.m_20186_(), foe.m_20189_() + off.f_82481_ * apart};
                yaw = (float) Math.toDegrees(Math.atan2(-(foe.m_20185_() - m.m_20185_()), foe.m_20189_() - m.m_20189_()));
            }

            else
            {
                // The middle of its place, turned with the ship.
                double[] mid = ShipEscortRules.middle(places[i], map.cell());
                double[] w = ShipAttitude.toWorld(q, mid[0], up, mid[1]);
                goal = new double[] {here.f_82479_ + w[0], here.f_82480_ + w[1], here.f_82481_ + w[2]};
                yaw = ship.m_146908_();
            }

            double[] next = ShipEscortRules.step(at, goal, pace,
                ShipEscortSettings.catchShare(), foe == null ? ShipEscortSettings.snap() : 0);

            // Arrived once it stands in its place.
            if (foe == null && next[0] == goal[0] && next[1] == goal[1] && next[2] == goal[2])
                m.getPersistentData().m_128379_(ARRIVED, true);
            m.m_20334_(next[0] - at[0], next[1] - at[1], next[2] - at[2]);
            m.m_6034_(next[0], next[1], next[2]);
            m.m_146922_(yaw);
            m.m_5616_(yaw);
            m.m_5618_(yaw);
            m.m_183634_();

            // Strike only what is in reach.
            if (foe != null
                && m.m_20280_(foe) <= ShipEscortRules.reachSqr(m.m_20205_(), foe.m_20205_())
                && now - m.getPersistentData().m_128454_(STRUCK) >= SECOND)
                strike(m, foe, now);
        }

        // Keep the overlay's count in step.
        if (live.size() != ship.escortIds().length) sync(ship, level);
    }

    /**
     * What an escort may attack: mobs about the ship that are an
     * {@link Enemy}, or that are after someone aboard or one of the ship's
     * escorts. Escorts, crew and anything aboard are left out.
     */
    private static List<Mob> foes(ServerLevel level, VoidShip ship)
    {
        AABB box = ship.m_20191_().m_82400_(30.0);
        Set<UUID> own = own(ship);

        List<Mob> out = new ArrayList<>();
        for (Mob c : level.m_6443_(Mob.class, box,
            c -> c.m_6084_()
                && !isEscort(c)
                && !ShipCrews.isCrew(c)
                && !ship.aboard(c)))
        {
            LivingEntity after = c.m_5448_();
            boolean foe = c instanceof Enemy
                || (after != null
                    && (ship.aboard(after) || own.contains(after.m_20148_())));
            if (foe) out.add(c);
        }
        return out;
    }

    private static LivingEntity nearestFoe(List<Mob> foes, Mob escort)
    {
        Mob best = null;
        double nearest = Double.MAX_VALUE;

        for (Mob c : foes)
        {
            if (!c.m_6084_()) continue;
            double d = c.m_20280_(escort);
            if (d < nearest)
            {
                nearest = d;
                best = c;
            }
        }

        return best;
    }

    /** The place an escort was given, or -1 for none. */
    private static int placeOf(Mob m)
    {
        CompoundTag tag = m.getPersistentData();
        // 3 is the NBT int tag type, so a missing or differently typed PLACE reads as no place.
        return tag.m_128425_(PLACE, 3)
            ? tag.m_128451_(PLACE) : -1;
    }

    private static void strike(Mob m, LivingEntity foe, long now)
    {
        m.m_6674_(InteractionHand.MAIN_HAND);

        boolean landed;
        try
        {
            landed = m.m_7327_(foe);
        }
        catch (RuntimeException refused)
        {
            // A weapon that throws on use counts as a missed blow.
            landed = false;
        }

        // When the ordinary attack does not land, damage equal to the attack attribute is dealt
        // directly, only for mobs that have that attribute.
        if (!landed && m.m_21204_().m_22171_(Attributes.f_22281_))
            foe.m_6469_(m.m_269291_().m_269333_(m),
                (float) m.m_21133_(Attributes.f_22281_));

        // Recorded whether or not the blow landed, so a miss also waits the full second.
        m.getPersistentData().m_128356_(STRUCK, now);
    }

    // --------------------------------------------------------------- lifecycle

    // A leaving escort walks off and is discarded when its count runs out; one
    // whose ship cannot be found for a while leaves the same way.
    @SubscribeEvent
    public static void onEscortTick(net.minecraftforge.event.entity.living.LivingEvent.LivingTickEvent event)
    {
        LivingEntity e = event.getEntity();
        // Client copies are ignored; all escort state is kept on the server.
        if (e.m_9236_().f_46443_ || !(e instanceof Mob m) || !isEscort(e)) return;

        FailSoft.run(FEATURE, "an escort's watch", () ->
        {
            CompoundTag tag = m.getPersistentData();
            int leaving = tag.m_128451_(LEAVING);
            if (leaving > 0)
            {
                // Walk off the way it faces, rising a little.
                Vec3 way = Vec3.m_82498_(0, m.m_146908_()).m_82490_(1.0).m_82520_(0, 0.5, 0);
                m.m_20256_(way);
                m.m_6034_(m.m_20185_() + way.f_82479_, m.m_20186_() + way.f_82480_, m.m_20189_() + way.f_82481_);

                tag.m_128405_(LEAVING, leaving - 1);
                // Discarded on the tick the count reaches zero, 100 ticks after leave().
                if (leaving - 1 <= 0) m.m_146870_();
                return;
            }

            // The search for the ship runs once a second, staggered by each mob's own age.
            if (m.f_19797_ % SECOND != 0) return;

            // Given a while to find its ship again before it leaves.
            if (shipOf(m) != null)
            {
                tag.m_128473_(LOST);
                return;
            }

            // Counted in ticks, 20 per check: the tenth check without its ship reaches 200 and
            // sends it away, about ten seconds.
            int lost = tag.m_128451_(LOST) + 20;
            if (lost >= 200) leave(m);
            else tag.m_128405_(LOST, lost);
        });
    }

    // Keeps blows from passing between a ship, those aboard it and its own
    // escorts, in either direction.
    @SubscribeEvent
    public static void onEscortHurt(net.minecraftforge.event.entity.living.LivingAttackEvent event)
    {
        LivingEntity victim = event.getEntity();
        if (victim.m_9236_().f_46443_) return;

        Entity by = event.getSource().m_7639_();
        // Damage with no causing entity is left alone.
        if (by == null) return;

        FailSoft.run(FEATURE, "keeping a blow from a ship's own", () ->
        {
            // First with the victim as a ship's escort, then with the attacker as one.
            VoidShip guarded = shipOf(victim);
            if (guarded != null
                && (by == guarded || guarded.aboard(by) || shipOf(by) == guarded))
            {
                event.setCanceled(true);
                return;
            }

            VoidShip theirs = shipOf(by);
            if (theirs != null
                && (theirs.aboard(victim) || shipOf(victim) == theirs))
                event.setCanceled(true);
        });
    }

    // --------------------------------------------------------------------- sight

    /** Entity ids of the ships marked as seen. */
    private static final Set<Integer> SEEN = new HashSet<>();

    static void seen(VoidShip ship)
    {
        SEEN.add(ship.m_19879_());
    }

    public static Set<Integer> seenShips()
    {
        // Returns the set itself, so callers see later changes.
        return SEEN;
    }

    static void unseen(VoidShip ship)
    {
        SEEN.remove(ship.m_19879_());
    }

    // ------------------------------------------------------------------- words

    /** m:ss for the warnings. */
    public static String left(long ticks)
    {
        // Negative time shows as 0:00; 125 ticks is 6 whole seconds and shows as 0:06.
        long seconds = Math.max(0, ticks) / SECOND;
        return (seconds / 60) + ":" + (seconds % 60 < 10 ? "0" : "") + (seconds % 60);
    }
}
