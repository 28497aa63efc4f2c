/*
 * Registers the Hunter's Mark item, its thrown entity type and its harmful effect. Each hunter has
 * at most one hunt, kept as a compound in the player's persistent data under
 * "teldavo_void_incursion.hunt". mark writes that compound after the effect lands on a quarry. A
 * per-player tick calls tell on ticks allowed by VoidCombatRules.tellsHunt; tell refreshes the
 * quarry's last seen place and reports how far away it is and in which direction. A death event
 * calls fell, which clears the hunt of every online player who marked the fallen body.
 */
package com.teldavo.voidincursion.combat;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.VoidRegistries;
import com.teldavo.voidincursion.rift.RiftAlerts;
import com.teldavo.voidincursion.space.VoidSpaceWorlds;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

/** Hunter's Mark: a thrown talisman marks the living foe it strikes, and the hunter is
 *  told now and then where that foe was last seen while in the void. The hunt is stored
 *  on the hunter and ends when its time runs out, or when the foe falls or loses the mark. */
public final class HuntersMark {
   public static final String FEATURE = "Hunter's Mark";
   public static final String NAME = "hunters_mark_talisman";
   public static final String MARK = "hunters_mark";
   static final String HUNT = "teldavo_void_incursion.hunt";
   static final String QUARRY = "quarry";
   static final String QUARRY_NAME = "name";
   static final String WORLD = "world";
   static final String ENDS = "ends";
   private static final String MARKED = "message.teldavo_void_incursion.hunt.marked";
   private static final String ABOVE = "message.teldavo_void_incursion.hunt.above";
   private static final String BELOW = "message.teldavo_void_incursion.hunt.below";
   private static final String AWAY = "message.teldavo_void_incursion.hunt.away";
   private static final String FADED = "message.teldavo_void_incursion.hunt.faded";
   private static final String FALLEN = "message.teldavo_void_incursion.hunt.fallen";
   private static final int COLOUR = 12459550;
   private static final int TRACKING_CHUNKS = 4;
   private static final int UPDATE_TICKS = 10;
   private static final float SIZE = 0.25F;

   private HuntersMark() {
   }

   /**
    * The body is empty; calling it loads the class, so the static registry fields below are
    * registered.
    */
   public static void init() {
   }

   public static final RegistryObject<Item> ITEM = VoidRegistries.ITEMS.register(
      "hunters_mark_talisman", () -> new HuntersMark.MarkItem(new Item.Properties().m_41487_(16))
   );
   /**
    * A small projectile of 0.25 by 0.25, tracked by clients within 4 chunks and sent updates every
    * 10 ticks.
    */
   public static final RegistryObject<EntityType<HuntersMarkTalisman>> THROWN = VoidRegistries.ENTITY_TYPES.register(
      "hunters_mark_talisman",
      () -> EntityType.Builder.<HuntersMarkTalisman>m_20704_(HuntersMarkTalisman::new, MobCategory.MISC)
         .m_20699_(0.25F, 0.25F)
         .m_20702_(4)
         .m_20717_(10)
         .m_20712_(new ResourceLocation("teldavo_void_incursion", "hunters_mark_talisman").toString())
   );
   public static final RegistryObject<MobEffect> EFFECT = VoidRegistries.MOB_EFFECTS.register("hunters_mark", HuntersMark.MarkEffect::new);

   static void mark(ServerPlayer hunter, LivingEntity quarry) {
      // The effect has amplifier 0, is not ambient, shows particles and an icon, and is credited
      // to the hunter; its length comes from VoidCombatRules.markTicks.
      quarry.m_147207_(new MobEffectInstance(EFFECT.get(), VoidCombatRules.markTicks(), 0, false, true, true), hunter);
      // The effect can be refused, so the hunt is stored only if the quarry now has it. A new hunt
      // replaces any earlier one, since a single key holds it.
      if (quarry.m_21023_(EFFECT.get())) {
         CompoundTag hunt = new CompoundTag();
         hunt.m_128362_("quarry", quarry.m_20148_());
         hunt.m_128359_("name", quarry.m_5446_().getString());
         hunt.m_128356_("ends", VoidCombatRules.huntEnds(hunter.m_9236_().m_46467_()));
         seen(hunt, quarry);
         hunter.getPersistentData().m_128365_("teldavo_void_incursion.hunt", hunt);
         hunter.m_5661_(Component.m_237110_("message.teldavo_void_incursion.hunt.marked", new Object[]{quarry.m_5446_(), 10}), true);
      }
   }

