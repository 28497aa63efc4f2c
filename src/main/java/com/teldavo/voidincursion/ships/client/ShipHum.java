package com.teldavo.voidincursion.ships.client;

import com.teldavo.voidincursion.config.VoidIncursionClientConfig;
import com.teldavo.voidincursion.ships.ShipFleet;
import com.teldavo.voidincursion.ships.VoidShip;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;

/** A ship's engine hum, following the ship, heard while it is powered and ridden and rising in pitch with its pace. */
public class ShipHum extends AbstractTickableSoundInstance {
	private final VoidShip ship;
	/** The hum's pitch at rest. */
	private static final float REST_PITCH = 0.6f;

	public ShipHum(VoidShip ship) {
		super(SoundEvents.BEACON_AMBIENT, SoundSource.NEUTRAL, SoundInstance.createUnseededRandom());
		this.ship = ship;
		this.looping = true;
		this.delay = 0;
		// The hum starts silent and is raised in tick. canStartSilent lets the sound start at
		// volume 0.
		this.volume = 0;
		this.pitch = REST_PITCH;
		this.x = ship.getX();
		this.y = ship.getY();
		this.z = ship.getZ();
	}

	@Override
	public void tick() {
		// Once the ship is gone the looping hum stops for good.
		if (ship.isRemoved()) {
			stop();
			return;
		}
		x = ship.getX();
		y = ship.getY();
		z = ship.getZ();
		// The clamp keeps the pitch within 0.6..1. For example, pace 0.5 gives 0.6 + 0.4 * 0.5 =
		// 0.8.
		float pace = Mth.clamp(ship.pace, 0, 1);
		// Unpowered or unridden, the hum keeps looping at volume 0 rather than stopping.
		boolean lit = ship.powered() && ship.isVehicle();
		volume = lit ? ShipFleet.Rules.humVolume(VoidIncursionClientConfig.shipHum(), pace) : 0;
		// the pitch climbs from rest to 1 as the pace opens up
		pitch = REST_PITCH + (1.0f - REST_PITCH) * pace;
	}

	@Override
	public boolean canStartSilent() {
		return true;
	}
}
