/*
 * Each client tick, this works out which recently drawn ship keel the player's sight meets first
 * within a configured reach, and while one is found it draws a strip of text lines about it to the
 * right of the screen's centre. The keel renderer feeds the SEEN map through seen(). find() then
 * prunes that map, ray-tests each keel's cell bounds, and walks the cells to choose the nearest
 * hit, keeping it in looked. The overlay's render reads looked each frame. Setup registers the
 * overlay on the mod bus, the tick and logout handlers listen on the game bus, and each entry
 * point runs inside FailSoft.run under FEATURE.
 */
package com.teldavo.voidincursion.ships.client;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.config.VoidIncursionClientConfig;
import com.teldavo.voidincursion.ships.ShipBlueprintItem;
import com.teldavo.voidincursion.ships.ShipCreativeRaise;
import com.teldavo.voidincursion.ships.ShipKeelBlockEntity;
import com.teldavo.voidincursion.ships.ShipKeelGuide;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The keel's read-out: while the player looks at a keel, a strip beside the screen's centre tells
 * in words how far its reading and building have come.
 *
 * <p>The lines are chosen by {@link ShipKeelGuide}; this class only finds the keel looked at and
 * stands its lines on the screen.
 */
public final class ShipKeelReadout {

    static final String FEATURE = "Ship keels' read-out";
    public static final String NAME = "keel_readout";
    /**
     * A line's translation key is this prefix followed by line.word().
     */
    private static final String KEY = "hud.teldavo_void_incursion.keel.";

    /**
     * Layout in screen units: BESIDE is the gap right of centre, WIDE the strip width, EDGE the
     * least margin to the screen's edge, LINE one row's height, and WORDS_IN and WORDS_DOWN the
     * text's inset.
     */
    static final int BESIDE = 20;
    static final int WIDE = 160;
    static final int EDGE = 10;
    static final int LINE = 10;
    static final int WORDS_IN = 2;
    static final int WORDS_DOWN = 1;
    /**
     * Strip fills carry their own alpha, while the text colours below are plain RGB; GLOW is given
     * alpha by OR, so BAR_FILL | GLOW is 0x9660D0F0.
     */
    static final int STRIP = 0x50_28_28_28;
    static final int NAME_STRIP = 0x80_00_00_00;
    static final int BAR_FILL = 0x96_00_00_00;
    static final int NAME_WORDS = 0xFA_C8_50;
    static final int WORDS = 0xF0_F0_F0;
    static final int GLOW = 0x60_D0_F0;
    static final int KEPT_WORDS = 0xF0_40_40;
    static final int CREATIVE_WORDS = 0xC8_A0_F0;

    private ShipKeelReadout() {}