   /**
    * Writes the quarry's level id and exact coordinates; tell later compares that id with the
    * hunter's level and measures from these coordinates.
    */
   private static void seen(CompoundTag hunt, Entity quarry) {
      hunt.m_128359_("world", quarry.m_9236_().m_46472_().m_135782_().toString());
      hunt.m_128347_("x", quarry.m_20185_());
      hunt.m_128347_("y", quarry.m_20186_());
      hunt.m_128347_("z", quarry.m_20189_());
   }

   private static void tell(ServerPlayer hunter) {
      CompoundTag data = hunter.getPersistentData();
      // A missing key yields an empty compound, which lacks "quarry" and is removed on the next
      // line.
      CompoundTag hunt = data.m_128469_("teldavo_void_incursion.hunt");
      // Drops a hunt that has no quarry or whose end time VoidCombatRules.hunting rejects. This
      // check runs in any level, before the enabled and void-space gate.
      if (!hunt.m_128403_("quarry") || !VoidCombatRules.hunting(hunter.m_9236_().m_46467_(), hunt.m_128454_("ends"))) {
         data.m_128473_("teldavo_void_incursion.hunt");
      } else if (VoidCombatSettings.enabled() && VoidSpaceWorlds.isSpace(hunter.m_9236_())) {
         Component name = Component.m_237113_(hunt.m_128461_("name"));
         // The lookup covers only the hunter's own level, so a quarry anywhere else gives null.
         Entity quarry = hunter.m_284548_().m_8791_(hunt.m_128342_("quarry"));
         if (quarry instanceof LivingEntity living) {
            // A quarry that is found but dead or no longer marked ends the hunt here with the
            // faded message.
            if (living.m_6084_() && living.m_21023_(EFFECT.get())) {
               seen(hunt, living);
            } else {
               data.m_128473_("teldavo_void_incursion.hunt");
               hunter.m_5661_(Component.m_237110_("message.teldavo_void_incursion.hunt.faded", new Object[]{name}), true);
               return;
            }
         } else {
            // An unfound quarry that is an online player in another level is reported as away, and
            // the stored position is left as it was. Any other unfound quarry falls through to its
            // last seen place.
            ServerPlayer away = hunter.f_8924_.m_6846_().m_11259_(hunt.m_128342_("quarry"));
            if (away != null && away.m_9236_() != hunter.m_9236_()) {
               hunter.m_5661_(Component.m_237110_("message.teldavo_void_incursion.hunt.away", new Object[]{name}), true);
               return;
            }
         }

         // The stored position lies in another level, so no distance is given.
         if (!hunter.m_9236_().m_46472_().m_135782_().toString().equals(hunt.m_128461_("world"))) {
            hunter.m_5661_(Component.m_237110_("message.teldavo_void_incursion.hunt.away", new Object[]{name}), true);
         } else {
            double dx = hunt.m_128459_("x") - hunter.m_20185_();
            double dy = hunt.m_128459_("y") - hunter.m_20186_();
            double dz = hunt.m_128459_("z") - hunter.m_20189_();
            // Straight-line distance to the last seen place; for example, dx 3, dy 4 and dz 0 give
            // Math.sqrt(9 + 16 + 0) = 5.0 before VoidCombatRules.blocks converts it.
            int far = VoidCombatRules.blocks(Math.sqrt(dx * dx + dy * dy + dz * dz));
            hunter.m_5661_(
               Component.m_237110_(
                  VoidCombatRules.above(dy) ? "message.teldavo_void_incursion.hunt.above" : "message.teldavo_void_incursion.hunt.below",
                  new Object[]{name, far, RiftAlerts.way(dx, dz), VoidCombatRules.blocks(Math.abs(dy))}
               ),
               true
            );
         }
      }
   }

