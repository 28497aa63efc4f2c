package com.teldavo.voidincursion.ships.client;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.client.VoidBearings;
import com.teldavo.voidincursion.client.VoidMarksClient;
import com.teldavo.voidincursion.config.VoidIncursionClientConfig;
import com.teldavo.voidincursion.ships.DeckWalkers;
import com.teldavo.voidincursion.ships.ShipTalismanWay;
import com.teldavo.voidincursion.ships.VoidShip;
import com.teldavo.voidincursion.space.SolarSystem;
import com.teldavo.voidincursion.space.VoidSpaceWorlds;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The way from a held talisman to its ship: one line of words near the bottom of the screen,
 * with a needle in front of it when there is a bearing to give.
 *
 * <p>Nothing is shown while you are aboard the talisman's own ship, or when the config hides
 * the line.</p>
 */
public final class ShipTalismanWayClient {

    private ShipTalismanWayClient() {}

    /** The feature's name where it is reported. */
    private static final String FEATURE = "The talisman's way to its ship";

    /** The overlay's id. */
    public static final String NAME = "ship_talisman_way";

    /** The line's colour. */
    static final int COLOUR = 0x78DCFA;

    /**
     * Prefix of every translation key here, for example KEY + "talisman_way.within".
     */
    private static final String KEY = "hud.teldavo_void_incursion.";

    // =========================================================================================== render

    /** The line last built, rebuilt when stale or when the held stack changes, drawn every frame. */
    private static Component words = Component.m_237119_();
    /**
     * Whether the last build gave a bearing, and if so the x and z the needle points at.
     */
    private static boolean pointed;
    private static double toX;
    private static double toZ;
    /**
     * Long.MIN_VALUE stands for never built.
     */
    private static long builtAt = Long.MIN_VALUE;
    private static ItemStack builtFor = ItemStack.f_41583_;

    public static void render(ForgeGui gui, GuiGraphics graphics, float partialTick,
            int screenWidth, int screenHeight) {
        FailSoft.run(FEATURE, "showing the way to a talisman's ship",
                () -> draw(graphics, screenWidth, screenHeight));
    }