    @Mod.EventBusSubscriber(modid = "teldavo_void_incursion", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ReadoutSetup {
        private ReadoutSetup() {}

        @SubscribeEvent
        public static void onKeelReadoutOverlay(RegisterGuiOverlaysEvent event) {
            FailSoft.run(FEATURE, "putting a keel's read-out on the screen",
                    () -> event.registerAboveAll("keel_readout", ShipKeelReadout::render));
        }
    }

    @Mod.EventBusSubscriber(modid = "teldavo_void_incursion", value = Dist.CLIENT)
    public static final class ReadoutPlay {
        private ReadoutPlay() {}

        @SubscribeEvent
        public static void onKeelReadoutLook(TickEvent.ClientTickEvent event) {
            // Only the END phase is handled, so the look is worked out once per tick.
            if (event.phase != TickEvent.Phase.END) return;
            FailSoft.run(FEATURE, "finding the keel one looks at", ShipKeelReadout::find);
        }

        @SubscribeEvent
        public static void onKeelReadoutWorldLeft(ClientPlayerNetworkEvent.LoggingOut event) {
            FailSoft.run(FEATURE, "forgetting one world's keels on leaving it", () -> {
                // Both are emptied so that no keel of the world being left stays listed or looked
                // at.
                SEEN.clear();
                looked = null;
            });
        }
    }

    // ---- the seen set --------------------------------------------------------------------------
    //
    // The keels the keel renderer drew lately, each with the game time it was drawn. A keel not
    // drawn within SEEN_TICKS is dropped, and at most SEEN_MOST are kept, the oldest going first.

    static final int SEEN_TICKS = 20;
    static final int SEEN_MOST = 20;
    /**
     * Keys are compared by identity, so each block entity object is its own entry.
     */
    private static final Map<ShipKeelBlockEntity, Long> SEEN = new IdentityHashMap<>();

    /**
     * Cells are cached by "kindId@heading", built from the first hull met with that key and reused
     * for every later keel sharing it.
     */
    private static final Map<String, ShipKeelGuide.Cells> CELLS = new ConcurrentHashMap<>();

    /** Note a keel the renderer just drew, with the game time it was drawn. */
    public static void seen(ShipKeelBlockEntity keel) {
        // The draw time comes from the keel's level, so a keel with none is not noted.
        if (keel.m_58904_() == null) return;
        long now = keel.m_58904_().m_46467_();
        // Eviction happens only when a new keel would go past SEEN_MOST; re-noting a listed keel
        // just updates its time. The entry with the smallest time is dropped.
        if (!SEEN.containsKey(keel) && SEEN.size() >= SEEN_MOST) {
            ShipKeelBlockEntity oldest = null;
            long at = Long.MAX_VALUE;
            for (var e : SEEN.entrySet()) {
                if (e.getValue() < at) { at = e.getValue(); oldest = e.getKey(); }
            }
            SEEN.remove(oldest);
        }
        SEEN.put(keel, now);
    }

    // ---- what is read --------------------------------------------------------------------------

    /** The keel struck by sight through the world this instant, refreshed once a tick. */
    private static ShipKeelBlockEntity looked;

    private static void find() {
        var mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        ClientLevel level = mc.f_91073_;
        // Cleared first, so every early return leaves no keel looked at.
        looked = null;
        if (player == null || level == null) { SEEN.clear(); return; }
        long now = level.m_46467_();
        Iterator<Map.Entry<ShipKeelBlockEntity, Long>> it = SEEN.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<ShipKeelBlockEntity, Long> e = it.next();
            // Drawn at 100, a keel stays fresh through tick 120 and is dropped at 121; a stored
            // time later than now also counts as stale.
            boolean fresh = now >= e.getValue() && now - e.getValue() <= SEEN_TICKS;
            if (e.getKey().m_58901_() || e.getKey().m_58904_() != level || !fresh) it.remove();
        }
        // Pruning runs even with the read-out off, so SEEN never holds stale or foreign keels.
        if (!VoidIncursionClientConfig.keelReadout() || SEEN.isEmpty()) return;

        Vec3 eye = player.m_20299_(1.0F);
        Vec3 way = player.m_20252_(1.0F);
        double reach = VoidIncursionClientConfig.keelReadoutReach();
        double nearest = Double.MAX_VALUE;
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        for (ShipKeelBlockEntity keel : SEEN.keySet()) {
            ShipKeelBlockEntity.Hull hull = keel.hull();
            if (keel.kind() == null || hull == null) continue;
            int[] o = keel.origin();
            ShipKeelGuide.Cells cells = CELLS.computeIfAbsent(
                    keel.kind().id + "@" + keel.heading(), k -> new ShipKeelGuide.Cells(hull.placed()));
            int[] lo = cells.least();
            int[] hi = cells.most();
            // The cached bounds are relative to the hull's origin; adding the origin puts them in
            // world coordinates.
            for (int axis = 0; axis < 3; axis++) { lo[axis] += o[axis]; hi[axis] += o[axis]; }
            // Capping the distance at the nearest hit so far lets a box lying wholly beyond it be
            // skipped; a null span means the ray misses the box within that distance.
            double[] span = ShipKeelGuide.through(eye.f_82479_, eye.f_82480_, eye.f_82481_,
                    way.f_82479_, way.f_82480_, way.f_82481_, lo, hi, Math.min(reach, nearest));
            if (span == null) continue;
            // The walk is bounded by the span's far end; the callback tells hull cells apart by
            // subtracting the origin back out, and it reuses one mutable position for the other
            // blocks' states.
            double met = ShipKeelGuide.meets(eye.f_82479_, eye.f_82480_, eye.f_82481_,
                    way.f_82479_, way.f_82480_, way.f_82481_, span[1], (x, y, z) -> {
                        if (cells.has(x - o[0], y - o[1], z - o[2])) return 1;
                        return level.m_8055_(at.m_122178_(x, y, z)).m_247087_() ? 0 : 2;
                    });
            // A negative result is a miss. Only a strictly nearer hit replaces the current one, so
            // the first keel found wins a tie.
            if (met >= 0 && met < nearest) { nearest = met; looked = keel; }
        }
    }

