package com.teldavo.voidincursion.bridge;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.network.LightBridgesPacket;
import com.teldavo.voidincursion.network.VoidIncursionNetwork;
import com.teldavo.voidincursion.ships.VoidShip;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The lanes of light bridges: a ship held over a bridge's lane has its velocity carried along the
 * lane. The server follows its own bridges; clients follow the bridges the server told them of.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class LightBridgeLanes {
	public static final String FEATURE = "Light bridges' lanes";

	private LightBridgeLanes() {
	}

	/** One bridge's followed curve, with a bounding box widened around it for a quick test. */
	record Way(double[][] followed, double minX, double minZ, double maxX, double maxZ) {
		static Way of(LightBridges.Bridge b) {
			double[][] f = LightBridgeRules.follow(b.way());
			double minX = Double.MAX_VALUE;
			double minZ = Double.MAX_VALUE;
			double maxX = -Double.MAX_VALUE;
			double maxZ = -Double.MAX_VALUE;
			for (double[] p : f) {
				minX = Math.min(minX, p[0]);
				maxX = Math.max(maxX, p[0]);
				minZ = Math.min(minZ, p[1]);
				maxZ = Math.max(maxZ, p[1]);
			}
			// The box is widened by 17, beyond the 15-block lane test below, so ships near the
			// curve's ends or sides are not skipped. For example, a curve spanning x 0..100 gets a
			// box from -17 to 117.
			double half = 17.0;
			return new Way(f, minX - half, minZ - half, maxX + half, maxZ + half);
		}
	}

	/** The ship's velocity after being carried along a lane it is over, or the velocity unchanged. */
	public static Vec3 carry(VoidShip ship, Vec3 v) {
		return FailSoft.get(FEATURE, "carrying a ship along a light bridge's lane",
			() -> carried(ship, v), v);
	}

	/**
	 * Splits the velocity into the parts along and across the lane at the ship's place, lets the
	 * rules adjust them, and puts them back together.
	 */
	private static Vec3 carried(VoidShip ship, Vec3 v) {
		Level level = ship.m_9236_();
		double x = ship.m_20185_();
		double y = ship.m_20186_();
		double z = ship.m_20189_();
		// Clients only know the bridges the server told them of. The server builds its own list
		// per dimension.
		List<Way> ways = level.f_46443_ ? told : followed(level);
		if (ways.isEmpty() || !LightBridges.holds(level, x, y, z)) {
			return v;
		}
		double pace = level.f_46443_
			? toldPace
			: LightBridgeSettings.laneSpeed();
		// From per second to per tick; no pace leaves the ship alone.
		pace /= 20.0;
		// Written as !(pace > 0) so that zero, negative and NaN all leave the velocity untouched.
		if (!(pace > 0)) {
			return v;
		}
		for (Way w : ways) {
			if (x < w.minX() || x > w.maxX() || z < w.minZ() || z > w.maxZ()) {
				continue;
			}
			double[] at = LightBridgeRules.where(w.followed(), x, z);
			if (at == null) {
				continue;
			}
			// Too far off the lane's centre line to be carried by it.
			if (Math.abs(at[1]) > 15.0) {
				continue;
			}
			// at[0] is truncated to pick a point of the curve. That point's f[2] and f[3] give the
			// lane's direction. (rx, rz) is that direction turned a quarter turn, so "along" and
			// "across" are the velocity's parts on those two axes.
			double[] f = w.followed()[(int) at[0]];
			double ux = f[2];
			double uz = f[3];
			double rx = -uz;
			double rz = ux;
			double along = v.f_82479_ * ux + v.f_82481_ * uz;
			double across = v.f_82479_ * rx + v.f_82481_ * rz;
			double[] d = LightBridgeRules.carried(along, across, at[1], pace);
			// Vertical velocity is kept. Only the first way the ship lies on carries it.
			return new Vec3(
				v.f_82479_ + d[0] * ux + d[1] * rx,
				v.f_82480_,
				v.f_82481_ + d[0] * uz + d[1] * rz);
		}
		return v;
	}

	/**
	 * The server's bridges, followed as curves, per dimension. Dropped when a dimension's bridges
	 * change and cleared when the server stops.
	 */
	private static final Map<ResourceKey<Level>, List<Way>> FOLLOWED = new ConcurrentHashMap<>();

	private static List<Way> followed(Level level) {
		if (level instanceof ServerLevel server) {
			// The curves are built once per dimension and cached until changed() removes them. The
			// copy is immutable, so callers cannot alter the cache.
			return FOLLOWED.computeIfAbsent(server.m_46472_(), k -> {
				List<Way> out = new ArrayList<>();
				for (LightBridges.Bridge b : LightBridges.record(server).bridges) {
					out.add(Way.of(b));
				}
				return List.copyOf(out);
			});
		}
		return List.of();
	}

	/** The bridges of this dimension changed: forget the followed curves and tell its players. */
	static void changed(ServerLevel level) {
		// The cache entry is dropped first, so the next carry rebuilds from the new record.
		FOLLOWED.remove(level.m_46472_());
		for (ServerPlayer p : level.m_6907_()) {
			tell(p);
		}
	}

	/** Sends a player the bridges of their world and the lane speed. */
	static void tell(ServerPlayer player) {
		List<long[]> bridges = new ArrayList<>();
		for (LightBridges.Bridge b : LightBridges.record(player.m_284548_()).bridges) {
			// Each bridge is sent as four longs: packed a, its direction's index, packed b, its
			// direction's index. told() reads them back in this order, so both must change
			// together.
			bridges.add(new long[]{b.a().m_121878_(), b.fa().m_122416_(), b.b().m_121878_(), b.fb().m_122416_()});
		}
		VoidIncursionNetwork.sendTo(player,
			new LightBridgesPacket(bridges, LightBridgeSettings.laneSpeed()));
	}

	@SubscribeEvent
	public static void onLaneWorldJoined(PlayerEvent.PlayerLoggedInEvent event) {
		if (event.getEntity() instanceof ServerPlayer p) {
			FailSoft.run(FEATURE, "telling a screen its world's bridges", () -> tell(p));
		}
	}

	@SubscribeEvent
	public static void onLaneWorldChanged(PlayerEvent.PlayerChangedDimensionEvent event) {
		if (event.getEntity() instanceof ServerPlayer p) {
			FailSoft.run(FEATURE, "telling a screen its world's bridges", () -> tell(p));
		}
	}

	@SubscribeEvent
	public static void onLaneWorldRespawned(PlayerEvent.PlayerRespawnEvent event) {
		if (event.getEntity() instanceof ServerPlayer p) {
			FailSoft.run(FEATURE, "telling a screen its world's bridges", () -> tell(p));
		}
	}

	@SubscribeEvent
	public static void onLanesStopped(ServerStoppedEvent event) {
		// Clearing stops a later server in the same process from reusing the stopped server's
		// curves.
		FailSoft.run(FEATURE, "forgetting the followed bridges", FOLLOWED::clear);
	}

	/** Heard from the server: the world's bridges and the lane speed, clamped to 0..200. */
	public static void told(List<long[]> bridges, int pace) {
		List<Way> ways = new ArrayList<>();
		for (long[] b : bridges) {
			ways.add(Way.of(new LightBridges.Bridge(
				BlockPos.m_122022_(b[0]), Direction.m_122407_((int) b[1]),
				BlockPos.m_122022_(b[2]), Direction.m_122407_((int) b[3]),
				true)));
		}
		// The list is replaced whole through a volatile field, so readers see either the old list
		// or the new one, never one part-built.
		told = List.copyOf(ways);
		// For example, 250 becomes 200 and -5 becomes 0.
		toldPace = Math.max(0, Math.min(200, pace));
	}

	private static volatile List<Way> told = List.of();
	/** The lane speed the server told, per second. */
	private static volatile int toldPace = 40;

	/** The heard bridges' followed curves. */
	public static List<double[][]> toldCurves() {
		List<double[][]> out = new ArrayList<>();
		for (Way w : told) {
			out.add(w.followed());
		}
		return out;
	}

	/** Forgets the bridges heard from a server and resets the lane speed. */
	public static void forget() {
		told = List.of();
		toldPace = 40;
	}
}
