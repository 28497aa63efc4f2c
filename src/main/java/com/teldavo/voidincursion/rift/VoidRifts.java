package com.teldavo.voidincursion.rift;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.VoidRegistries;
import com.teldavo.voidincursion.network.RiftPressurePacket;
import com.teldavo.voidincursion.network.VoidIncursionNetwork;
import com.teldavo.voidincursion.space.CultivationLink;
import com.teldavo.voidincursion.space.SolarSystem;
import com.teldavo.voidincursion.space.VoidLands;
import com.teldavo.voidincursion.space.VoidSpaceWorlds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

/** The source of the invasion: open voids in the sky, pour creatures into the land. */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class VoidRifts {

   private VoidRifts() {}

   /** The feature name failures are reported under. */
   public static final String FEATURE = "Void rifts";

   /** The feature name failures in reading a rift's might are reported under. */
   static final String MIGHT = "Rift might";

   /** The persistent-data key a rift's creatures carry the rift's id under. */
   public static final String CREATURE_MARK = "teldavo_void_incursion:rift";

   /** The entity type tag path of the rift's creatures. */
   public static final String CREATURES_LIST = "rift_creatures";

   public static final TagKey<EntityType<?>> CREATURES =
           TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("teldavo_void_incursion", CREATURES_LIST));
   /** Who pours from a rift that stepped up, beside the base CREATURES tag. */
   static final List<TagKey<EntityType<?>>> STAGE_CREATURES = List.of(
           CREATURES, stageCreatures(2), stageCreatures(3), stageCreatures(4));

   /**
    * Builds the tag path "rift_creatures_" plus the stage's name from RiftRules.
    */
   private static TagKey<EntityType<?>> stageCreatures(int stage) {
      return TagKey.m_203882_(
              Registries.f_256939_,
              new ResourceLocation("teldavo_void_incursion", "rift_creatures_" + RiftRules.stageName(stage)));
   }

   /** The one body rifts never open on. */
   static final String SUN = "sun";

   /**
    * These fixed ids name the might's modifiers. They must not change, or the check in strengthen
    * would stop finding modifiers already applied.
    */
   private static final UUID STRENGTH_HEALTH = UUID.fromString("6c1f2a70-4b3e-4d2a-9e10-7a5b3c2d1e00");
   private static final UUID STRENGTH_BLOWS = UUID.fromString("6c1f2a70-4b3e-4d2a-9e10-7a5b3c2d1e10");

   // Client tracking ranges in chunks, and the update interval in ticks.
   private static final int RIFT_TRACKING_CHUNKS = 20;
   private static final int ANCHOR_TRACKING_CHUNKS = 10;
   private static final int UPDATE_TICKS = 20;

   /**
    * Hitbox is 6 wide and 10 tall. Clients track it from 20 chunks away, with updates every 20
    * ticks.
    */
   public static final RegistryObject<EntityType<VoidRift>> RIFT =
           VoidRegistries.ENTITY_TYPES.register(
                   "void_rift",
                   () ->
                           EntityType.Builder.m_20704_(VoidRift::new, MobCategory.MISC)
                                   .m_20699_(6.0F, 10.0F)
                                   .m_20719_()
                                   .m_20698_()
                                   .m_20702_(RIFT_TRACKING_CHUNKS)
                                   .m_20717_(UPDATE_TICKS)
                                   .m_20712_(
                                           new ResourceLocation("teldavo_void_incursion", "void_rift")
                                                   .toString()));

   /**
    * Hitbox is 1 wide and 2 tall, with half the rift's tracking range.
    */
   public static final RegistryObject<EntityType<RiftAnchor>> ANCHOR =
           VoidRegistries.ENTITY_TYPES.register(
                   "rift_anchor",
                   () ->
                           EntityType.Builder.m_20704_(RiftAnchor::new, MobCategory.MISC)
                                   .m_20699_(1.0F, 2.0F)
                                   .m_20719_()
                                   .m_20698_()
                                   .m_20702_(ANCHOR_TRACKING_CHUNKS)
                                   .m_20717_(UPDATE_TICKS)
                                   .m_20712_(
                                           new ResourceLocation("teldavo_void_incursion", "rift_anchor")
                                                   .toString()));

   public static final RegistryObject<Item> SHARD =
           VoidRegistries.ITEMS.register("rift_shard", ShardItem::new);

   /** Hardness of the seal steles. */
   private static final float STELE_HARDNESS = 2.0F;

   public static final RegistryObject<Block> STELE_LOW =
           VoidRegistries.BLOCKS.register("rift_seal_stele_low", () -> stele(0));
   public static final RegistryObject<Block> STELE_MID =
           VoidRegistries.BLOCKS.register("rift_seal_stele_mid", () -> stele(1));
   public static final RegistryObject<Block> STELE_HIGH =
           VoidRegistries.BLOCKS.register("rift_seal_stele_high", () -> stele(2));
   public static final RegistryObject<Block> STELE_SUPREME =
           VoidRegistries.BLOCKS.register(
                   "rift_seal_stele_supreme", () -> stele(3));

   public static final List<RegistryObject<Block>> STELES =
           List.of(STELE_LOW, STELE_MID, STELE_HIGH, STELE_SUPREME);

   static {
      // The block is looked up only when the supplier runs, so each item needs its block already
      // registered by then.
      VoidRegistries.ITEMS.register("rift_seal_stele_low", () -> steleItem(STELE_LOW, 0));
      VoidRegistries.ITEMS.register("rift_seal_stele_mid", () -> steleItem(STELE_MID, 1));
      VoidRegistries.ITEMS.register("rift_seal_stele_high", () -> steleItem(STELE_HIGH, 2));
      VoidRegistries.ITEMS.register(
              "rift_seal_stele_supreme", () -> steleItem(STELE_SUPREME, 3));
   }

   /**
    * Grade is handed to the stele. It gives off light level 10 while LIT and none otherwise.
    */
   private static Block stele(int grade) {
      return new RiftSealStele(
              grade,
              BlockBehaviour.Properties.m_284310_()
                      .m_284180_(MapColor.f_283812_)
                      .m_60978_(STELE_HARDNESS)
                      .m_60918_(SoundType.f_154677_)
                      .m_60955_()
                      .m_60953_(s -> s.m_61143_(RiftSealStele.LIT) ? 10 : 0));
   }

   /**
    * Grade 3 is epic, grade 2 rare, and lower grades uncommon.
    */
   private static Item steleItem(RegistryObject<Block> block, int grade) {
      return new BlockItem(
              block.get(),
              new Item.Properties()
                      .m_41497_(grade >= 3 ? Rarity.EPIC : grade >= 2 ? Rarity.RARE : Rarity.UNCOMMON));
   }

   public static void init() {
      RiftSettings.init();
      RiftLords.init();
      VoidTouch.init();
      RiftGuild.init();
      ChaosRifts.init();
   }

   /** A shard is scrap off the other side. */
   public static final class ShardItem extends Item {
      public ShardItem() {
         super(new Properties().m_41497_(Rarity.UNCOMMON));
      }

      @Override
      public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flag) {
         super.m_7373_(stack, level, lines, flag);
         lines.add(Component.m_237115_("item.teldavo_void_incursion.rift_shard.tip"));
      }
   }

   /** Whether rifts open in this level's world: any body but the sun. */
   public static boolean opensIn(Level level) {
      // A level with no body never opens rifts.
      SolarSystem.Body body = VoidSpaceWorlds.bodyOf(level);
      return body != null && !SUN.equals(body.id());
   }

   /** Whether rifts can open anywhere in this level: its own world, or some land in space. */
   static boolean opensSomewhere(Level level) {
      // True for space even if the level itself has no body, since lands inside it may still open
      // rifts.
      return opensIn(level) || VoidSpaceWorlds.isSpace(level);
   }

   /** Whether rifts open at a position: by the land there in space, by the level anywhere else. */
   public static boolean opensAt(Level level, double x, double y, double z) {
      // Outside space the position does not matter; only the level decides.
      if (!VoidSpaceWorlds.isSpace(level)) return opensIn(level);
      SolarSystem.Body land = VoidSpaceWorlds.bodyAt(level, x, y, z);
      return land != null && !SUN.equals(land.id());
   }

   /**
    * The world a position is in: the body {@link VoidSpaceWorlds#bodyAt}
    * places it at in space, else the level's own key. Null only in space
    * with no land there.
    */
   static String worldKeyAt(Level level, double x, double y, double z) {
      if (!VoidSpaceWorlds.isSpace(level)) return worldKey(level);
      SolarSystem.Body land = VoidSpaceWorlds.bodyAt(level, x, y, z);
      return land == null ? null : land.id();
   }

   /** The world an entity is in, per {@link #worldKeyAt}. */
   static String worldKeyOf(Entity e) {
      return worldKeyAt(e.m_9236_(), e.m_20185_(), e.m_20186_(), e.m_20189_());
   }

   /** This world's own rifts: in space, those over its land. */
   static List<VoidRift> riftsOn(ServerLevel level, String world) {
      List<VoidRift> on = new ArrayList<>();
      for (VoidRift r : riftsIn(level)) {
         // Outside space every rift counts. In space only rifts over the same land count, and a
         // null world matches none.
         if (!VoidSpaceWorlds.isSpace(level) || (world != null && world.equals(worldKeyOf(r)))) {
            on.add(r);
         }
      }
      return on;
   }

   /** The land a point stands over, see {@link #worldKeyAt}. */
   static String landUnder(double x, double z) {
      SolarSystem.Body land = VoidLands.under(x, z, 0);
      return land == null ? null : land.id();
   }

   /** Whether rifts may tear open in this level now. */
   static boolean tearsNow(ServerLevel level) {
      // All of these must hold: the feature is on, difficulty is not peaceful, a game rule allows
      // it, and the level can open rifts. Space skips the level-wide still, because tear checks
      // each land on its own.
      return RiftSettings.enabled()
              && level.m_46791_() != Difficulty.PEACEFUL
              && level.m_46469_().m_46207_(GameRules.f_46134_)
              && opensSomewhere(level)
              && (VoidSpaceWorlds.isSpace(level) || !RiftLords.still(level));
   }

   /** Every rift alive in the level, any range. */
   static List<? extends VoidRift> riftsIn(ServerLevel level) {
      // Only live rifts are returned, from anywhere in the level.
      return level.m_143280_(EntityTypeTest.m_156916_(VoidRift.class), Entity::m_6084_);
   }

   /**
    * One rift torn near this player, if the world still has room for one;
    * the given open rifts count against the cap.
    */
   static VoidRift tear(ServerLevel level, ServerPlayer player, List<? extends VoidRift> open) {
      boolean space = VoidSpaceWorlds.isSpace(level);
      String world = worldKeyOf(player);
      // In space the cap and spacing apply per land, so the open list is cut down to the player's
      // land first.
      if (space) {
         // Only over land where rifts open and that is not stilled.
         if (!opensAt(level, player.m_20185_(), player.m_20186_(), player.m_20189_())
                 || world == null
                 || RiftLords.stillOn(level, world)) {
            return null;
         }
         // The sky is ONE level: each land keeps its own pool.
         List<VoidRift> on = new ArrayList<>();
         for (VoidRift r : open) {
            if (world.equals(worldKeyOf(r))) on.add(r);
         }
         open = on;
      }
      // Uses the list after the land filter, so in space the cap counts only this land's rifts.
      if (!RiftRules.roomFor(open.size(), RiftSettings.worldCap())) {
         return null;
      }
      // The direction is uniform around the player. The distance comes from RiftRules given a roll
      // from 0 to 79, and the result is floored to a block column.
      double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
      int from = RiftRules.fromPlayer(level.f_46441_.m_188503_(80));
      int x = (int) Math.floor(player.m_20185_() + Math.cos(angle) * from);
      int z = (int) Math.floor(player.m_20189_() + Math.sin(angle) * from);
      BlockPos column = new BlockPos(x, player.m_146904_(), z);
      // If the level does not accept this column, nothing opens; no second try is made.
      if (!level.m_46749_(column)) {
         return null;
      }
      // The chosen column must still be over the player's own land, so a rift never lands on a
      // neighbour's.
      if (space && !world.equals(landUnder(x + 0.5, z + 0.5))) {
         return null;
      }
      // Spacing is checked against the centre of the column, using squared horizontal distance.
      for (VoidRift r : open) {
         double dx = r.m_20185_() - (x + 0.5);
         double dz = r.m_20189_() - (z + 0.5);
         if (!RiftRules.spaced(dx * dx + dz * dz)) {
            return null;
         }
      }
      return openAt(level, x, z, might(List.of(player)));
   }

   /**
    * A live rift throws a second one 100 blocks off in a random direction,
    * with its own might, room and spacing held as anywhere.
    */
   static VoidRift spread(ServerLevel level, VoidRift from) {
      // A null world, meaning space with no land under the parent, finds no pool; the land check
      // below then refuses.
      String world = worldKeyOf(from);
      List<? extends VoidRift> open = riftsOn(level, world);
      if (!RiftRules.roomFor(open.size(), RiftSettings.worldCap())) {
         return null;
      }
      double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
      // The child lands exactly 100 blocks from its parent, flat on x and z.
      int x = (int) Math.floor(from.m_20185_() + Math.cos(angle) * 100.0);
      int z = (int) Math.floor(from.m_20189_() + Math.sin(angle) * 100.0);
      if (!level.m_46749_(new BlockPos(x, from.foot(), z))) {
         return null;
      }
      // The sky is ONE level: the fracture does not cross to another's land.
      if (VoidSpaceWorlds.isSpace(level) && (world == null || !world.equals(landUnder(x + 0.5, z + 0.5)))) {
         return null;
      }
      for (VoidRift r : open) {
         // The parent is always 100 blocks off and is skipped, so spreadSpaced only weighs the
         // other rifts.
         if (r == from) continue; // its parent
         double dx = r.m_20185_() - (x + 0.5);
         double dz = r.m_20189_() - (z + 0.5);
         if (!RiftRules.spreadSpaced(dx * dx + dz * dz)) {
            return null;
         }
      }
      return openAt(level, x, z, from.might());
   }

   /** Tear one at a chosen x/z, unless a ward holds it back. */
   static VoidRift openAt(ServerLevel level, int x, int z, int might) {
      // The ward is read at the column centre at this game time. The roll runs from 0 to 999.
      int ward = RiftWards.of(level).warding(x + 0.5, z + 0.5, level.m_46467_());
      if (RiftWards.Rules.holdsBack(ward, level.f_46441_.m_188503_(1000))) {
         return null;
      }
      int ground = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
      // riftY may give a height at or below the ground when the build limit leaves no room; that
      // case is refused below.
      int y = RiftRules.riftY(ground, level.m_151558_());
      if (y <= ground) {
         return null; // no room above the ground
      }
      VoidRift rift = RIFT.get().m_20615_(level);
      if (rift == null) return null;
      rift.m_7678_(x + 0.5, y, z + 0.5, 0.0F, 0.0F);
      // A negative ward means no ward covers the spot; 0 or more opens the rift as warded.
      rift.open(ground, might, ward >= 0);
      // Only a rift that joined the level raises the alert.
      if (!level.m_7967_(rift)) return null;
      RiftAlerts.opened(level, rift);
      return rift;
    }

   /** The might of a rift torn among these players, from their cultivation ranks. */
   static int might(List<ServerPlayer> players) {
      int[] ranks = new int[players.size()];
      for (int i = 0; i < ranks.length; i++) {
         ServerPlayer p = players.get(i);
         // If a rank cannot be read, that player counts as rank 0 rather than failing the tear.
         ranks[i] = FailSoft.get(MIGHT, "reading the realm of a player near a rift", () -> CultivationLink.rank(p), 0);
      }
      return RiftRules.might(ranks);
   }

   /** How many creatures of this rift are alive within 100 blocks of it. */
   static int aliveOf(ServerLevel level, VoidRift rift) {
      UUID id = rift.m_20148_();
      // The box grows by 100 on every side, so this is a cube, not a sphere, around the rift.
      AABB near = rift.m_20191_().m_82400_(100.0);
      return level.m_6443_(
              Mob.class,
              near,
              m ->
                      m.m_6084_()
                              && m.getPersistentData().m_128403_(CREATURE_MARK)
                              && id.equals(m.getPersistentData().m_128342_(CREATURE_MARK)))
              .size();
   }

   /**
    * What comes out of a rift at this stage: a creature from the tag of a
    * stage rolled up to the rift's own, else from the base tag, else the
    * fallback kind.
    */
   static EntityType<?> creatureKind(ServerLevel level, int stage) {
      TagKey<EntityType<?>> tag =
              STAGE_CREATURES.get(
                      RiftRules.pourStage(stage, level.f_46441_.m_188503_(RiftRules.stage(stage))) - 1);
      // If the rolled stage's tag is missing or empty, the base tag is tried, then the fixed
      // fallback kind.
      return pick(level, tag).or(() -> pick(level, CREATURES)).orElse(EntityType.f_20567_);
   }

   private static Optional<EntityType<?>> pick(ServerLevel level, TagKey<EntityType<?>> tag) {
      return BuiltInRegistries.f_256780_
              .m_203431_(tag)
              .flatMap(set -> set.m_213653_(level.f_46441_))
              .map(Holder::m_203334_);
   }

   static void pour(ServerLevel level, VoidRift rift, int might) {
      EntityType<?> kind = creatureKind(level, rift.stage());
      // A kind that does not make a Mob pours nothing this time, and nothing is reported.
      if (!(kind.m_20615_(level) instanceof Mob mob)) return;
      // The offset is (0..1 minus 0.5) times 2, so creatures land within one block of the rift on
      // x and z.
      double x = rift.m_20185_() + (level.f_46441_.m_188500_() - 0.5) * 2.0;
      double z = rift.m_20189_() + (level.f_46441_.m_188500_() - 0.5) * 2.0;
      mob.m_7678_(x, rift.m_20186_(), z, level.f_46441_.m_188501_() * 360.0F, 0.0F);
      touch(level, mob, MobSpawnType.EVENT, rift.m_20148_(), might, rift.stage());
      // Lasts 600 ticks at amplifier 0, and both flags are false, so it is not ambient and its
      // particles are hidden.
      mob.m_7292_(
              new MobEffectInstance(
                      MobEffects.f_19591_,
                      600,
                      0,
                      false,
                      false));
      // The result of adding is not checked here; a refused creature is simply lost.
      level.m_7967_(mob);
   }

   /**
    * Readies a rift creature: finalizes its spawn, marks it with the given
    * id, names it void-touched, folds the might into its health and blows,
    * and heals it full.
    */
   private static void touch(ServerLevel level, Mob mob, MobSpawnType why, UUID mark, int might, int stage) {
      // Spawn finalization runs first, so the mark, the name and the might's modifiers are laid
      // over whatever it sets.
      ForgeEventFactory.onFinalizeSpawn(mob, level, level.m_6436_(mob.m_20183_()), why, null, null);
      // This mark is what aliveOf matches on; it is the rift's id, or a fresh one for called
      // creatures.
      mob.getPersistentData().m_128362_(CREATURE_MARK, mark);
      mob.m_6593_(
              Component.m_237110_(
                      "entity.teldavo_void_incursion.void_touched",
                      new Object[]{mob.m_6095_().m_20676_()}));
      // Turns the strength into an extra multiple of base. For example, a strength of 150 gives
      // 0.5, which adds half the base value. A strength of 100 or less gives 0 or less, and the
      // creature is left unchanged.
      double more = (RiftRules.strength(might, stage, RiftSettings.mightPerRank()) - 100) / 100.0;
      strengthen(mob, Attributes.f_22276_, STRENGTH_HEALTH, more);
      strengthen(mob, Attributes.f_22281_, STRENGTH_BLOWS, more);
      // Runs last, after max health has been raised, so the creature starts at its new full health
      // rather than its old health.
      mob.m_21153_(mob.m_21233_());
   }

   /**
    * Calls one creature of this stage down at a point, under a fresh mark of
    * its own, as mighty as the players within 100 blocks make it.
    */
   static Mob callCreature(ServerLevel level, int stage, Vec3 at) {
      // RiftRules.stage(stage) is used as a 1-based stage; a result outside 1 to 4 would fall off
      // the list.
      TagKey<EntityType<?>> tag = STAGE_CREATURES.get(RiftRules.stage(stage) - 1);
      EntityType<?> kind =
              pick(level, tag).or(() -> pick(level, CREATURES)).orElse(EntityType.f_20567_);
      if (!(kind.m_20615_(level) instanceof Mob mob)) return null;
      mob.m_7678_(
              at.f_82479_,
              at.f_82480_,
              at.f_82481_,
              level.f_46441_.m_188501_() * 360.0F,
              0.0F);
      // A squared distance: 10000 is 100 squared, so players within 100 blocks of the point set
      // the might.
      double reach = 10000.0;
      List<ServerPlayer> near = level.m_8795_(p -> p.m_20238_(at) <= reach);
      // A fresh random mark ties the creature to no rift, so aliveOf never counts it against any
      // rift's creatures.
      touch(level, mob, MobSpawnType.SPAWN_EGG, UUID.randomUUID(), might(near), stage);
      return level.m_7967_(mob) ? mob : null;
   }

   private static void strengthen(Mob mob, Attribute attribute, UUID id, double more) {
      AttributeInstance held = mob.m_21051_(attribute);
      // The fixed id makes this idempotent: a creature that already carries the modifier keeps it,
      // and a second touch adds nothing. A zero or negative boost, or a missing attribute, is
      // skipped.
      if (held == null || more <= 0.0 || held.m_22111_(id) != null) {
         return;
      }
      held.m_22125_(
              new AttributeModifier(
                      id, "Void rift's might", more, AttributeModifier.Operation.MULTIPLY_BASE));
   }

   /**
    * Every 1200 ticks of a level: builds its rift pressure, tells the
    * pressure and looks for a Great Incursion from the overworld, and rolls
    * for each player whether a rift tears open near them.
    */
   @SubscribeEvent
   public static void onRiftLook(TickEvent.LevelTickEvent event) {
      // Runs once per tick, at its end, on server levels only.
      if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) {
         return;
      }
      // Every 1200 ticks, which is one minute at 20 ticks a second; tick 0 counts too.
      if (level.m_46467_() % 1200L != 0L) {
         return;
      }
      FailSoft.run(FEATURE, "looking for a rift to tear open", () -> {
         if (opensSomewhere(level) && RiftSettings.enabled()) {
            pressureLook(level);
         }
         // Only the overworld pass broadcasts the pressure and checks for a Great Incursion, so
         // each happens once per cycle server-wide.
         if (level.m_46472_().equals(Level.f_46428_)) {
            tellPressure(level.m_7654_().m_6846_().m_11314_());
            GreatIncursion.look(level.m_7654_());
         }
         if (!tearsNow(level)) {
            return;
         }
         // A mutable copy, so rifts torn during this pass can be appended below.
         List<VoidRift> open = new ArrayList<>(riftsIn(level));
         // Iterates over a snapshot, so the player list may change while rifts are torn.
         for (ServerPlayer player : List.copyOf(level.m_6907_())) {
            if (player.m_5833_() || player.m_7500_() || !player.m_6084_()) {
               continue;
            }
            // Each eligible player rolls once, from 0 to 999, against the open chance.
            if (RiftRules.opens(level.f_46441_.m_188503_(1000), RiftSettings.openChance())) {
               VoidRift rift = tear(level, player, open);
               // A rift that opened the same tick counts against this
               // world's room, so several players together share one cap.
               if (rift != null) open.add(rift);
            }
         }
      });
   }

   /**
    * The key a level's rift pressure builds under: its body's id, or
    * "earth" for a level with no body.
    */
   static String worldKey(Level level) {
      SolarSystem.Body body = VoidSpaceWorlds.bodyOf(level);
      return body == null ? "earth" : body.id();
   }

   /**
    * Builds a world's rift pressure once a day; once it is full, a rift tears
    * near a random player and spends it. Space keeps its own pass
    * ({@link #landPressure}), per land.
    */
   static void pressureLook(ServerLevel level) {
      if (VoidSpaceWorlds.isSpace(level)) {
         landPressure(level);
         return;
      }
      RiftPressure pressure = RiftPressure.of(level.m_7654_());
      String world = worldKey(level);
      long now = level.m_46467_();
      // 24000 is a multiple of 1200, so every day boundary falls on one of these passes. The day's
      // build happens exactly once.
      if (now % 24000L == 0L) {
         pressure.set(
                 world, RiftPressure.Rules.afterDay(pressure.get(world), RiftWards.of(level).relief(now)));
      }
      // Full pressure waits, unspent, while tearsNow is false.
      if (RiftPressure.Rules.full(pressure.get(world)) && tearsNow(level)) {
         List<ServerPlayer> players = new ArrayList<>();
         for (ServerPlayer p : level.m_6907_()) {
            if (!p.m_5833_() && !p.m_7500_() && p.m_6084_()) {
               players.add(p);
            }
         }
         if (players.isEmpty()) {
            return;
         }
         // The player is chosen at random among the eligible ones, and the cap is checked against
         // every live rift at that moment.
         VoidRift rift =
                 tear(level, players.get(level.f_46441_.m_188503_(players.size())), riftsIn(level));
         // Only an opened rift spends the pressure.
         if (rift != null) {
            pressure.set(world, RiftPressure.Rules.afterIncursion(pressure.get(world)));
         }
         return;
      }
   }

   /**
    * Space's pass through the pressure: each land with living players where
    * rifts open keeps its own account, and a full one tears a rift near one
    * of that land's players.
    */
   static void landPressure(ServerLevel level) {
      if (!tearsNow(level)) {
         return;
      }
      RiftPressure pressure = RiftPressure.of(level.m_7654_());
      // The TreeMap walks lands in key order, so the order of tears, and of the random numbers
      // they use, is stable.
      Map<String, List<ServerPlayer>> on = new TreeMap<>();
      for (ServerPlayer p : level.m_6907_()) {
         // Spectators, creative players, dead players, and players over no rift-opening land are
         // left out.
         if (!p.m_5833_() && !p.m_7500_() && p.m_6084_() && opensAt(level, p.m_20185_(), p.m_20186_(), p.m_20189_())) {
            String world = worldKeyOf(p);
            if (world != null) on.computeIfAbsent(world, w -> new ArrayList<>()).add(p);
         }
      }
      for (var e : on.entrySet()) {
         if (!RiftPressure.Rules.full(pressure.get(e.getKey()))) {
            continue;
         }
         List<ServerPlayer> players = e.getValue();
         VoidRift rift =
                 tear(level, players.get(level.f_46441_.m_188503_(players.size())), riftsIn(level));
         if (rift != null) {
            pressure.set(e.getKey(), RiftPressure.Rules.afterIncursion(pressure.get(e.getKey())));
         }
      }
   }

   /** Closing a rift lowers its world's pressure. */
   static void sealedOn(ServerLevel level, VoidRift rift) {
      RiftPressure pressure = RiftPressure.of(level.m_7654_());
      String world = worldKeyOf(rift);
      // Space with no land under the rift has no account, so nothing is lowered.
      if (world == null) return; // not under any named world — no account to lower
      pressure.set(world, RiftPressure.Rules.afterSeal(pressure.get(world)));
   }

   /** Push the pressure down to these players' HUDs. */
   static void tellPressure(List<ServerPlayer> players) {
      if (players.isEmpty()) {
         return;
      }
      // One packet is built from the first player's server and sent to all of them, so every
      // player in the list must share that server.
      RiftPressurePacket told =
              new RiftPressurePacket(RiftPressure.of(players.get(0).m_20194_()).all());
      for (ServerPlayer p : players) {
         VoidIncursionNetwork.sendTo(p, told);
      }
   }

   /** Tells a joining player the rift pressure. */
   @SubscribeEvent
   public static void onRiftPressureJoin(PlayerEvent.PlayerLoggedInEvent event) {
      FailSoft.run(FEATURE, "telling a player the rift pressure", () -> {
         Player entity = event.getEntity();
         if (entity instanceof ServerPlayer player) {
            tellPressure(List.of(player));
         }
      });
   }

   /** Puts the shard among the ingredients and the steles among the functional blocks. */
   @Mod.EventBusSubscriber(modid = "teldavo_void_incursion", bus = Mod.EventBusSubscriber.Bus.MOD)
   public static final class Tab {
      private Tab() {}

      @SubscribeEvent
      public static void onRiftShardTab(BuildCreativeModeTabContentsEvent event) {
         FailSoft.run(FEATURE, "showing the Rift Shard among the ingredients", () -> {
            if (event.getTabKey() == CreativeModeTabs.f_256968_) {
                  event.m_246326_(SHARD.get());
               }
         });
      }

      @SubscribeEvent
      public static void onRiftSteleTab(BuildCreativeModeTabContentsEvent event) {
         FailSoft.run(FEATURE, "showing the Rift Seal Steles among the functional blocks", () -> {
            if (event.getTabKey() != CreativeModeTabs.f_256791_) return;
            for (RegistryObject<Block> stele : STELES) {
               event.m_246326_(stele.get());
            }
         });
      }
   }

   // ---- the /voidrift command ---------------------------------------------

   @SubscribeEvent
   public static void onRiftCommand(RegisterCommandsEvent event) {
      FailSoft.run(FEATURE, "registering the rifts' command", () -> register(event.getDispatcher()));
   }

   private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
      dispatcher.register(
              Commands.m_82127_("voidrift")
                      // Any player may set a course; the rest need operator rights.
                      .then(
                              Commands.m_82127_("course")
                                      .then(
                                              Commands.m_82129_("x", IntegerArgumentType.integer())
                                                      .then(
                                                              Commands.m_82129_(
                                                                              "y",
                                                                              IntegerArgumentType.integer())
                                                                      .then(
                                                                              Commands.m_82129_(
                                                                                              "z",
                                                                                              IntegerArgumentType
                                                                                                      .integer())
                                                                                      .executes(
                                                                                              ctx -> {
                                                                                                 ServerPlayer p =
                                                                                                         ctx.getSource()
                                                                                                                 .m_81375_();
                                                                                                 BlockPos at =
                                                                                                         new BlockPos(
                                                                                                                 IntegerArgumentType
                                                                                                                         .getInteger(
                                                                                                                                 ctx,
                                                                                                                                 "x"),
                                                                                                                 IntegerArgumentType
                                                                                                                         .getInteger(
                                                                                                                                 ctx,
                                                                                                                                 "y"),
                                                                                                                 IntegerArgumentType
                                                                                                                         .getInteger(
                                                                                                                                 ctx,
                                                                                                                                 "z"));
                                                                                                 RiftAlerts
                                                                                                         .setCourse(
                                                                                                                 p,
                                                                                                                 at);
                                                                                                 return 1;
                                                                                              })))))
                      .then(
                              Commands.m_82127_("open")
                                      .requires(s -> s.m_6761_(2))
                                      .executes(ctx -> openNear(ctx.getSource())))
                      .then(
                              Commands.m_82127_("seal")
                                      .requires(s -> s.m_6761_(2))
                                      .executes(ctx -> sealNearest(ctx.getSource())))
                      .then(
                              Commands.m_82127_("grow")
                                      .requires(s -> s.m_6761_(2))
                                      .executes(ctx -> growNearest(ctx.getSource())))
                      .then(
                              Commands.m_82127_("great")
                                      .requires(s -> s.m_6761_(2))
                                      .executes(ctx -> greatNow(ctx.getSource())))
                      .then(
                              Commands.m_82127_("lord")
                                      .requires(s -> s.m_6761_(2))
                                      .executes(ctx -> lordNow(ctx.getSource()))));
   }

   /**
    * Calls a Rift Lord down at the nearest rift at once: the rift grows
    * through every stage, and if no lord came of that, one descends on it.
    * Refuses while a lord is already in the level.
    */
   private static int lordNow(CommandSourceStack source) throws CommandSyntaxException {
      VoidRift nearest = nearest(source);
      if (nearest == null) {
         return 0;
      }
      ServerLevel level = source.m_81375_().m_284548_();
      if (RiftLords.lordIn(level)) {
         source.m_81352_(Component.m_237115_("message.teldavo_void_incursion.lord.already"));
         return 0;
      }
      FailSoft.run(FEATURE, "calling a Rift Lord down at once", () -> {
         // grow must raise the stage on every call, or this loop never ends.
         while (nearest.stage() < RiftRules.STAGES.length) {
            nearest.grow(level, nearest.stage() + 1);
         }
         if (!RiftLords.lordIn(level)) {
            RiftLords.descend(level, nearest);
         }
      });
      // Success is judged by whether a lord is present afterwards. A failure inside the run above
      // still ends here, with the "none" message.
      if (RiftLords.lordIn(level)) {
         return 1;
      }
      source.m_81352_(Component.m_237115_("message.teldavo_void_incursion.lord.none"));
      return 0;
   }

    /** Tears a rift open near the player at once. */
    private static int openNear(CommandSourceStack source) throws CommandSyntaxException {
       String ns = "teldavo_void_incursion";
       ServerPlayer player = source.m_81375_();
       ServerLevel level = player.m_284548_();
       // Bypasses the chance roll but not the cap, spacing or ward, so the command can still
       // report no room.
       VoidRift rift = opensSomewhere(level) ? tear(level, player, riftsIn(level)) : null;
       if (rift == null) {
          source.m_81352_(Component.m_237115_("message." + ns + ".rift.no_room"));
          return 0;
       }
       // Straight-line distance in whole blocks, counting height.
       int far = (int) Math.round(Math.sqrt(player.m_20280_(rift)));
       source.m_288197_(() -> Component.m_237110_("message." + ns + ".rift.torn", new Object[]{far}), true);
       return 1;
       }

       /** Seals the nearest rift at once. */
       private static int sealNearest(CommandSourceStack source) throws CommandSyntaxException {
          VoidRift nearest = nearest(source);
          if (nearest == null) return 0;
          nearest.sealNow();
          return 1;
       }

       /** Grows the nearest rift to the next stage at once. */
       private static int growNearest(CommandSourceStack source) throws CommandSyntaxException {
          VoidRift nearest = nearest(source);
          if (nearest == null) {
             return 0;
          }
          // A warded rift does not grow by command either.
          if (nearest.warded()) {
             source.m_81352_(Component.m_237115_("message.teldavo_void_incursion.rift.grown_warded"));
             return 0;
          }
          if (nearest.stage() >= RiftRules.STAGES.length) {
             source.m_81352_(Component.m_237115_("message.teldavo_void_incursion.rift.grown_most"));
             return 0;
          }
          ServerLevel level = source.m_81375_().m_284548_();
          // A failed grow is reported by FailSoft; the stage name below then shows whatever stage
          // the rift holds.
          FailSoft.run(FEATURE, "growing a rift at once", () -> nearest.grow(level, nearest.stage() + 1));
          // After the grow, so the name is the stage the rift BECAME.
          Component stage = RiftAlerts.stageName(nearest.stage());
          source.m_288197_(
                  () -> Component.m_237110_("message.teldavo_void_incursion.rift.grown", new Object[]{stage}),
                  true);
          return 1;
       }

       /**
        * Begins a Great Incursion at once. Refuses while one is already active,
        * or when none can begin.
        */
       private static int greatNow(CommandSourceStack source) {
          String ns = "teldavo_void_incursion";
          GreatIncursion great = GreatIncursion.of(source.m_81377_());
          if (great.active()) {
             source.m_81352_(Component.m_237115_("message." + ns + ".great.already"));
             return 0;
          }
          // A failure while beginning counts as not begun.
          boolean begun =
                  FailSoft.get(FEATURE, "beginning a Great Incursion at once", () -> great.begin(source.m_81377_()), false);
          if (!begun) {
             source.m_81352_(Component.m_237115_("message." + ns + ".great.none"));
             return 0;
          }
          return 1;
       }

       /** The rift nearest the player within 100 blocks across, or null with a message. */
       private static VoidRift nearest(CommandSourceStack source) throws CommandSyntaxException {
          ServerPlayer player = source.m_81375_();
          VoidRift nearest = null;
       // Squared-distance limit: 10000 is 100 squared, so only rifts within 100 blocks across
       // qualify. The number shown in the message below must stay in step with it.
       double best = 10000.0;
       for (VoidRift r : riftsIn(player.m_284548_())) {
          // Squared distance measured at the rift's own height, so only the horizontal gap counts.
          // Using "<=" means a tie goes to the rift found later.
          double d = r.m_20275_(player.m_20185_(), r.m_20186_(), player.m_20189_());
          if (d <= best) {
             best = d;
             nearest = r;
          }
       }
       if (nearest == null) {
          // This 100 is the root of the 10000 limit above.
          source.m_81352_(Component.m_237110_("message.teldavo_void_incursion.rift.none_near", new Object[]{100}));
       }
       return nearest;
    }
}