   /**
    * Several hunters may share one quarry, so every online player is checked and each matching
    * hunt is ended; tag type 10 is a compound.
    */
   private static void fell(LivingEntity fallen) {
      MinecraftServer server = fallen.m_20194_();
      if (server != null) {
         for (ServerPlayer hunter : server.m_6846_().m_11314_()) {
            CompoundTag data = hunter.getPersistentData();
            if (data.m_128425_("teldavo_void_incursion.hunt", 10)) {
               CompoundTag hunt = data.m_128469_("teldavo_void_incursion.hunt");
               if (hunt.m_128403_("quarry") && fallen.m_20148_().equals(hunt.m_128342_("quarry"))) {
                  data.m_128473_("teldavo_void_incursion.hunt");
                  hunter.m_5661_(Component.m_237110_("message.teldavo_void_incursion.hunt.fallen", new Object[]{fallen.m_5446_()}), true);
               }
            }
         }
      }
   }

   /**
    * A harmful effect with the same colour value as COLOUR, and nothing beyond the base class.
    */
   public static final class MarkEffect extends MobEffect {
      MarkEffect() {
         super(MobEffectCategory.HARMFUL, 12459550);
      }
   }

   public static final class MarkItem extends Item {
      MarkItem(Item.Properties properties) {
         super(properties);
      }

      /**
       * The sound plays on both sides, but the projectile is spawned only on the server.
       */
      public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
         ItemStack stack = player.m_21120_(hand);
         level.m_6263_(
            null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12473_, SoundSource.PLAYERS, 0.5F, 0.4F / (level.m_213780_().m_188501_() * 0.4F + 0.8F)
         );
         if (!level.m_5776_()) {
            FailSoft.run("Hunter's Mark", "throwing a Hunter's Mark", () -> {
               HuntersMarkTalisman thrown = new HuntersMarkTalisman(level, player);
               // A one-item copy is taken before the stack shrinks below, so even the last
               // talisman is carried by the projectile.
               thrown.m_37446_(stack.m_255036_(1));
               // Launched along the player's view at speed 2.0 with no inaccuracy.
               thrown.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 2.0F, 0.0F);
               level.m_7967_(thrown);
            });
         }

         // The 20-tick cooldown applies on both sides; the stack loses an item only outside
         // creative mode.
         player.m_36335_().m_41524_(this, 20);
         if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
         }

         // Reports success on the client and consumed on the server.
         return InteractionResultHolder.m_19092_(stack, level.m_5776_());
      }

      @Override
      public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flag) {
         super.m_7373_(stack, level, lines, flag);
         lines.add(Component.m_237110_("item.teldavo_void_incursion.hunters_mark_talisman.tip", new Object[]{10}));
      }
   }

   @Mod.EventBusSubscriber(
      modid = "teldavo_void_incursion"
   )
   public static final class Hunts {
      private Hunts() {
      }

      @SubscribeEvent
      public static void onHuntersMarkTick(TickEvent.PlayerTickEvent event) {
         if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer hunter) {
            if (VoidCombatRules.tellsHunt(hunter.f_19797_) && hunter.getPersistentData().m_128425_("teldavo_void_incursion.hunt", 10)) {
               FailSoft.run("Hunter's Mark", "telling a hunter where its marked foe is", () -> HuntersMark.tell(hunter));
            }
         }
      }

      /**
       * Lowest priority makes this run after the other handlers; a death that an earlier handler
       * cancels does not reach it, since this subscriber does not receive cancelled events.
       */
      @SubscribeEvent(priority = EventPriority.LOWEST)
      public static void onMarkedFoeFalls(LivingDeathEvent event) {
         LivingEntity fallen = event.getEntity();
         // Only a body still carrying the mark at death starts the scan of all players.
         if (!fallen.m_9236_().m_5776_() && fallen.m_21023_(HuntersMark.EFFECT.get())) {
            FailSoft.run("Hunter's Mark", "ending the hunts of a marked foe that fell", () -> HuntersMark.fell(fallen));
         }
      }
   }

   @Mod.EventBusSubscriber(
      modid = "teldavo_void_incursion",
      bus = Mod.EventBusSubscriber.Bus.MOD
   )
   public static final class MarkTab {
      private MarkTab() {
      }

      @SubscribeEvent
      public static void onHuntersMarkTab(BuildCreativeModeTabContentsEvent event) {
         if (event.getTabKey() == CreativeModeTabs.f_256797_) {
            event.m_246326_(HuntersMark.ITEM.get());
         }
      }
   }
}
