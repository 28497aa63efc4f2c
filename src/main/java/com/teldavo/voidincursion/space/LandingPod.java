package com.teldavo.voidincursion.space;

import com.teldavo.voidincursion.VoidRegistries;
import com.teldavo.voidincursion.ships.ShipAttitude;
import com.teldavo.voidincursion.ships.ShipDeck;
import com.teldavo.voidincursion.ships.ShipFleet;
import com.teldavo.voidincursion.ships.ShipShape;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetPassengersPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.RegistryObject;

/**
 * The pod a player rides down in — {@code teldavo_void_incursion:landing_pod}. It cannot be hurt,
 * is not saved, and is gone once nobody rides it.
 */
public class LandingPod extends Entity {

	public static final String NAME = "landing_pod";

	/** Which ship's shape the pod borrows for its box and its seat. */
	public static final ShipFleet.Kind LOOK = ShipFleet.Kind.EARTH_ESCAPE_SHUTTLE;

	private static final int TRACKING_CHUNKS = 10;
	public static final RegistryObject<EntityType<LandingPod>> TYPE = VoidRegistries.ENTITY_TYPES.register(
			NAME,
			() -> EntityType.Builder.<LandingPod>m_20704_(LandingPod::new, MobCategory.MISC)
					.m_20699_((float) LOOK.boxSide(), (float) LOOK.boxHeight())
					.m_20716_()
					.m_20698_()
					.m_20719_()
					.m_20702_(TRACKING_CHUNKS)
					.m_20717_(1)
					.m_20712_(new ResourceLocation("teldavo_void_incursion", NAME).toString()));

	/** How far the rider sits below the ship's seat. */
	private static final double SIT = -0.6875;

	static void init() {
	}

	public LandingPod(EntityType<? extends LandingPod> type, Level level) {
		super(type, level);
		this.f_19794_ = true;
		this.m_20242_(true);
	}

	/** Spawn a pod where the player is and seat them in it; {@code null} if either fails. */
	static LandingPod carry(ServerPlayer player) {
		ServerLevel level = player.m_284548_();
		LandingPod pod = new LandingPod(TYPE.get(), level);
		// The pod takes the player's yaw with pitch 0, so the seat turns with the player's facing.
		pod.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), 0);
		// When the pod cannot be added, nothing is seated.
		if (!level.m_7967_(pod)) {
			return null;
		}
		// The pod is discarded when the player cannot board, so no empty pod is left behind.
		if (!player.m_7998_(pod, true)) {
			pod.m_146870_();
			return null;
		}
		// The passengers packet goes out right after seating so clients show the rider in the pod.
		level.m_7726_().m_8394_(pod, new ClientboundSetPassengersPacket(pod));
		return pod;
	}

	/** Let the rider out and remove the pod. */
	void open() {
		// The rider is let out before the pod is removed.
		m_20153_();
		m_146870_();
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		// an empty pod is gone
		if (!m_9236_().f_46443_ && m_20197_().isEmpty()) {
			m_146870_();
		}
	}

	/**
	 * Left empty: the pod keeps no synced data and saves nothing.
	 */
	@Override
	protected void m_8097_() {
	}

	@Override
	protected void m_7378_(CompoundTag tag) {
	}

	@Override
	protected void m_7380_(CompoundTag tag) {
	}

	/** One rider only. */
	@Override
	protected boolean m_7310_(Entity passenger) {
		// A passenger is accepted only while the pod is empty.
		return m_20197_().isEmpty();
	}

	@Override
	public boolean shouldRiderSit() {
		return false;
	}

	/** Place the rider in the seat, turned with the pod, and keep them lying down. */
	@Override
	protected void m_19956_(Entity passenger, Entity.MoveFunction move) {
		if (!m_20363_(passenger)) {
			return;
		}
		double[] at = seat(m_146908_());
		move.m_20372_(passenger, m_20185_() + at[0], m_20186_() + at[1], m_20189_() + at[2]);
		passenger.m_183634_();
		// The pose is set only when it differs, not every tick.
		if (passenger instanceof Player rider && rider.getForcedPose() != Pose.SWIMMING) {
			rider.setForcedPose(Pose.SWIMMING);
		}
	}

	@Override
	protected void m_20351_(Entity passenger) {
		super.m_20351_(passenger);
		// stand the rider back up
		if (passenger instanceof Player rider && rider.getForcedPose() == Pose.SWIMMING) {
			rider.setForcedPose(null);
		}
	}

	/**
	 * The seat's offset from the pod, turned to {@code fromYaw}.
	 *
	 * @return {@code {x, y, z}}
	 */
	static double[] seat(float fromYaw) {
		ShipShape base = ShipShape.of(LOOK);
		// A shape with no seats puts the rider at the pod's origin.
		if (base.seats.isEmpty()) {
			return new double[]{0, 0, 0};
		}
		double[] r = ShipDeck.seat(base.seats.get(0));
		// SIT lowers the seat before it is turned to the yaw.
		return ShipAttitude.toWorld(ShipAttitude.ofYaw(fromYaw), r[0], r[1] + SIT, r[2]);
	}

	@Override
	public boolean m_6673_(DamageSource source) {
		// The pod is immune to every damage source and takes no damage.
		return true;
	}

	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		return false;
	}

	@Override
	public boolean m_6087_() {
		return false;
	}

	@Override
	public boolean m_6094_() {
		return false;
	}

	@Override
	public boolean m_6072_() {
		return false;
	}
}
