/*
 * Registers the formation mine item and the FormationMine entity type, and adds the item to a
 * creative tab. Using the item on the server builds a mine from the player, spawns it, plays a
 * sound at the mine and tells the player through the action bar. The cooldown and the spending of
 * one item apply on both sides, whatever happened on the server.
 */
package com.teldavo.voidincursion.combat;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.VoidRegistries;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

/** Formation mines: the item that lays a {@link FormationMine} where its user stands, and the mine's entity type. */
public final class Mines {
   public static final String FEATURE = "Formation mines";
   public static final String NAME = "formation_mine";
   private static final int TRACKING_CHUNKS = 10;
   private static final int UPDATE_TICKS = 10;
   private static final float SIZE = 0.25F;

   private Mines() {
   }

   /**
    * The body is empty; calling it loads the class, so the static ITEM and TYPE fields register
    * with the shared registers.
    */
   public static void init() {
   }

   public static final RegistryObject<Item> ITEM = VoidRegistries.ITEMS.register(
      "formation_mine", () -> new Mines.MineItem(new Item.Properties().m_41487_(16))
   );
   /**
    * The mine is 0.25 by 0.25, tracked by clients within 10 chunks and updated every 10 ticks.
    */
   public static final RegistryObject<EntityType<FormationMine>> TYPE = VoidRegistries.ENTITY_TYPES.register(
      "formation_mine",
      () -> EntityType.Builder.<FormationMine>m_20704_(FormationMine::new, MobCategory.MISC)
         .m_20699_(0.25F, 0.25F)
         .m_20702_(10)
         .m_20717_(10)
         .m_20712_(new ResourceLocation("teldavo_void_incursion", "formation_mine").toString())
   );

   public static final class MineItem extends Item {
      MineItem(Item.Properties properties) {
         super(properties);
      }

      /**
       * The FormationMine constructor places the mine halfway up the user's body at the user's
       * position.
       */
      public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
         ItemStack stack = player.m_21120_(hand);
         if (!level.m_5776_()) {
            FailSoft.run("Formation mines", "laying a formation mine", () -> {
               // The constructor records the player as the layer, whom the mine later spares along
               // with the player's allies.
               FormationMine mine = new FormationMine(level, player);
               level.m_7967_(mine);
               // The sound is placed at the spawned mine's own position, which the constructor has
               // just set.
               level.m_6263_(null, mine.m_20185_(), mine.m_20186_(), mine.m_20189_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 1.0F, 1.0F);
               player.m_5661_(Component.m_237110_("message.teldavo_void_incursion.mine.laid", new Object[]{10}), true);
            });
         }

         // A 20-tick cooldown on this item for the player; creative players keep the stack, and
         // others lose one item.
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
         lines.add(Component.m_237110_("item.teldavo_void_incursion.formation_mine.tip", new Object[]{10, 20}));
      }
   }

   @Mod.EventBusSubscriber(
      modid = "teldavo_void_incursion",
      bus = Mod.EventBusSubscriber.Bus.MOD
   )
   public static final class MineTab {
      private MineTab() {
      }

      @SubscribeEvent
      public static void onFormationMineTab(BuildCreativeModeTabContentsEvent event) {
         // Adds the item to one vanilla creative tab, listening on the mod event bus.
         if (event.getTabKey() == CreativeModeTabs.f_256797_) {
            event.m_246326_(Mines.ITEM.get());
         }
      }
   }
}
