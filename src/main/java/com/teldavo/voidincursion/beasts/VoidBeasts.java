/*
 * Registers the void's creatures and their items, and every 200 server ticks tries to draw beasts
 * in around each living, non-spectating player in a space level. The level tick handler checks
 * bringsIn once, then runs the per-kind spawners in a fixed order for each player. Each spawner
 * rolls a draw out of 1000 against a chance through VoidBeastRules, counts live beasts of its kind
 * near the player, and picks a spot by random bearing and distance. It checks that spot and hands
 * it to bringIn. The nested Strength class listens on the mod bus for attributes and creative
 * tabs, while the outer class listens on the default bus.
 */
package com.teldavo.voidincursion.beasts;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.VoidRegistries;
import com.teldavo.voidincursion.space.CultivationLink;
import com.teldavo.voidincursion.space.VoidSpaceWorlds;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Parrot;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

/** The creatures the void draws in around players in space, with their items. */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class VoidBeasts {

  /**
   * Feature name given to FailSoft for every guarded step in this class except the realm reading
   * in qiEatersNear, which uses MIGHT.
   */
  public static final String FEATURE = "Void creatures";

  /** Feature name used when reading the cultivation realms of players. */
  static final String MIGHT = "Kun riders' realms";

  /** Client tracking ranges are in chunks. */
  private static final int JELLY_TRACKING_CHUNKS = 10;
  /**
   * Given to the jelly builder right after its tracking range; no other type here sets this value.
   */
  private static final int JELLY_UPDATE_TICKS = 10;
  /**
   * Registration is deferred: the supplier runs when the registry is built, so get() is called
   * only from event handlers and spawners that run later. The jelly is ambient, with a 0.6 by 0.6
   * box.
   */
  public static final RegistryObject<EntityType<StarJelly>> STAR_JELLY =
      VoidRegistries.ENTITY_TYPES.register("star_jelly",
          () -> EntityType.Builder.<StarJelly>m_20704_(StarJelly::new, MobCategory.AMBIENT)
              .m_20699_(0.6F, 0.6F).m_20702_(JELLY_TRACKING_CHUNKS)
              .m_20717_(JELLY_UPDATE_TICKS)
              .m_20712_(new ResourceLocation("teldavo_void_incursion", "star_jelly").toString()));

  /**
   * Shared by the Kun and the Peng, twice the jelly range, so these large beasts stay tracked from
   * farther away.
   */
  private static final int KUN_TRACKING_CHUNKS = 20;
  public static final RegistryObject<EntityType<Kun>> KUN =
      VoidRegistries.ENTITY_TYPES.register("kun",
          () -> EntityType.Builder.<Kun>m_20704_(Kun::new, MobCategory.CREATURE)
              .m_20699_(10.0F, 6.0F).m_20702_(KUN_TRACKING_CHUNKS)
              .m_20712_(new ResourceLocation("teldavo_void_incursion", "kun").toString()));

  /**
   * No spawner here creates Peng birds directly; onVoidBeastLook calls PengBird.findAgain instead,
   * and onPengQuarryDeath ends its hunts.
   */
  public static final RegistryObject<EntityType<PengBird>> PENG =
      VoidRegistries.ENTITY_TYPES.register("peng",
          () -> EntityType.Builder.<PengBird>m_20704_(PengBird::new, MobCategory.MONSTER)
              .m_20699_(0.9F, 0.5F).m_20719_().m_20702_(KUN_TRACKING_CHUNKS)
              .m_20712_(new ResourceLocation("teldavo_void_incursion", "peng").toString()));

  /**
   * Shared by leeches, qi eaters, comet sparrows and jade rabbits.
   */
  private static final int LEECH_TRACKING_CHUNKS = 10;
  public static final RegistryObject<EntityType<GravityLeech>> GRAVITY_LEECH =
      VoidRegistries.ENTITY_TYPES.register("gravity_leech",
          () -> EntityType.Builder.<GravityLeech>m_20704_(GravityLeech::new, MobCategory.MONSTER)
              .m_20699_(0.4F, 0.3F).m_20702_(LEECH_TRACKING_CHUNKS)
              .m_20712_(new ResourceLocation("teldavo_void_incursion", "gravity_leech").toString()));

  /**
   * Like the Peng, this builder also calls m_20719_, which the other types here do not.
   */
  public static final RegistryObject<EntityType<QiEater>> QI_EATER =
      VoidRegistries.ENTITY_TYPES.register("qi_eater",
          () -> EntityType.Builder.<QiEater>m_20704_(QiEater::new, MobCategory.MONSTER)
              .m_20699_(1.0F, 1.0F).m_20719_().m_20702_(LEECH_TRACKING_CHUNKS)
              .m_20712_(new ResourceLocation("teldavo_void_incursion", "qi_eater").toString()));

  public static final RegistryObject<EntityType<CometSparrow>> COMET_SPARROW =
      VoidRegistries.ENTITY_TYPES.register("comet_sparrow",
          () -> EntityType.Builder.<CometSparrow>m_20704_(CometSparrow::new, MobCategory.CREATURE)
              .m_20699_(0.5F, 0.9F).m_20702_(LEECH_TRACKING_CHUNKS)
              .m_20712_(new ResourceLocation("teldavo_void_incursion", "comet_sparrow").toString()));

  /**
   * No spawner in this class creates jade rabbits; here they only get their attributes, taken from
   * the rabbit base set.
   */
  public static final RegistryObject<EntityType<JadeRabbit>> JADE_RABBIT =
      VoidRegistries.ENTITY_TYPES.register("jade_rabbit",
          () -> EntityType.Builder.<JadeRabbit>m_20704_(JadeRabbit::new, MobCategory.CREATURE)
              .m_20699_(0.4F, 0.5F).m_20702_(LEECH_TRACKING_CHUNKS)
              .m_20712_(new ResourceLocation("teldavo_void_incursion", "jade_rabbit").toString()));

  // ---------------- materials ----------------

  public static final RegistryObject<Item> KUN_SCALE =
      VoidRegistries.ITEMS.register("kun_scale",
          () -> new TippedItem(new Item.Properties().m_41497_(Rarity.RARE), "kun_scale"));

  /**
   * Given no figures, so its tooltip key is formatted with an empty argument array.
   */
  public static final RegistryObject<Item> STAR_JELLY_ITEM =
      VoidRegistries.ITEMS.register("star_jelly",
          () -> new TippedItem(new Item.Properties(), "star_jelly"));

  /** Nebula jelly: one effect for sixty seconds when eaten. */
  public static final RegistryObject<Item> NEBULA_JELLY =
      VoidRegistries.ITEMS.register("nebula_jelly",
          () -> new TippedItem(new Item.Properties().m_41497_(Rarity.UNCOMMON)
              .m_41489_(new FoodProperties.Builder().m_38760_(0).m_38758_(0.0F)
                  .m_38765_().m_38766_()
                  .effect(() -> new MobEffectInstance(MobEffects.f_19608_, 1200, 0), 1.0F)
                  .m_38767_()),
              "nebula_jelly", 60));

  /** Moon elixir: one effect for five minutes, another for twenty seconds. */
  public static final RegistryObject<Item> MOON_ELIXIR =
      VoidRegistries.ITEMS.register("moon_elixir",
          () -> new MoonElixir(new Item.Properties().m_41497_(Rarity.RARE)
              .m_41489_(new FoodProperties.Builder().m_38760_(0).m_38758_(0.0F)
                  .m_38765_()
                  .effect(() -> new MobEffectInstance(MobEffects.f_19608_, 6000, 0), 1.0F)
                  .effect(() -> new MobEffectInstance(MobEffects.f_19605_, 400, 0), 1.0F)
                  .m_38767_())));

  /**
   * Calling this also initializes the class, so by the time it returns every static entity type
   * and item field above has been registered with VoidRegistries.
   */
  public static void init() {
    VoidBeastSettings.init();
  }

  /** An item with a translated tooltip line filled in with its figures. */
  public static class TippedItem extends Item {

    /**
     * Middle segment of the tooltip translation key.
     */
    private final String name;
    /**
     * Format arguments for the key; an empty array when the constructor gets no figures. Nebula
     * jelly passes 60, its 1200-tick effect at 20 ticks per second.
     */
    private final Object[] figures;

    /**
     * The figures are shown as given and are not derived from the food properties, so they must be
     * changed by hand when an effect's duration changes.
     */
    public TippedItem(Item.Properties properties, String name, Object... figures) {
      super(properties);
      this.name = name;
      this.figures = figures;
    }

    /**
     * Runs for every hover of the stack; super adds its lines first, so this item's line comes
     * after them.
     */
    @Override
    public void m_7373_(ItemStack stack,
        Level level, List<Component> tip, TooltipFlag flag) {
      super.m_7373_(stack, level, tip, flag);
      // The key is built from the name, e.g. "item.teldavo_void_incursion.moon_elixir.tip". The
      // figures are its arguments and may be empty.
      tip.add(Component.m_237110_(
          "item.teldavo_void_incursion." + name + ".tip", figures));
    }
  }

  /** The moon elixir is drunk and clears two effects on the server. */
  public static final class MoonElixir extends TippedItem {
    /**
     * 300 and 20 are the seconds of the two food effects: 6000 ticks / 20 = 300 and 400 ticks / 20
     * = 20.
     */
    MoonElixir(Item.Properties properties) {
      super(properties, "moon_elixir", 300, 20);
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
      // Drinking animation in place of the default eating one, as the elixir is a food.
      return UseAnim.DRINK;
    }

    /**
     * Clearing runs only when m_5776_ is false, i.e. on the server. It happens before super, which
     * applies the food and its effects, so the clearing cannot strip effects the elixir itself
     * grants.
     */
    @Override
    public ItemStack m_5922_(
        ItemStack stack, Level level, LivingEntity drinker) {
      if (!level.m_5776_()) {
        FailSoft.run(FEATURE, "a Moon Elixir calming the heart", () -> {
          drinker.m_21195_(MobEffects.f_19604_);
          drinker.m_21195_(MobEffects.f_216964_);
        });
      }
      return super.m_5922_(stack, level, drinker);
    }
  }

  /** Beasts come only in space, with the feature on and mob spawning allowed. */
  static boolean bringsIn(ServerLevel level) {
    // Evaluated once per sweep inside the tick handler, not per player; any false part stops all
    // spawners for that level.
    return VoidSpaceWorlds.isSpace(level) && VoidBeastSettings.enabled()
        && level.m_46469_().m_46207_(GameRules.f_46134_);
  }

  /** Every 200 ticks, each living player in space who is not spectating may draw in beasts. */
  @SubscribeEvent
  public static void onVoidBeastLook(TickEvent.LevelTickEvent event) {
    // Only the END phase of a server level, and only when game time is a multiple of 200: time 400
    // passes, 401 returns early. At 20 ticks per second that is once every ten seconds per level.
    if (event.phase != TickEvent.Phase.END
        || !(event.level instanceof ServerLevel level)
        || level.m_46467_() % 200L != 0L) {
      return;
    }
    FailSoft.run(FEATURE, "looking for the void's creatures round the players in space",
        () -> {
          if (!bringsIn(level)) {
            return;
          }
          // Iterates over a snapshot so the loop does not rely on the live player list staying
          // unchanged while beasts are added.
          for (ServerPlayer player : List.copyOf(level.m_6907_())) {
            if (!player.m_5833_() && player.m_6084_()) {
              // All spawners share the level's random source, so changing their order or their
              // early returns changes which numbers each one draws.
              jelliesNear(level, player);
              kunNear(level, player);
              PengBird.findAgain(level, player);
              leechesNear(level, player);
              qiEatersNear(level, player);
              sparrowNear(level, player);
            }
          }
        });
  }

  /** A cluster of jellies in thick gas, limited by the jellies already within 100 blocks. */
  static void jelliesNear(ServerLevel level, ServerPlayer player) {
    // A draw in 0 to 999 is compared with the configured chance; how they compare is
    // VoidBeastRules.rolls's rule.
    if (!VoidBeastRules.rolls(level.f_46441_.m_188503_(1000), VoidBeastSettings.jellyChance())) {
      return;
    }
    // Inflating the player's box by 100 on every side gives a cube, not a sphere, so jellies in
    // the corners up to about 173 blocks away are counted too.
    AABB around = player.m_20191_().m_82400_(100.0);
    int present = level.m_6443_(StarJelly.class, around, LivingEntity::m_6084_).size();
    // Wanted size is 1 to 10; clusterOf trims it against the count already present and the
    // configured cap.
    int size = VoidBeastRules.clusterOf(1 + level.f_46441_.m_188503_(10), present,
        VoidBeastSettings.jellyCap());
    if (size <= 0) {
      return;
    }
    // Spherical placement: bearing spans the full circle, slant spans -45 to +45 degrees. At slant
    // 45 degrees and reach 40, the spot is about 28 blocks up and 28 out.
    double reach = VoidBeastRules.clusterFrom(level.f_46441_.m_188500_());
    double bearing = level.f_46441_.m_188500_() * Math.PI * 2.0;
    double slant = (level.f_46441_.m_188500_() - 0.5) * Math.PI / 2.0;
    double x = player.m_20185_() + Math.cos(bearing) * Math.cos(slant) * reach;
    double y = player.m_20186_() + Math.sin(slant) * reach;
    double z = player.m_20189_() + Math.sin(bearing) * Math.cos(slant) * reach;
    // Only the cluster centre is checked for thick gas, clear space and a loaded block; the single
    // jellies around it are not rechecked.
    if (!VoidBeastRules.gasThick(x, y, z) || !VoidBeastRules.clearOfWorlds(x, y, z)
        || !level.m_46749_(BlockPos.m_274561_(x, y, z))) {
      return;
    }
    for (int i = 0; i < size; i++) {
      // Each jelly lands within 5 blocks of the centre on each axis.
      double jx = x + (level.f_46441_.m_188500_() - 0.5) * 10.0;
      double jy = y + (level.f_46441_.m_188500_() - 0.5) * 10.0;
      double jz = z + (level.f_46441_.m_188500_() - 0.5) * 10.0;
      bringIn(level, STAR_JELLY.get(), jx, jy, jz);
    }
  }

  /** A single Kun in the deep void, only when none is alive within 400 blocks. */
  static void kunNear(ServerLevel level, ServerPlayer player) {
    if (!VoidBeastRules.rolls(level.f_46441_.m_188503_(1000), VoidBeastSettings.kunChance())) {
      return;
    }
    // One live Kun anywhere in this 800-block cube blocks a new one.
    AABB around = player.m_20191_().m_82400_(400.0);
    if (!level.m_6443_(Kun.class, around, LivingEntity::m_6084_).isEmpty()) {
      return;
    }
    double reach = VoidBeastRules.kunFrom(level.f_46441_.m_188500_());
    double bearing = level.f_46441_.m_188500_() * Math.PI * 2.0;
    double x = player.m_20185_() + Math.cos(bearing) * reach;
    // Flat ring round the player with height within 25 blocks either way: (r - 0.5) * 100 / 2
    // spans -25 to +25.
    double y = player.m_20186_()
        + (level.f_46441_.m_188500_() - 0.5) * 100.0 / 2.0;
    double z = player.m_20189_() + Math.sin(bearing) * reach;
    if (!VoidBeastRules.deepVoid(x, y, z)
        || !level.m_46749_(BlockPos.m_274561_(x, y, z))) {
      return;
    }
    bringIn(level, KUN.get(), x, y, z);
  }

  /** Gravity leeches on leech ground, up to ten alive within 60 blocks; never in peaceful
   *  or for creative players. */
  static void leechesNear(ServerLevel level, ServerPlayer player) {
    // These checks come before the roll, so in peaceful or for creative players no random number
    // is drawn here.
    if (level.m_46791_() == Difficulty.PEACEFUL || player.m_7500_()) {
      return;
    }
    if (!VoidBeastRules.rolls(level.f_46441_.m_188503_(1000), VoidBeastSettings.leechChance())) {
      return;
    }
    // Leech ground is tested at the player's position, not at each leech's spot.
    if (!VoidBeastRules.leechGround(player.m_20185_(), player.m_20186_(), player.m_20189_())) {
      return;
    }
    AABB around = player.m_20191_().m_82400_(60.0);
    int present = level.m_6443_(GravityLeech.class, around, LivingEntity::m_6084_).size();
    // At most ten live leeches near the player: with 7 present and a draw of 6, min(6, max(0, 3))
    // gives 3; with 12 present it gives 0 and nothing spawns.
    int swarm = Math.min(1 + level.f_46441_.m_188503_(10),
        Math.max(0, 10 - present));
    // Each leech gets its own spot; spots that fail the checks are skipped, so fewer than swarm
    // may arrive.
    for (int i = 0; i < swarm; i++) {
      double reach = VoidBeastRules.leechFrom(level.f_46441_.m_188500_());
      double bearing = level.f_46441_.m_188500_() * Math.PI * 2.0;
      double slant = (level.f_46441_.m_188500_() - 0.5) * Math.PI / 2.0;
      double x = player.m_20185_() + Math.cos(bearing) * Math.cos(slant) * reach;
      double y = player.m_20186_() + Math.sin(slant) * reach;
      double z = player.m_20189_() + Math.sin(bearing) * Math.cos(slant) * reach;
      if (VoidBeastRules.clearOfWorlds(x, y, z)
          && level.m_46749_(BlockPos.m_274561_(x, y, z))) {
        bringIn(level, GRAVITY_LEECH.get(), x, y, z);
      }
    }
  }

  /** Qi eaters: chance and swarm size grow with the summed realms of the living players
   *  within 100 blocks (squared distance 10000). */
  static void qiEatersNear(ServerLevel level, ServerPlayer player) {
    if (level.m_46791_() == Difficulty.PEACEFUL || player.m_7500_()) {
      return;
    }
    // The player itself is counted too, at squared distance zero. A realm read that fails adds the
    // fallback 0.
    int party = 0;
    for (ServerPlayer near : level.m_6907_()) {
      if (near.m_5833_() || !near.m_6084_()
          || near.m_20280_(player) > 10000.0) {
        continue;
      }
      // Uses the MIGHT feature name, so failures here are filed under the realm-reading feature
      // rather than under FEATURE.
      party += FailSoft.get(
          MIGHT, "reading the realms of a party a qi eater is drawn to",
          () -> CultivationLink.rank(near), 0);
    }
    // Summed realms feed both the chance and, below, the swarm size, so a stronger party draws
    // more eaters more often.
    int chance = VoidBeastRules.eaterChance(party, VoidBeastSettings.eaterChancePerRank());
    if (!VoidBeastRules.rolls(level.f_46441_.m_188503_(1000), chance)) {
      return;
    }
    AABB around = player.m_20191_().m_82400_(100.0);
    int present = level.m_6443_(QiEater.class, around, LivingEntity::m_6084_).size();
    // VoidBeastRules.swarm weighs the party's realms against the eaters already within the
    // 100-block cube.
    int swarm = VoidBeastRules.swarm(party, present);
    for (int i = 0; i < swarm; i++) {
      double reach = VoidBeastRules.eaterFrom(level.f_46441_.m_188500_());
      double bearing = level.f_46441_.m_188500_() * Math.PI * 2.0;
      double x = player.m_20185_() + Math.cos(bearing) * reach;
      // Height within 15 blocks either way of the player.
      double y = player.m_20186_()
          + (level.f_46441_.m_188500_() - 0.5) * 30.0;
      double z = player.m_20189_() + Math.sin(bearing) * reach;
      if (VoidBeastRules.clearOfWorlds(x, y, z)
          && level.m_46749_(BlockPos.m_274561_(x, y, z))) {
        bringIn(level, QI_EATER.get(), x, y, z);
      }
    }
  }

  /** A wild comet sparrow in thick gas, when no wild one is alive within 60 blocks. */
  static void sparrowNear(ServerLevel level, ServerPlayer player) {
    if (!VoidBeastRules.rolls(level.f_46441_.m_188503_(1000), VoidBeastSettings.sparrowChance())) {
      return;
    }
    AABB around = player.m_20191_().m_82400_(60.0);
    // Only wild, living sparrows block a new one; tamed sparrows nearby do not count.
    if (!level.m_6443_(CometSparrow.class, around,
        bird -> bird.m_6084_() && !bird.m_21824_()).isEmpty()) {
      return;
    }
    // Uses the same distance rule as jelly clusters, but on a flat ring with height within 5
    // blocks either way.
    double reach = VoidBeastRules.clusterFrom(level.f_46441_.m_188500_());
    double bearing = level.f_46441_.m_188500_() * Math.PI * 2.0;
    double x = player.m_20185_() + Math.cos(bearing) * reach;
    double y = player.m_20186_()
        + (level.f_46441_.m_188500_() - 0.5) * 10.0;
    double z = player.m_20189_() + Math.sin(bearing) * reach;
    if (!VoidBeastRules.gasThick(x, y, z) || !VoidBeastRules.clearOfWorlds(x, y, z)
        || !level.m_46749_(BlockPos.m_274561_(x, y, z))) {
      return;
    }
    bringIn(level, COMET_SPARROW.get(), x, y, z);
  }

  /** Creates, places and finalizes a beast; null if it could not be created or added. */
  static <T extends Mob> T bringIn(ServerLevel level, EntityType<T> type,
      double x, double y, double z) {
    // Creation can yield null, in which case nothing is placed.
    T beast = type.m_20615_(level);
    if (beast == null) {
      return null;
    }
    // Random yaw of 0 to 360 degrees, level pitch.
    beast.m_7678_(x, y, z, level.f_46441_.m_188501_() * 360.0F, 0.0F);
    // Finalized as an EVENT spawn with the local difficulty at its block, before it is added, so
    // finalize-spawn listeners see it already placed. No spawn data or tag is passed.
    ForgeEventFactory.onFinalizeSpawn(beast, level,
        level.m_6436_(beast.m_20183_()), MobSpawnType.EVENT, null, null);
    // Null when the level refuses the entity; the spawners here ignore the result.
    return level.m_7967_(beast) ? beast : null;
  }

  /** A player's death ends the Peng hunt on them. */
  @SubscribeEvent
  public static void onPengQuarryDeath(LivingDeathEvent event) {
    // Only server players end hunts; other deaths are ignored.
    if (event.getEntity() instanceof ServerPlayer player) {
      FailSoft.run(FEATURE, "ending the hunt of a Peng whose quarry fell",
          () -> PengBird.Hunts.of(player.m_20194_()).end(player.m_20148_()));
    }
  }

  /** The beasts' attributes and creative tab entries. */
  @Mod.EventBusSubscriber(modid = "teldavo_void_incursion", bus = Mod.EventBusSubscriber.Bus.MOD)
  public static final class Strength {

    /**
     * Only static event handlers; never instantiated.
     */
    private Strength() {
    }

    @SubscribeEvent
    public static void onVoidBeastAttributes(EntityAttributeCreationEvent event) {
      // All seven entity types get an attribute set here. Each starts from a base set (Mob,
      // Rabbit, Parrot or Monster), overrides values, and is built with m_22265_.
      FailSoft.run(FEATURE, "giving the void's creatures their strength", () -> {
        event.put(STAR_JELLY.get(), Mob.m_21552_()
            .m_22268_(Attributes.f_22276_, 10.0).m_22265_());
        // The Kun gets three overrides on top of the plain Mob set, the largest health value here.
        event.put(KUN.get(), Mob.m_21552_()
            .m_22268_(Attributes.f_22276_, 1000.0)
            .m_22268_(Attributes.f_22284_, 20.0)
            .m_22268_(Attributes.f_22278_, 1.0)
            .m_22265_());
        event.put(QI_EATER.get(), Mob.m_21552_()
            .m_22268_(Attributes.f_22276_, 40.0).m_22265_());
        event.put(GRAVITY_LEECH.get(), Mob.m_21552_()
            .m_22268_(Attributes.f_22276_, 10.0).m_22265_());
        event.put(JADE_RABBIT.get(), Rabbit
            .m_29717_().m_22268_(Attributes.f_22276_, 10.0)
            .m_22265_());
        event.put(COMET_SPARROW.get(),
            Parrot.m_29438_()
                .m_22268_(Attributes.f_22276_, 10.0).m_22265_());
        // The Peng starts from the Monster set and overrides four values.
        event.put(PENG.get(), Monster.m_33035_()
            .m_22268_(Attributes.f_22276_, 400.0)
            .m_22268_(Attributes.f_22284_, 10.0)
            .m_22268_(Attributes.f_22277_, 100.0)
            .m_22268_(Attributes.f_22278_, 1.0).m_22265_());
      });
    }

    @SubscribeEvent
    public static void onVoidBeastTab(BuildCreativeModeTabContentsEvent event) {
      FailSoft.run(FEATURE, "showing what the void's creatures leave behind", () -> {
        // The two materials go to one tab and the two edible items to another; every other tab
        // gets nothing from here.
        if (event.getTabKey() == CreativeModeTabs.f_256968_) {
          event.m_246326_(STAR_JELLY_ITEM.get());
          event.m_246326_(KUN_SCALE.get());
        }
        if (event.getTabKey() == CreativeModeTabs.f_256839_) {
          event.m_246326_(NEBULA_JELLY.get());
          event.m_246326_(MOON_ELIXIR.get());
        }
      });
    }
  }
}
