package com.teldavo.voidincursion.ships.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.ships.ShipDock;
import com.teldavo.voidincursion.ships.ShipFleet;
import com.teldavo.voidincursion.ships.ShipModules;
import com.teldavo.voidincursion.ships.ShipThrottle;
import com.teldavo.voidincursion.ships.ShipVoidPace;
import com.teldavo.voidincursion.ships.VoidShip;
import com.teldavo.voidincursion.space.VoidSpaceWorlds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.client.gui.overlay.ForgeGui;

/** The helm's readout: the boarded ship's name with its core, hull and air as bars, the throttle and the speed it amounts
 *  to, the deep-space line in space, and the helm's keys as the player has bound them. A rider who is not the pilot is
 *  only told how to stand up. */
public final class ShipHelmOverlay {
	/** The overlay's registration name. */
	public static final String NAME = "ship_helm";

	static final int WIDTH = 160;
	static final int PAD = 10;
	static final int LINE = 10;
	/** The panel's inset from the screen's right edge. */
	static final int EDGE = 10;
	static final int PANEL = 0xA0000000;
	static final int WORDS = 0xF0F0F0;
	static final int NAME_COLOUR = 0xFAC850;
	static final int KEY = 0x78DCF0;
	static final int CORE = 0x64DCA0;
	static final int EMPTY = 0xE63C3C;
	static final int HULL = 0xC8965A;
	static final int BAR_EMPTY = 0x50282828;
	static final int AIR = 0x8CC8F0;

	/** The filled part of a bar's alpha, laid over its colour. */
	static final int BAR_FULL = 0x96000000;

	/** The translation key of a helm readout line. */
	static String key(String name) {
		return "hud.teldavo_void_incursion.ship." + name;
	}

	private ShipHelmOverlay() {
	}

	/** Which ship the current boarding is about; a fresh ship starts the boarding time over. */
	private static int ship = -1;
	private static int boardedAt;

	/** The overlay's draw; a fault inside it is reported rather than breaking the frame. */
	public static void render(ForgeGui gui, GuiGraphics g, float partialTick, int width, int height) {
		FailSoft.run("Void ships' helm", "drawing a ship's helm", () -> draw(g, width, height));
	}

