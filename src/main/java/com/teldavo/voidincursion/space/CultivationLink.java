package com.teldavo.voidincursion.space;

import com.teldavo.cultivation.city.CityFeature;
import com.teldavo.cultivation.cultivation.CultivationCapability;
import com.teldavo.cultivation.cultivation.CultivationData;
import com.teldavo.cultivation.cultivation.qi.field.QiModifier;
import com.teldavo.cultivation.cultivation.realm.Realm;
import com.teldavo.cultivation.cultivation.spell.Spell;
import com.teldavo.cultivation.cultivation.yuling.BeastPacts;
import com.teldavo.cultivation.entity.npc.CultivatorLike;
import com.teldavo.cultivation.entity.npc.WanderingCultivatorEntity;
import com.teldavo.cultivation.event.CapabilityEvents;
import com.teldavo.cultivation.event.SwordFlightHandler;
import com.teldavo.cultivation.util.SpellDamageSourceHelper;
import com.teldavo.cultivation.worldgen.SectSettlementFeature;
import com.teldavo.voidincursion.beasts.VoidBeastRules;
import com.teldavo.voidincursion.combat.VoidCombatRules;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;

/**
 * Связь с модом культивации: всё, что пустота берёт у него, идёт через этот класс.
 */
public final class CultivationLink {

	/** Ранг основания, если {@code FOUNDATION_BUILDING} не найдено. */
	private static final int FOUNDATION_AS_EVER = 2;
	/** Запас, с которым ищутся города. */
	private static final int CITY_SEARCH = 128;

	private CultivationLink() {
	}

	/** Большой ранг царства основания. */
	public static int foundationRank() {
		// Looked up by name, so a missing constant falls back to FOUNDATION_AS_EVER instead of
		// throwing.
		try {
			return Realm.valueOf("FOUNDATION_BUILDING").majorRank();
		} catch (IllegalArgumentException e) {
			return FOUNDATION_AS_EVER;
		}
	}

	/** Большой ранг царства игрока; {@code 0}, если данных культивации нет. */
	public static int rank(Player player) {
		// A player with no cultivation data counts as rank 0.
		CultivationData data = CultivationCapability.get(player).orElse(null);
		if (data == null) {
			return 0;
		}
		Realm realm = data.getRealm();
		return realm == null ? 0 : realm.majorRank();
	}

	/** Культиватор ли это из мода культивации. */
	public static boolean cultivator(Entity one) {
		return one instanceof CultivatorLike;
	}

	/** Ци странствующего культиватора; -1 для прочих. */
	public static long cultivatorQi(Entity one) {
		// -1 tells a non-cultivator apart from a cultivator holding 0 qi.
		return one instanceof WanderingCultivatorEntity cultivator ? cultivator.getCurrentQi() : -1;
	}

	/** Отнять ци у странствующего культиватора. */
	public static void drainCultivatorQi(Entity one, long qi) {
		// Non-positive amounts and other entities are ignored.
		if (qi > 0 && one instanceof WanderingCultivatorEntity cultivator) {
			cultivator.deductQi(qi);
		}
	}

	/** Большой ранг царства игрока или странствующего культиватора; иначе {@code 0}. */
	public static int rank(LivingEntity one) {
		// Players are checked first, so their rank always comes from cultivation data.
		if (one instanceof Player player) {
			return rank(player);
		}
		if (one instanceof WanderingCultivatorEntity cultivator) {
			Realm realm = cultivator.getRealm();
			return realm == null ? 0 : realm.majorRank();
		}
		return 0;
	}

	/** Держит ли игрок щит ци. */
	public static boolean shieldUp(Player player) {
		CultivationData data = CultivationCapability.get(player).orElse(null);
		// The shield counts as up only when the spell is usable and SunBurn's rules accept the
		// current qi.
		return data != null
				&& SunBurn.Rules.shieldDrains(data.isSpellUsable(Spell.QI_SHIELD), data.getCurrentQi());
	}

	/** Списать ци за щит и отправить клиенту. */
	public static void drainShield(ServerPlayer player) {
		CultivationData data = CultivationCapability.get(player).orElse(null);
		if (data == null) {
			return;
		}
		// The client is synced after every write so its qi display stays in step.
		data.setCurrentQi(SunBurn.Rules.drained(data.getCurrentQi(), data.getMaxQi()));
		CapabilityEvents.syncToClient(player);
	}

	/** Вытянуть у игрока ци; возвращает, сколько взято. */
	public static long drainQi(ServerPlayer player) {
		CultivationData data = CultivationCapability.get(player).orElse(null);
		if (data == null) {
			return 0;
		}
		// The amount comes from VoidBeastRules. When it is not positive, nothing is taken and
		// nothing is synced.
		long take = VoidBeastRules.drained(data.getCurrentQi(), data.getMaxQi());
		if (take <= 0) {
			return 0;
		}
		data.setCurrentQi(data.getCurrentQi() - take);
		CapabilityEvents.syncToClient(player);
		return take;
	}

