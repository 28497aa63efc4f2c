package com.teldavo.voidincursion.bridge;

import com.mojang.authlib.GameProfile;
import com.teldavo.voidincursion.FailSoft;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.event.level.BlockEvent;

/**
 * Asks, on behalf of a bridge's builders, whether the land a deck crosses may be built on: first
 * the server's spawn protection, then a posted {@link BlockEvent.BreakEvent} that protection mods
 * may cancel.
 */
final class LightBridgeLand {
	/**
	 * This label is passed to FailSoft, so failures here are reported under it.
	 */
	static final String FEATURE = "Light bridges' land";

	private final ServerLevel level;
	/** The players asked about a deck, one per distinct builder. */
	private final List<Player> askers;

	private LightBridgeLand(ServerLevel level, List<Player> askers) {
		this.level = level;
		this.askers = askers;
	}

	/** The askers for a bridge's two builders, each asked once. */
	static LightBridgeLand of(ServerLevel level, UUID first, UUID second) {
		// The set drops a builder named twice, so that player is asked only once. It also keeps
		// the first builder ahead of the second. Two null ids collapse into one default fake
		// player.
		Set<UUID> builders = new LinkedHashSet<>();
		builders.add(first);
		builders.add(second);
		List<Player> askers = new ArrayList<>();
		for (UUID builder : builders) {
			askers.add(asker(level, builder));
		}
		return new LightBridgeLand(level, askers);
	}

	/**
	 * The player a builder stands for: the online player, else a fake player with their cached or a
	 * stand-in profile; the default fake player when the builder is unknown.
	 */
	private static Player asker(ServerLevel level, UUID builder) {
		// An unknown builder is asked as the server's default fake player.
		if (builder == null) {
			return FakePlayerFactory.getMinecraft(level);
		}
		MinecraftServer server = level.m_7654_();
		ServerPlayer here = server.m_6846_().m_11259_(builder);
		if (here != null) {
			return here;
		}
		// The profile cache may be absent, so the null check avoids calling through it.
		GameProfile profile = server.m_129927_() == null
			? null
			: server.m_129927_().m_11002_(builder).orElse(null);
		if (profile == null) {
			// No cached profile: make up a name from the id.
			profile = new GameProfile(builder, builder.toString().substring(0, 8));
		}
		return FakePlayerFactory.get(level, profile);
	}

	/** Asks whose land the deck at the given place lies over; free when every asker may build there. */
	LightBridgePairs.Rules.Land ask(BlockPos at) {
		// If the lookup throws, FailSoft returns FREE, so the deck is placed as though no one
		// objected.
		return FailSoft.get(FEATURE, "asking whose land a light bridge's deck crosses", () -> {
			MinecraftServer server = level.m_7654_();
			LightBridgePairs.Rules.Land land = LightBridgePairs.Rules.Land.FREE;
			for (Player builder : askers) {
				// When spawn protection already forbids this place, no break event is posted for
				// this builder.
				boolean spawn = server != null && server.m_7762_(level, at, builder);
				// Outside spawn protection, protection mods answer by cancelling a break event.
				boolean refused = false;
				if (!spawn) {
					BlockEvent.BreakEvent asking = new BlockEvent.BreakEvent(level, at, level.m_8055_(at), builder);
					MinecraftForge.EVENT_BUS.post(asking);
					refused = asking.isCanceled();
				}
				land = LightBridgePairs.Rules.first(land, LightBridgePairs.Rules.land(spawn, refused));
				// The first non-free answer ends the loop, so later builders are not asked.
				if (land != LightBridgePairs.Rules.Land.FREE) {
					return land;
				}
			}
			return land;
		}, LightBridgePairs.Rules.Land.FREE);
	}
}