	private static void draw(GuiGraphics g, int width, int height) {
		Minecraft mc = Minecraft.getInstance();
		LocalPlayer player = mc.player;
		if (player == null || mc.options.hideGui || !(player.getVehicle() instanceof VoidShip boat)) {
			// This is reset whenever not aboard, so boarding the same ship again restarts the
			// boarding time.
			ship = -1;
			return;
		}
		if (boat.getId() != ship) {
			ship = boat.getId();
			boardedAt = player.tickCount;
		}
		Font font = mc.font;
		boolean pilot = boat.pilot() == player;
		if (!pilot) {
			seated(g, font, mc.options, width, height);
			return;
		}
		// The full key list depends on the ticks since boarding and on the ship's power.
		boolean whole = pilot && ShipFleet.Rules.controlsWhole(player.tickCount - boardedAt, boat.powered());
		// the control lines are wrapped to the panel's width
		List<FormattedCharSequence> controls = new ArrayList<>();
		for (Component c : controls(mc.options, boat, whole))
			controls.addAll(font.split(c, WIDTH - PAD * 2));
		// a warning once the core is empty
		List<FormattedCharSequence> warning = boat.qi() <= 0 ? font.split(Component
				.translatable(key("empty")), WIDTH - PAD * 2) : List.of();
		// the deep-space line is shown only for a free ship in space
		int paced = ShipThrottleClient.set(boat);
		Component deep = boat.free() && VoidSpaceWorlds.isSpace(boat.level()) ? deepLine(boat) : null;
		// There are four fixed lines: name, core, hull and air. For example, a throttle line, no
		// deep line, no warning and 9 control lines make 14 lines.
		int lines = 4 + (paced > 0 ? 1 : 0) + (deep != null ? 1 : 0) + warning.size() + controls.size();
		// The panel is flush right with an EDGE gap. For example, width 427 gives x = 427 - 160 -
		// 10 = 257.
		int x = width - WIDTH - EDGE;
		// The text block is centred on the screen's middle, using integer division. For example,
		// height 240 with 14 lines gives y = 120 - 70 = 50.
		int y = height / 2 - (lines * LINE) / 2;
		// The panel reaches 5 pixels past the first and last line.
		g.fill(x, y - 5, x + WIDTH, y + lines * LINE + 5, PANEL);
		int tx = x + PAD;
		int barWidth = WIDTH - PAD * 2;
		g.drawString(font, boat.getDisplayName(), tx, y + 1, NAME_COLOUR);
		y += LINE;
		bar(g, tx, y, barWidth, ShipFleet.Rules.share(boat.qi(), boat.coreMost()), boat.qi() > 0 ? CORE : EMPTY);
		g.drawString(font, Component.translatable(key("core"), boat.qi(), boat.coreMost()), tx + 2, y + 1, WORDS);
		y += LINE;
		bar(g, tx, y, barWidth, ShipFleet.Rules.share(boat.hull(), boat.hullMost()), boat.hull() > 0 ? HULL : EMPTY);
		g.drawString(font, Component.translatable(key("hull"), boat.hull(), boat.hullMost()), tx + 2, y + 1, WORDS);
		y += LINE;
		bar(g, tx, y, barWidth, ShipFleet.Rules.share(boat.air(), boat.airMost()), boat.air() > 0 ? AIR : EMPTY);
		g.drawString(font, Component.translatable(key("air"), boat.air(), boat.airMost()), tx + 2, y + 1, WORDS);
		y += LINE;
		if (paced > 0) {
			// the throttle setting and the speed it amounts to, in tenths
			g.drawString(font, Component.translatable(key("throttle"), paced,
					ShipThrottleClient.tenths(ShipThrottle.pace(paced, ShipThrottleClient.best(boat) * 20.0))), tx, y + 1, KEY);
			y += LINE;
		}
		if (deep != null) {
			g.drawString(font, deep, tx, y + 1, KEY);
			y += LINE;
		}
		for (FormattedCharSequence line : warning) {
			// This is the same red as EMPTY, written with an opaque alpha byte.
			g.drawString(font, line, tx, y + 1, 0xFFE63C3C); // the warning's red
			y += LINE;
		}
		for (FormattedCharSequence line : controls) {
			g.drawString(font, line, tx, y + 1, WORDS);
			y += LINE;
		}
	}

	/** The deep-space line from the told figures: the depth and the speed, or the height where depth begins. */
	private static Component deepLine(VoidShip boat) {
		ShipVoidPace.Figures figures = ShipVoidPace.told();
		double depth = ShipVoidPace.depth(boat.getX(), boat.getY(), boat.getZ(), figures);
		// At depth zero or less the ship is not yet deep, so the line gives the height where depth
		// begins.
		if (depth <= 0)
			return Component.translatable(key("deep_off"),
					String.format(java.util.Locale.ROOT, "%,d", figures.deepPlane() + figures.deepRamp()));
		// Depth is shown times 100 and rounded. For example, 0.347 shows as 35.
		return Component.translatable(key("deep"), (int) Math.round(depth * 100),
				String.format(java.util.Locale.ROOT, "%,d", Math.round(ShipVoidPace.of(boat, true))));
	}

	/** The panel for a rider who is not the pilot: a title line and the key to stand up. The first line is drawn in the
	 *  colour the ship's name is drawn in elsewhere. */
	private static void seated(GuiGraphics g, Font font, Options o, int width, int height) {
		List<FormattedCharSequence> lines = new ArrayList<>();
		for (Component c : seatedLines(o))
			lines.addAll(font.split(c, WIDTH - PAD * 2));
		int x = width - WIDTH - EDGE;
		int y = height / 2 - (lines.size() * LINE) / 2;
		g.fill(x, y - 5, x + WIDTH, y + lines.size() * LINE + 5, PANEL);
		for (int i = 0; i < lines.size(); i++) {
			g.drawString(font, lines.get(i), x + PAD, y + 1, i == 0 ? NAME_COLOUR : WORDS);
			y += LINE;
		}
	}