    /** The overlay hook: the looked-at keel's lines, right of the screen's centre. */
    public static void render(ForgeGui gui, GuiGraphics g, float partialTick, int width, int height) {
        FailSoft.run(FEATURE, "drawing a keel's read-out", () -> draw(g, width, height));
    }

    private static void draw(GuiGraphics g, int width, int height) {
        var mc = Minecraft.m_91087_();
        // looked is read once into a local, because the tick handler reassigns it.
        ShipKeelBlockEntity keel = looked;
        if (keel == null || keel.m_58901_() || mc.f_91074_ == null || mc.f_91066_.f_92062_
                || !VoidIncursionClientConfig.keelReadout()) return;
        ShipKeelBlockEntity.Hull hull = keel.hull();
        if (keel.kind() == null || hull == null) return;

        // Whether the creative wording applies depends on the player's abilities and on the keel's
        // raiseAllowed.
        boolean creative = ShipCreativeRaise.Rules.raises(mc.f_91074_.m_150110_().f_35937_, keel.raiseAllowed());
        List<ShipKeelGuide.Line> lines = ShipKeelGuide.readout(keel.waking(), keel.layer(),
                hull.layers().length, keel.built(), hull.cells().size(), keel.keptCells(), creative);
        Font font = mc.f_91062_;
        List<FormattedCharSequence> words = new ArrayList<>();
        List<ShipKeelGuide.Look> looks = new ArrayList<>();
        for (ShipKeelGuide.Line line : lines) {
            Component said = line.look() == ShipKeelGuide.Look.NAME
                    ? ShipBlueprintItem.shipName(keel.kind(), keel.look())
                    : Component.m_237110_(KEY + line.word(), line.args().toArray());
            // Each line wraps to WIDE - 2 * WORDS_IN = 156 units, and every wrapped part keeps its
            // line's look, so its strip, bar and colour follow it.
            for (FormattedCharSequence part : font.m_92923_(said, WIDE - 2 * WORDS_IN)) {
                words.add(part);
                looks.add(line.look());
            }
        }

        int tall = words.size() * LINE;
        // On a 320-wide screen, 160 + 20 = 180 is capped at 320 - 160 - 10 = 150, so the strip
        // slides left to keep its full width on screen.
        int x = Math.max(EDGE, Math.min(width / 2 + BESIDE, width - WIDE - EDGE));
        // With 5 rows (50 tall) on a 240-high screen, y = min(120 - 25, 240 - 50 - 10) = 95, which
        // centres the block vertically.
        int y = Math.max(EDGE, Math.min(height / 2 - tall / 2, height - tall - EDGE));
        // The share is read as a percentage, so 50 fills 160 * 50 / 100 = 80 units of a bar row.
        int share = ShipKeelGuide.share(keel.built(), hull.cells().size());
        for (int i = 0; i < words.size(); i++) {
            ShipKeelGuide.Look look = looks.get(i);
            int top = y + i * LINE;
            // The background stops WORDS_DOWN short of the row's bottom; on name rows that gap is
            // filled with an opaque GLOW line just below.
            g.m_280509_(x, top, x + WIDE, top + LINE - WORDS_DOWN,
                    look == ShipKeelGuide.Look.NAME ? NAME_STRIP : STRIP);
            if (look == ShipKeelGuide.Look.NAME) {
                g.m_280509_(x, top + LINE - WORDS_DOWN, x + WIDE, top + LINE, 0xFF_00_00_00 | GLOW);
            }
            if (look == ShipKeelGuide.Look.BAR) {
                g.m_280509_(x, top, x + WIDE * share / 100, top + LINE - WORDS_DOWN, BAR_FILL | GLOW);
            }
            // The final true draws the text with a drop shadow.
            g.m_280649_(font, words.get(i), x + WORDS_IN, top + WORDS_DOWN, colour(look), true);
        }
    }

    /**
     * Every look without its own case, the bar included, uses the plain WORDS colour.
     */
    static int colour(ShipKeelGuide.Look look) {
        return switch (look) {
            case NAME -> NAME_WORDS;
            case KEPT -> KEPT_WORDS;
            case CREATIVE -> CREATIVE_WORDS;
            default -> WORDS;
        };
    }
}
