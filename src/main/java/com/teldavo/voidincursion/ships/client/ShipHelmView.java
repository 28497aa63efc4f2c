package com.teldavo.voidincursion.ships.client;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.config.VoidIncursionClientConfig;
import com.teldavo.voidincursion.ships.VoidShip;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** The view aboard a ship: taking a helm faces the pilot ahead, boarding switches to the camera from behind if the config
 *  asks, and stepping off gives the old camera back. */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion", value = Dist.CLIENT)
public final class ShipHelmView {
	private static final String FEATURE = "Void ships' view";

	private ShipHelmView() {
	}

	/** Which ship was boarded last tick, -1 on the ground. */
	private static int seated = -1;
	private static boolean atHelm;
	private static boolean gave;
	private static CameraType before = CameraType.FIRST_PERSON;

	@SubscribeEvent
	public static void onShipSeatView(TickEvent.ClientTickEvent event) {
		if (event.phase != TickEvent.Phase.START)
			return;
		FailSoft.run(FEATURE, "seating a player aboard a ship", ShipHelmView::keep);
	}

	private static void keep() {
		Minecraft mc = Minecraft.getInstance();
		LocalPlayer p = mc.player;
		VoidShip ship = p != null && p.getVehicle() instanceof VoidShip s ? s : null;
		int now = ship == null ? -1 : ship.getId();
		boolean helm = ship != null && ship.pilot() == p;
		// taking the helm, or another ship's helm, faces the pilot ahead
		if (Rules.takesHelm(helm, atHelm, now, seated))
			ShipLookClient.faceAhead(p, ship);
		if (Rules.sits(now, seated)) {
			// on boarding, switch to the camera from behind if the config asks and it isn't there already
			if (VoidIncursionClientConfig.seatThirdPerson() && mc.options.getCameraType() != CameraType.THIRD_PERSON_BACK) {
				before = mc.options.getCameraType();
				mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
				gave = true;
			}
		} else if (Rules.stands(now, seated)) {
			// give the old camera back only if the one given is still in use
			if (Rules.givesBack(gave, mc.options.getCameraType() == CameraType.THIRD_PERSON_BACK))
				mc.options.setCameraType(before);
			// This is cleared whether or not the camera was given back, so a later boarding starts
			// afresh.
			gave = false;
		}
		// Moving straight from one ship to another is neither a sit nor a stand, so the camera is
		// untouched.
		seated = now;
		atHelm = helm;
	}

	public static final class Rules {
		private Rules() {
		}

		/** On taking the helm, or the helm of another ship. */
		public static boolean takesHelm(boolean helmNow, boolean helmBefore, int shipNow, int shipBefore) {
			return helmNow && (!helmBefore || shipNow != shipBefore);
		}

		/** Boarded a ship from none. */
		public static boolean sits(int shipNow, int shipBefore) {
			return shipNow >= 0 && shipBefore < 0;
		}

		public static boolean stands(int shipNow, int shipBefore) {
			return shipNow < 0 && shipBefore >= 0;
		}

		/** Give back only what was taken and is still where it was taken from. */
		public static boolean givesBack(boolean gave, boolean stillFromBehind) {
			return gave && stillFromBehind;
		}
	}
}