	static List<Component> seatedLines(Options o) {
		return List.of(
				Component.translatable(key("seated")),
				Component.translatable(key("stand"), k(o.keyShift.getTranslatedKeyMessage())));
	}

	private static void bar(GuiGraphics g, int x, int y, int width, int share, int colour) {
		// Bars are one pixel shorter than a line, leaving a gap between stacked bars.
		g.fill(x, y, x + width, y + LINE - 1, BAR_EMPTY);
		// The filled width is multiplied before dividing, so small shares are not lost. For
		// example, 140 * 37 / 100 = 51. BAR_FULL supplies the alpha for the colour's RGB.
		g.fill(x, y, x + (width * share) / 100, y + LINE - 1, BAR_FULL | colour);
	}

	/** The helm's key lines, read from the current bindings; the full set only while {@code whole}. */
	static List<Component> controls(Options o, VoidShip boat, boolean whole) {
		List<Component> out = new ArrayList<>();
		if (whole) {
			out.add(Component.translatable(key("ahead"),
				k(o.keyUp.getTranslatedKeyMessage()), k(o.keyDown.getTranslatedKeyMessage())));
			out.add(Component.translatable(key("side"),
				k(o.keyLeft.getTranslatedKeyMessage()), k(o.keyRight.getTranslatedKeyMessage())));
			out.add(Component.translatable(boat.free() ? key("steer_free") : key("steer")));
			if (boat.free()) // roll only for a free ship
				out.add(Component.translatable(key("roll"),
					k(ShipClient.ROLL_LEFT.getTranslatedKeyMessage()),
					k(ShipClient.ROLL_RIGHT.getTranslatedKeyMessage())));
			out.add(Component.translatable(key("look"), k(ShipClient.LOOK_AROUND.getTranslatedKeyMessage())));
			out.add(Component.translatable(key("look_lock"), k(o.keyShift.getTranslatedKeyMessage())));
			out.add(Component.translatable(key("rise"),
				k(o.keyJump.getTranslatedKeyMessage()), k(o.keyShift.getTranslatedKeyMessage())));
			// the boost names the key the player has bound
			if (ShipFreeLook.Rules.ctrl(o.keySprint.getKey().getType() == InputConstants.Type.KEYSYM, o.keySprint.getKey().getValue()))
				// with sprint on Control, the boost is a tap of the forward key
				out.add(Component.translatable(key("boost_tap"), k(o.keyUp.getTranslatedKeyMessage())));
			else
				out.add(Component.translatable(key("boost"), k(o.keySprint.getTranslatedKeyMessage())));
			out.add(Component.translatable(key("throttle_keys"),
				k(ShipThrottleClient.DOWN.getTranslatedKeyMessage()), k(ShipThrottleClient.UP.getTranslatedKeyMessage())));
			if (boat.kind.hold > 0) // only ships with a hold
				out.add(Component.translatable(key("hold"), k(o.keyUse.getTranslatedKeyMessage())));
		}
		out.addAll(levelKey(boat.docking(), boat.fitted(ShipModules.Kind.ANCHOR), boat.free(),
				k(ShipClient.LEVEL.getTranslatedKeyMessage())));
		out.add(Component.translatable(key("off"), k(ShipClient.STEP_OFF.getTranslatedKeyMessage())));
		return out;
	}

	/** The level key's line as {@link ShipDock.Rules#helmLine} words it; none when it gives no line. */
	static List<Component> levelKey(boolean docking, boolean transmitter, boolean free, Component levelKey) {
		String line = ShipDock.Rules.helmLine(docking, transmitter, free);
		// A null line from helmLine means the level key gets no line at all.
		return line == null ? List.of()
				: List.of(Component.translatable(key(line), levelKey));
	}

	/** A key's name in brackets, in the keys' colour. */
	private static MutableComponent k(Component name) {
		return Component.literal("[").append(name).append("]").withStyle(s -> s.withColor(KEY));
	}
}