    private static void draw(GuiGraphics graphics, int width, int height) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || mc.f_91073_ == null) {
            return;
        }

        // Your talisman, in either hand.
        ItemStack inMain = player.m_21205_();
        ItemStack inOff = player.m_21206_();
        // 0 for the main hand, another non-negative value for the off hand, negative when neither
        // holds a talisman. The main hand's talisman is read when the result is 0.
        int side = ShipTalismanWay.Rules.hand(ShipTalismanWay.talismanOf(inMain) != null,
                ShipTalismanWay.talismanOf(inOff) != null);
        if (side < 0) {
            return;
        }
        ItemStack stack = side == 0 ? inMain : inOff;
        UUID talisman = ShipTalismanWay.talismanOf(stack);
        ShipTalismanWay.Seen seen = ShipTalismanWay.seen(stack);
        String here = mc.f_91073_.m_46472_().m_135782_().toString();
        // Aboard the talisman's own ship, the line is forced to NONE, which still passes through
        // shown.
        ShipTalismanWay.Rules.Line line = aboardOwn(mc, player, talisman)
                ? ShipTalismanWay.Rules.Line.NONE
                : ShipTalismanWay.Rules.line(talisman != null, ShipTalismanWay.held(stack),
                        seen != null, seen != null && seen.world().equals(here));
        if (!ShipTalismanWay.Rules.shown(VoidIncursionClientConfig.talismanLine(), mc.f_91066_.f_92062_, line)) {
            return;
        }

        long now = mc.f_91073_.m_46467_();
        // The words are rebuilt only when stale or when the held stack changes. In between, the
        // same words are drawn every frame.
        if (VoidBearings.Rules.stale(now, builtAt) || !ItemStack.m_41728_(stack, builtFor)) {
            build(mc, player, line, seen);
            builtAt = now;
            builtFor = stack.m_41777_();
        }

        int left = height - ShipTalismanWay.Rules.rise(VoidIncursionClientConfig.talismanLineRise(), height, 10);
        // The needle takes 14 pixels before the words, and the pair is centred together. For
        // example, width 320 and words 100 wide give x = 160 - 57 = 103, with the words at 117.
        int indent = pointed ? 14 : 0;
        int x = width / 2 - (indent + mc.f_91062_.m_92852_(words)) / 2;
        if (pointed) {
            // The heading is worked out every frame from the current yaw and position, so the
            // needle turns with you between rebuilds.
            double heading = VoidBearings.Rules.turn(player.m_146908_(), toX - player.m_20185_(),
                    toZ - player.m_20189_());
            // The needle's centre sits 5 pixels into the indent, at left + 4.
            needle(graphics, x + 5, left + 5 - 1, heading);
        }
        graphics.m_280614_(mc.f_91062_, words, x + indent, left, COLOUR, true);
    }

    /** Say the line, and where its needle points — when it has a needle at all. */
    private static void build(Minecraft mc, LocalPlayer player, ShipTalismanWay.Rules.Line line,
            ShipTalismanWay.Seen seen) {
        // Reset first, so a line with no bearing does not keep the needle of an earlier build.
        pointed = false;
        switch (line) {
            case WITHIN -> words = Component.m_237115_(KEY + "talisman_way.within");
            case UNKNOWN -> words = Component.m_237115_(KEY + "talisman_way.unknown");
            case HERE -> {
                double far = VoidBearings.Rules.far(
                        seen.x() - player.m_20185_(), seen.y() - player.m_20186_(), seen.z() - player.m_20189_());
                words = height(Component.m_237110_(KEY + "bearings.ship",
                        VoidBearings.Rules.blocks(far)), seen.y() - player.m_20186_());
                pointed = true;
                toX = seen.x();
                toZ = seen.z();
            }
            case ELSEWHERE -> {
                SolarSystem.Body body = VoidMarksClient.bodyOfWorld(seen.world());
                if (body == null) {
                    // A world that is no body of the system: name it only.
                    words = Component.m_237110_(KEY + "talisman_way.elsewhere",
                            ShipTalismanWay.worldName(seen.world()));
                } else if (VoidSpaceWorlds.isSpace(mc.f_91073_)) {
                    // In space: point at the body the ship's world belongs to.
                    double[] at = SolarSystem.place(body.id());
                    // The body's place is read as x, y, z at indices 0, 1, 2. The height part uses
                    // y, and the needle uses x and z.
                    words = height(Component.m_237110_(KEY + "bearings.ship_on",
                            ShipTalismanWay.worldName(seen.world())), at[1] - player.m_20186_());
                    pointed = true;
                    toX = at[0];
                    toZ = at[2];
                } else {
                    // Not in space: name the world, no bearing.
                    words = Component.m_237110_(KEY + "bearings.ship_on",
                            ShipTalismanWay.worldName(seen.world()));
                }
            }
            // Any other line leaves the words empty.
            default -> words = Component.m_237119_();
        }
    }

    /** Add whether the target lies above or below, and by how many blocks. */
    private static MutableComponent height(MutableComponent line, double rise) {
        // 0 adds nothing; above 0 the target is above you, below 0 it is below.
        int side = VoidBearings.Rules.side(rise);
        if (side == 0) {
            return line;
        }
        return line.m_7220_(Component.m_237110_(KEY + "bearings." + (side > 0 ? "above" : "below"),
                VoidBearings.Rules.blocks(Math.abs(rise))));
    }

    /**
     * You are riding, or walking the deck of, the ship your talisman names, so a way would point
     * only at where you already are.
     */
    private static boolean aboardOwn(Minecraft mc, LocalPlayer player, UUID talisman) {
        // A stack with no talisman id names no ship, so there is nothing to be aboard.
        if (talisman == null) {
            return false;
        }
        Entity under = player.m_20201_();
        if (!(under instanceof VoidShip)) {
            // Not riding a ship: fall back to the ship whose deck you walk, where a negative id
            // means none.
            int walked = DeckWalkers.shipOf(player);
            under = walked < 0 ? null : mc.f_91073_.m_6815_(walked);
        }
        return under instanceof VoidShip ship && talisman.equals(ship.talisman());
    }

    /** The bearing needle: a line from tail to head, brighter toward the head, with a bright dot at the head. */
    private static void needle(GuiGraphics g, int cx, int cy, double heading) {
        // The same colour, opaque and at half alpha (0x80).
        final int BRIGHT = 0xFF000000 | COLOUR;
        final int DIM = 0x80000000 | COLOUR;
        // A NaN heading means there is no direction to show.
        if (Double.isNaN(heading)) {
            // No direction to turn toward: a dot only.
            g.m_280509_(cx - 1, cy - 1, cx + 2, cy + 2, BRIGHT);
            return;
        }
        // The head sits 4 pixels along the heading and the tail 3 pixels opposite it. Nine points,
        // i = 0..8, run from tail to head.
        int[] tip = VoidBearings.Rules.needle(heading, 4);
        int[] tail = VoidBearings.Rules.needle(heading + 180.0, 3);
        int steps = 8;
        for (int i = 0; i <= steps; i++) {
            int x = cx + tail[0] + (int) Math.round((double) (tip[0] - tail[0]) * i / steps);
            int y = cy + tail[1] + (int) Math.round((double) (tip[1] - tail[1]) * i / steps);
            // i * 2 >= steps makes points 4 to 8, the half nearer the head, bright.
            g.m_280509_(x, y, x + 1, y + 1, i * 2 >= steps ? BRIGHT : DIM);
        }
        // The head: a bright dot at the heading.
        g.m_280509_(cx + tip[0] - 1, cy + tip[1] - 1, cx + tip[0] + 2, cy + tip[1] + 2, BRIGHT);
    }

    // ================================================================================ the client bus

    /** Registered on the mod bus, where the overlays are registered. */
    @Mod.EventBusSubscriber(modid = "teldavo_void_incursion", value = Dist.CLIENT,
            bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Overlay {

        private Overlay() {}

        @SubscribeEvent
        public static void onTalismanWayOverlay(RegisterGuiOverlaysEvent event) {
            // Registered above the hotbar overlay, so the line is drawn over it.
            FailSoft.run(FEATURE, "putting the talisman's way on the screen",
                    () -> event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), NAME,
                            ShipTalismanWayClient::render));
        }
    }
}
