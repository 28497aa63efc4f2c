package com.teldavo.voidincursion.ships;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.space.SolarSystem;
import com.teldavo.voidincursion.space.VoidSpaceWorlds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * A talisman's way to its ship: while a player carries the talisman, where its ship lies (world
 * and position) is written onto the stack, from the loaded ship itself or else from the ship log.
 *
 * <p>The decisions live in {@link Rules}, free of the game; the reading and the stack writes are
 * thin code around them.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class ShipTalismanWay {

    /** Stack tag keys. */
    static final String SHIP = "Ship";
    static final String SEEN = "Seen";
    static final String WORLD = "World";
    static final String X = "X";
    static final String Y = "Y";
    static final String Z = "Z";
    /** The player the way is kept for, and the player who bound it while no keeper is known. */
    static final String KEEPER = "Keeper";
    static final String BINDER = "Binder";

    /** Lang-key prefix for a seen ship's world. */
    static final String WORLD_KEY = "hud.teldavo_void_incursion.talisman_way.world.";

    private ShipTalismanWay() {}

    /** Where a talisman last saw its ship. */
    public record Seen(String world, double x, double y, double z) {}

    /** The last seeing recorded on the stack, or {@code null} on a way that has not looked yet. */
    @Nullable
    public static Seen seen(ItemStack stack) {
        CompoundTag t = stack.m_41737_("ShipTalisman");
        if (t != null && t.m_128441_(SEEN)) {
            CompoundTag at = t.m_128469_(SEEN);
            return new Seen(at.m_128461_(WORLD), at.m_128459_(X), at.m_128459_(Y), at.m_128459_(Z));
        }
        return null;
    }

    /** Whether the stack is marked as holding its ship. */
    public static boolean held(ItemStack stack) {
        CompoundTag t = stack.m_41737_("ShipTalisman");
        return t != null && t.m_128441_("Held");
    }

    /** The talisman id a stack carries, or {@code null} for any other item. */
    @Nullable
    public static UUID talismanOf(ItemStack stack) {
        return stack.m_41720_() instanceof ShipTalismanItem ? ShipTalismanItem.id(stack) : null;
    }

    /**
     * The name a world is shown by: a solar-system body's name, a known world's lang key, or else
     * the plain path of its id.
     */
    public static Component worldName(String world) {
        // Bodies are checked first, so a body's name wins even for a world that namedWorld also
        // knows.
        for (SolarSystem.Body b : SolarSystem.bodies()) {
            var key = VoidSpaceWorlds.worldOf(b);
            if (key != null && key.m_135782_().toString().equals(world)) {
                return Component.m_237115_("body.teldavo_void_incursion." + b.id());
            }
        }
        @Nullable String named = Rules.namedWorld(world);
        return named != null
                ? Component.m_237115_(WORLD_KEY + named)
                // Unknown worlds are shown by their plain path.
                : Component.m_237113_(Rules.plainName(world));
    }

    /** Writes where the talisman's ship lies, as its holder walks. */
    @SubscribeEvent
    public static void onTalismanWayLook(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        // Each player looks once every 20 ticks, and players with different ids look on different
        // ticks, so the work is spread out.
        if (!Rules.looks(player.f_19797_, player.m_19879_())) {
            return;
        }
        FailSoft.run("Void ships", "writing where a talisman's ship lies", () -> {
            var inv = player.m_150109_();
            // Both lists are walked, so every talisman the player carries is looked at, not only
            // the first.
            for (List<ItemStack> part : List.of(inv.f_35974_, inv.f_35976_)) {
                for (ItemStack s : part) {
                    if (s.m_41720_() instanceof ShipTalismanItem) {
                        look(player, s);
                    }
                }
            }
        });
    }

    static void look(ServerPlayer player, ItemStack stack) {
        UUID id = ShipTalismanItem.id(stack);
        CompoundTag t = stack.m_41737_("ShipTalisman");
        // A stack with no id or no "ShipTalisman" tag is left as it is; nothing is created on it.
        if (id == null || t == null) {
            return;
        }
        if (t.m_128441_("Held")) {
            // The ship is held; an old seeing would only be stale.
            if (t.m_128441_(SEEN)) {
                t.m_128473_(SEEN);
            }
            return;
        }
        MinecraftServer server = player.f_8924_;
        UUID ship = t.m_128403_(SHIP) ? t.m_128342_(SHIP) : null;
        // A loaded ship whose own talisman is another one is not this talisman's ship.
        VoidShip awake = ship == null ? null : awake(server, ship);
        boolean itsTheWay = awake != null && id.equals(awake.talisman());
        // Only a loaded ship can prove the binding wrong. An unloaded ship keeps its binding,
        // because nothing can be checked against it.
        if (Rules.notItsShip(awake != null, itsTheWay)) {
            t.m_128473_(SHIP);
            // What was seen of that ship is wiped with it.
            t.m_128473_(SEEN);
            ship = null;
        }
        VoidShip found = itsTheWay ? awake : null;
        // The nearby search runs only when the ship is not loaded as this talisman's and has no
        // log entry, or when there is no ship at all. A logged but unloaded ship is placed from
        // the log below.
        if (found == null && (ship == null || ShipLog.record(server).get(ship) == null)) {
            // Search near the player for the talisman's ship.
            VoidShip near = ShipTalismanItem.shipOf(
                    player.m_9236_(), player.m_20182_(), id, 300.0);
            if (near != null) {
                found = near;
                ship = near.m_20148_();
                t.m_128362_(SHIP, ship);
            } else if (ship == null
                    && Rules.mayBind(uuid(t, KEEPER), uuid(t, BINDER), player.m_20148_())) {
                // Fall back to the carrier's only logged ship of this talisman's kind.
                UUID guess = onlyOfKind(server, player, t.m_128461_("Kind"));
                VoidShip guessed = guess == null ? null : awake(server, guess);
                boolean own = guessed != null && id.equals(guessed.talisman());
                // A guessed ship that is loaded but names another talisman is refused. An unloaded
                // guess is taken on the log alone.
                if (guess != null && !Rules.notItsShip(guessed != null, own)) {
                    ship = guess;
                    t.m_128362_(SHIP, ship);
                    if (own) {
                        found = guessed; // the guessed ship is loaded
                    } else if (!t.m_128403_(KEEPER)) {
                        // Remember who bound it until a keeper is known.
                        t.m_128362_(BINDER, player.m_20148_());
                    }
                }
            }
        }
        // The keeper is learned only from a loaded ship of this talisman, so BINDER lasts until
        // then.
        if (found != null) {
            keptBy(stack, found.keeper());
        }
        String world;
        double x;
        double y;
        double z;
        if (found != null) {
            world = found.m_9236_().m_46472_().m_135782_().toString();
            x = found.m_20185_();
            y = found.m_20186_();
            z = found.m_20189_();
        } else {
            // With no loaded ship, the position comes from the log. With no log entry, nothing is
            // written and any older SEEN is kept.
            ShipLog.Entry e = ship == null ? null : ShipLog.record(server).get(ship);
            if (e == null) {
                return;
            }
            world = e.world();
            x = e.x();
            y = e.y();
            z = e.z();
        }
        // Only write when there is something new to say.
        Seen was = seen(stack);
        if (!Rules.writes(was != null, was != null && was.world().equals(world),
                was == null ? 0.0 : was.x(), was == null ? 0.0 : was.y(), was == null ? 0.0 : was.z(),
                x, y, z)) {
            return;
        }
        // SEEN is replaced by a fresh tag, so no field from an earlier seeing survives.
        CompoundTag at = new CompoundTag();
        at.m_128359_(WORLD, world);
        at.m_128347_(X, x);
        at.m_128347_(Y, y);
        at.m_128347_(Z, z);
        t.m_128365_(SEEN, at);
    }

    /** The loaded ship with this id in any world, else {@code null}; nothing is loaded for it. */
    @Nullable
    private static VoidShip awake(MinecraftServer server, UUID ship) {
        for (ServerLevel level : server.m_129785_()) {
            Entity e = level.m_8791_(ship);
            if (e instanceof VoidShip v) {
                return v;
            }
        }
        return null;
    }

    @Nullable
    private static UUID uuid(CompoundTag t, String key) {
        return t.m_128403_(key) ? t.m_128342_(key) : null;
    }

    /**
     * Records the ship's keeper on the stack, writing only a change, and drops any binder.
     */
    static void keptBy(ItemStack stack, @Nullable UUID keeper) {
        CompoundTag t = stack.m_41737_("ShipTalisman");
        if (t == null || keeper == null) {
            return;
        }
        if (!keeper.equals(uuid(t, KEEPER))) {
            t.m_128362_(KEEPER, keeper);
        }
        // Once a keeper is set, mayBind looks only at the keeper, so the binder is dropped.
        if (t.m_128441_(BINDER)) {
            t.m_128473_(BINDER);
        }
    }

    /**
     * The player's only logged ship of the given kind, or {@code null} when there is none or
     * several.
     */
    @Nullable
    private static UUID onlyOfKind(MinecraftServer server, ServerPlayer player, String kind) {
        List<ShipLog.Entry> mine = ShipLog.record(server).of(player.m_20148_());
        List<String> kinds = new ArrayList<>();
        for (ShipLog.Entry e : mine) {
            kinds.add(e.kind());
        }
        int i = Rules.onlyOfKind(kinds, kind);
        // The index is valid in mine because kinds was built from mine in the same order.
        return i < 0 ? null : mine.get(i).ship();
    }

    /** The way's decisions, free of the game. */
    public static final class Rules {

        /** The panel's rise: the default, and the bounds it is kept within. */
        public static final int RISE = 90;
        public static final int RISE_LEAST = 40;
        public static final int RISE_MOST = 1000;

        private Rules() {}

        /** What the ship readout has to say. */
        public enum Line {
            /** No bound ship — nothing to say. */
            NONE,
            /** The ship is held. */
            WITHIN,
            /** It lies in the player's world. */
            HERE,
            /** It lies in another world. */
            ELSEWHERE,
            /** Where it lies has not been seen. */
            UNKNOWN
        }

        /** A way looks once a second, each on its own tick offset by the entity id. */
        public static boolean looks(int tick, int id) {
            // floorMod is used rather than %, so a negative sum still lands in 0..19. For example,
            // id 13 looks at ticks 7, 27, 47 and so on.
            return Math.floorMod(tick + id, 20) == 0;
        }

        /** What the readout says for a talisman's state. */
        public static Line line(boolean bound, boolean held, boolean seen, boolean sameWorld) {
            if (!bound) {
                return Line.NONE;
            }
            // Held is checked before seen, so a held ship reads WITHIN even if a stale SEEN
            // remains.
            if (held) {
                return Line.WITHIN;
            }
            if (!seen) {
                return Line.UNKNOWN;
            }
            return sameWorld ? Line.HERE : Line.ELSEWHERE;
        }

        /** Whether there is anything to show. */
        public static boolean shown(boolean switchedOn, boolean layersHidden, Line line) {
            return switchedOn && !layersHidden && line != Line.NONE;
        }

        /** Main hand outranks off hand; {@code -1} when neither holds. */
        public static int hand(boolean mainHolds, boolean offHolds) {
            if (mainHolds) {
                return 0;
            }
            return offHolds ? 1 : -1;
        }

        /**
         * Whether a new seeing is worth writing: nothing told yet, another world, or moved
         * (see {@link ShipLog.Rules#moved}).
         */
        public static boolean writes(boolean told, boolean sameWorld,
                double x0, double y0, double z0, double x1, double y1, double z1) {
            return !told || !sameWorld || ShipLog.Rules.moved(x0, y0, z0, x1, y1, z1);
        }

        /**
         * Whether the carrier may bind the way: only the keeper when there is one, else the
         * binder, or anyone when neither is set.
         */
        public static boolean mayBind(@Nullable UUID keeper, @Nullable UUID binder, UUID carrier) {
            // A known keeper overrides any binder.
            if (keeper != null) {
                return keeper.equals(carrier);
            }
            return binder == null || binder.equals(carrier);
        }

        /** Whether a loaded ship belongs to another talisman. */
        public static boolean notItsShip(boolean awake, boolean itsOwn) {
            return awake && !itsOwn;
        }

        /**
         * The index of the only entry of a kind — {@code -1} when there is none or several.
         */
        public static int onlyOfKind(List<String> kinds, String kind) {
            int found = -1;
            for (int i = 0; i < kinds.size(); i++) {
                if (kinds.get(i).equals(kind)) {
                    if (found >= 0) {
                        // A second match ends the search at once: a kind that appears more than
                        // once binds nothing.
                        return -1; // more than one
                    }
                    found = i;
                }
            }
            return found;
        }

        /** The panel's rise, kept between its floor and its ceiling and inside the screen. */
        public static int rise(int asked, int screenHeight, int lineHeight) {
            // The order matters. The request is clamped to [40, 1000] first, then to the screen,
            // and the line height wins last. For example, asking 2000 on a 300-high screen with
            // 9-high lines gives 300; on a 5-high screen it gives 9.
            int r = Math.max(RISE_LEAST, Math.min(RISE_MOST, asked));
            return Math.max(lineHeight, Math.min(r, screenHeight));
        }

        /** The lang-key suffix of a known world, else {@code null}. */
        @Nullable
        public static String namedWorld(String world) {
            return switch (world) {
                case "minecraft:overworld" -> "overworld";
                case "minecraft:the_nether" -> "the_nether";
                case "minecraft:the_end" -> "the_end";
                case "teldavo_void_incursion:space" -> "void";
                default -> null;
            };
        }

        /** The path of a namespaced world id, named plainly — underscores as spaces, trimmed. */
        public static String plainName(String world) {
            int colon = world.indexOf(':');
            // For example, "mymod:deep_void_" becomes "deep void". An id with no colon is used
            // whole.
            return (colon >= 0 ? world.substring(colon + 1) : world).replace('_', ' ').trim();
        }

        /** A block distance rounded to whole blocks, with digit grouping. */
        public static String blocks(double blocks) {
            // Math.round rounds halves up, and Locale.ROOT groups with commas. For example,
            // 12345.6 gives "12,346".
            return String.format(Locale.ROOT, "%,d", Math.round(blocks));
        }
    }
}
