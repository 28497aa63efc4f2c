package com.teldavo.voidincursion.ships.client;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.ships.VoidShip;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Free look from a ship's helm: with the look key or CTRL held, or the view locked, the pilot looks round apart from the
 *  helm's view. */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion", value = Dist.CLIENT)
public final class ShipFreeLook {
	private static final String FEATURE = "Void ships' view";

	/** The pilot is looking round, by the key or the lock. */
	private static volatile boolean looking;
	/** Free look came by CTRL; a sneak press then toggles the lock. */
	private static volatile boolean byCtrl;
	/** The view the helm keeps, drifting apart from the rider's body while he looks round. */
	private static float helmYaw;
	private static float helmPitch;
	/** The look is locked on without the key held. */
	private static volatile boolean locked;
	/** The locked view steers the ship too while the key is not held. */
	private static volatile boolean steering;
	private static boolean sneakWas;
	/** The rider's rotation last tick, to tell how far he turned since. */
	private static float lastYaw;
	private static float lastPitch;

	private static final String LOCK = "message.teldavo_void_incursion.ship.view_lock";

	private ShipFreeLook() {
	}

	public static boolean looking() {
		return looking;
	}

	/** The view is locked. */
	public static boolean locked() {
		return locked;
	}

	/** The view steers the ship too: only under a lock while the key is not held. */
	public static boolean steersBoth() {
		return steering;
	}

	/** Sneak belongs to the view while looking round by CTRL. */
	public static boolean takesSneak() {
		return looking && byCtrl;
	}

	/** The run key belongs to the view while looking round if it is the look key, or Control while looking by CTRL. */
	public static boolean takesRunKey(net.minecraft.client.KeyMapping run) {
		var key = run.getKey();
		return looking && (ShipClient.LOOK_AROUND.getKey().equals(key)
				|| byCtrl && Rules.ctrl(key.getType() == com.mojang.blaze3d.platform.InputConstants.Type.KEYSYM, key.getValue()));
	}

	/** Where the helm is really looking. */
	public static double[] worldLook(LocalPlayer pilot) {
		return looking ? new double[] {helmYaw, helmPitch} : new double[] {pilot.getYRot(), pilot.getXRot()};
	}

	@SubscribeEvent
	public static void onShipLookAroundKey(TickEvent.ClientTickEvent event) {
		if (event.phase != TickEvent.Phase.START)
			return;
		FailSoft.run(FEATURE, "looking round from a ship's helm", ShipFreeLook::keep);
	}

	private static void keep() {
		LocalPlayer p = Minecraft.getInstance().player;
		// Only the ship's controlling passenger counts as the pilot; any other rider gets no free
		// look, no lock and no sneak toggle.
		boolean pilot = p != null && p.getVehicle() instanceof VoidShip ship && ship.getControllingPassenger() == p;
		boolean ctrl = Screen.hasControlDown();
		boolean keyHeld = Rules.held(ShipClient.LOOK_AROUND.isDown(), ctrl);
		boolean sneak = pilot && Minecraft.getInstance().options.keyShift.isDown();
		boolean was = locked;
		// The lock toggles only on the tick sneak goes down (sneak && !sneakWas), so holding sneak
		// toggles it once. Leaving the helm drops the lock.
		locked = Rules.locks(locked, pilot, looking && ctrl, sneak && !sneakWas);
		sneakWas = sneak;
		if (locked != was && p != null)
			p.displayClientMessage(Component.translatable(LOCK + (locked ? ".on" : ".off")), true);
		// The lock keeps free look open without the key, but only while still at the helm.
		boolean want = Rules.looks(pilot, keyHeld || locked);
		byCtrl = want && ctrl;
		steering = Rules.steersBoth(want, locked, keyHeld);
		// while the locked view steers, the rider's own turning since last tick turns the helm's view too
		if (want && looking && steering && p != null
				&& !ShipLookClient.holding()) {
			// The turn is wrapped to -180..180 so crossing the seam counts as a small turn. For
			// example, 179 last tick and -179 now adds +2, not -358. The helm yaw itself is left
			// unwrapped.
			helmYaw += Mth.wrapDegrees(p.getYRot() - lastYaw);
			// Pitch is kept within straight down and straight up, -90..90.
			helmPitch = Mth.clamp(helmPitch + p.getXRot() - lastPitch, -90, 90);
		}
		// The last rotation is taken every tick, even when not steering, so the first steering
		// tick adds only one tick's turn.
		if (p != null) {
			lastYaw = p.getYRot();
			lastPitch = p.getXRot();
		}
		// Everything below runs only when free look opens or closes.
		if (want == looking)
			return;
		if (want) {
			// Here want holds, which needs a pilot, so p is not null. The helm view starts where
			// the rider faces.
			helmYaw = p.getYRot();
			helmPitch = p.getXRot();
		} else if (p != null && pilot && !ShipLookClient.holding()) {
			// let go of the look: turn the rider back to the helm's view, unless ShipLookClient is holding it
			p.setYRot(helmYaw);
			p.setXRot(helmPitch);
			// The previous-tick rotation is set too, so the frame does not interpolate a sweep
			// from the freed view back to the helm's.
			p.yRotO = helmYaw;
			p.xRotO = helmPitch;
			p.setYHeadRot(helmYaw);
		}
		ShipLookClient.lookAround(want);
		looking = want;
	}

	public static final class Rules {
		private Rules() {
		}

		/** Free look opens only at a helm that is holding the key or the lock. */
		public static boolean looks(boolean pilot, boolean keyHeld) {
			return pilot && keyHeld;
		}

		/** A sneak press while looking by CTRL toggles the lock; leaving the helm drops it. */
		public static boolean locks(boolean locked, boolean pilot, boolean lookingByCtrl, boolean sneakPressed) {
			if (!pilot)
				return false;
			return lookingByCtrl && sneakPressed ? !locked : locked;
		}

		/** A locked view turns the ship too while the key is not held. */
		public static boolean steersBoth(boolean looking, boolean locked, boolean keyHeld) {
			return looking && locked && !keyHeld;
		}

		/** The look key held, or CTRL. */
		public static boolean held(boolean lookKeyHeld, boolean ctrlHeld) {
			return lookKeyHeld || ctrlHeld;
		}

		/** Left or right Control on the keyboard; a mouse button never counts. */
		public static boolean ctrl(boolean keyboard, int key) {
			return keyboard && (key == 341 || key == 345); // LEFT_CONTROL / RIGHT_CONTROL
		}
	}
}