	/** Заплатить ци за укоренение ({@link VoidCombatRules#rootCost}); {@code false} — не хватило. */
	public static boolean payRooting(ServerPlayer player) {
		CultivationData data = CultivationCapability.get(player).orElse(null);
		if (data == null) {
			return false;
		}
		long cost = VoidCombatRules.rootCost(data.getMaxQi());
		// When qi falls short, nothing at all is deducted.
		if (data.getCurrentQi() < cost) {
			return false;
		}
		data.setCurrentQi(data.getCurrentQi() - cost);
		CapabilityEvents.syncToClient(player);
		return true;
	}

	/** Огненная ли техника нанесла урон. */
	public static boolean fireTechnique(DamageSource source) {
		return SpellDamageSourceHelper.isFireSpell(source);
	}

	/** Списать {@code cost} ци у заклинателя; {@code false} — не хватило. */
	public static boolean feedFlame(ServerPlayer caster, long cost) {
		CultivationData data = CultivationCapability.get(caster).orElse(null);
		// A zero or negative cost returns false and never counts as paid.
		if (data == null || cost <= 0 || data.getCurrentQi() < cost) {
			return false;
		}
		data.setCurrentQi(data.getCurrentQi() - cost);
		CapabilityEvents.syncToClient(caster);
		return true;
	}

	/** Сложить поле ци ({@link QiModifier}) с множителем {@code worldQi} в тысячных. */
	public static Object withWorldQi(Object field, int worldQi) {
		// Passing anything but a QiModifier throws ClassCastException.
		QiModifier modifier = (QiModifier) field;
		// worldQi is in thousandths, so 1500 scales the first three factors by 1.5. The fourth
		// stays 1.
		double share = worldQi / 1000.0;
		return modifier.compose(new QiModifier(share, share, share, 1));
	}

	/** Имя первого царства с рангом не ниже данного; {@code null}, если такого нет. */
	public static Component realmName(int majorRank) {
		// This depends on declaration order and returns the first match, not necessarily the
		// lowest rank.
		for (Realm realm : Realm.values()) {
			if (realm.majorRank() >= majorRank) {
				return realm.displayName();
			}
		}
		return null;
	}

	/** Ранги и имена царств начиная с данного ранга, по возрастанию. */
	public static List<Map.Entry<Integer, Component>> realmsFrom(int majorRank) {
		List<Map.Entry<Integer, Component>> out = new ArrayList<>();
		for (Realm realm : Realm.values()) {
			if (realm.majorRank() >= majorRank) {
				out.add(Map.entry(realm.majorRank(), realm.displayName()));
			}
		}
		// Sorted by rank so the result does not rely on declaration order. The sort is stable, so
		// equal ranks keep declaration order.
		out.sort(Map.Entry.comparingByKey());
		return out;
	}

	/** Хозяин зверя по договору, если он есть. */
	public static UUID beastOwner(LivingEntity beast) {
		return BeastPacts.existingOwner(beast);
	}

	/** Прервать полёт на мече; {@code true} — полёт был. */
	public static boolean endVesselFlight(ServerPlayer player) {
		CultivationData data = CultivationCapability.get(player).orElse(null);
		// Returns true only when a flight was active before it was stopped.
		if (data != null && SwordFlightHandler.isActive(data)) {
			SwordFlightHandler.stopIfActive(player, data);
			return true;
		}
		return false;
	}

	/** Города, задевающие прямоугольник, каждый как {@code [x, z, size, terrainWidth]}. */
	public static List<int[]> cities(ServerLevel level, int minX, int minZ, int maxX, int maxZ) {
		List<int[]> out = new ArrayList<>();
		for (CityFeature.Site site : CityFeature.intersecting(level, minX, minZ, maxX, maxZ, CITY_SEARCH)) {
			out.add(new int[]{site.x(), site.z(), site.size(), site.terrainWidth()});
		}
		return out;
	}

	/**
	 * Задевает ли поселение секты коробку {@code box} — {@code [minX, minY, minZ, maxX, maxY, maxZ]} —
	 * с запасом {@code margin}.
	 */
	public static boolean sectReaches(ServerLevel level, int[] box, int margin) {
		// The context is built for the chunk holding the box's min corner; >> 4 turns block
		// coordinates into chunk coordinates. Every biome is accepted.
		ChunkGenerator generator = level.m_7726_().m_8481_();
		Structure.GenerationContext context = new Structure.GenerationContext(
				level.m_9598_(), generator, generator.m_62218_(),
				level.m_7726_().m_214994_(), level.m_7654_().m_236738_(),
				level.m_7328_(), new ChunkPos(box[0] >> 4, box[2] >> 4), level, biome -> true);
		// box must hold six values in the order minX, minY, minZ, maxX, maxY, maxZ.
		return SectSettlementFeature.resolvedSectOverlaps(context,
				new BoundingBox(box[0], box[1], box[2], box[3], box[4], box[5]), margin);
	}
}
