package com.teldavo.voidincursion.combat;

import com.teldavo.voidincursion.VoidRegistries;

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

/**
 * The Shrapnel Talisman: a thrown talisman that bursts into a ring of shards
 * after a second in flight or on impact. The Void Hook, a second throwing
 * talisman, is registered here as well.
 */
public final class Shrapnel {

    private Shrapnel() {
    }

    /** Names the subsystem in a log line when it must fail soft. */
    public static final String FEATURE = "Shrapnel Talisman";

    public static final String TALISMAN = "shrapnel_talisman";
    public static final String SHARD = "shrapnel_shard";

    /** Client tracking range of the thrown entities, in chunks. */
    private static final int TRACKING_CHUNKS = 4;

    /** Ticks between position updates of the thrown entities. */
    private static final int UPDATE_TICKS = 10;

    /** Width and height of the thrown entities. */
    private static final float SIZE = 0.25F;

    /**
     * The body is empty on purpose. Calling it loads the class, and loading runs the static fields
     * below, which queue both items and all three entity types. If nothing touches this class,
     * none of them is registered.
     */
    public static void init() {
        // Loaded to run the class initialisers, which attach the items.
    }

    /**
     * The item and the thrown entity share the name TALISMAN, which works only because they go
     * into different registers. The hook below does the same with HOOK_NAME.
     */
    public static final RegistryObject<Item> ITEM = VoidRegistries.ITEMS.register(TALISMAN,
            () -> new TalismanItem(new Item.Properties().m_41487_(16)));

    /**
     * The builder id must match the registered name. For this type it comes out as
     * "teldavo_void_incursion:shrapnel_talisman". All three types share SIZE, TRACKING_CHUNKS
     * and UPDATE_TICKS, so a change to one of these constants changes all three.
     */
    public static final RegistryObject<EntityType<ShrapnelTalisman>> THROWN = VoidRegistries.ENTITY_TYPES.register(
            TALISMAN, () -> EntityType.Builder.<ShrapnelTalisman>m_20704_(ShrapnelTalisman::new, MobCategory.MISC)
                    .m_20699_(SIZE, SIZE).m_20702_(TRACKING_CHUNKS).m_20717_(UPDATE_TICKS)
                    .m_20712_(new ResourceLocation("teldavo_void_incursion", TALISMAN).toString()));

    public static final RegistryObject<EntityType<ShrapnelShard>> SHARDS = VoidRegistries.ENTITY_TYPES.register(
            SHARD, () -> EntityType.Builder.<ShrapnelShard>m_20704_(ShrapnelShard::new, MobCategory.MISC)
                    .m_20699_(SIZE, SIZE).m_20702_(TRACKING_CHUNKS).m_20717_(UPDATE_TICKS)
                    .m_20712_(new ResourceLocation("teldavo_void_incursion", SHARD).toString()));

    /** The Void Hook, a second throwing talisman. */
    public static final String HOOK_NAME = "void_hook_talisman";

    public static final RegistryObject<Item> HOOK_ITEM = VoidRegistries.ITEMS.register(HOOK_NAME,
            () -> new HookItem(new Item.Properties().m_41487_(16)));

    public static final RegistryObject<EntityType<VoidHook>> HOOK = VoidRegistries.ENTITY_TYPES.register(
            HOOK_NAME, () -> EntityType.Builder.<VoidHook>m_20704_(VoidHook::new, MobCategory.MISC)
                    .m_20699_(SIZE, SIZE).m_20702_(TRACKING_CHUNKS).m_20717_(UPDATE_TICKS)
                    .m_20712_(new ResourceLocation("teldavo_void_incursion", HOOK_NAME).toString()));

    /**
     * Throws a Void Hook in the look direction, with a short cooldown; one
     * is used up unless the player is in creative.
     */
    public static final class HookItem extends Item {
        HookItem(final Properties properties) {
            super(properties);
        }

        @Override
        public InteractionResultHolder<ItemStack> m_7203_(final Level level, final Player player, final InteractionHand hand) {
            final ItemStack stack = player.m_21120_(hand);
            // Only the fixed sound differs from the Shrapnel Talisman.
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    net.minecraft.sounds.SoundEvents.f_11745_, net.minecraft.sounds.SoundSource.PLAYERS,
                    1.0F, 1.0F);
            // The hook is built and spawned only when m_5776_() is false. The sound, cooldown and
            // stack change below run either way.
            if (!level.m_5776_()) {
                com.teldavo.voidincursion.FailSoft.run("Shrapnel Talisman", "throwing a Void Hook", () -> {
                    final VoidHook hook = new VoidHook(level, player);
                    hook.m_37446_(stack.m_255036_(1));
                    // This throw differs from the Shrapnel Talisman's only in the last two
                    // arguments: 2.0 and 0.0 here, against 1.0 and 1.0 there.
                    hook.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 2.0F, 0.0F);
                    level.m_7967_(hook);
                });
            }
            // The cooldown and the stack change sit outside FailSoft.run. A throw that failed soft
            // therefore still starts the cooldown and still uses up a talisman outside creative.
            player.m_36335_().m_41524_(this, 20);
            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
            return InteractionResultHolder.m_19092_(stack, level.m_5776_());
        }

        @Override
        public void m_7373_(final ItemStack stack, final Level level,
                final java.util.List<Component> components, final TooltipFlag flag) {
            super.m_7373_(stack, level, components, flag);
            // The 40 is a literal and is not read from any value in this file.
            components.add(Component.m_237110_("item.teldavo_void_incursion.void_hook_talisman.tip",
                    40));
        }
    }

    /**
     * Throws a Shrapnel Talisman in the look direction, with a short
     * cooldown; one is used up unless the player is in creative.
     */
    public static final class TalismanItem extends Item {
        TalismanItem(final Properties properties) {
            super(properties);
        }

        @Override
        public InteractionResultHolder<ItemStack> m_7203_(final Level level, final Player player, final InteractionHand hand) {
            final ItemStack stack = player.m_21120_(hand);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12473_, SoundSource.PLAYERS, 0.5F,
                    0.4F / (level.m_213780_().m_188501_() * 0.4F + 0.8F));
            if (!level.m_5776_()) {
                com.teldavo.voidincursion.FailSoft.run("Shrapnel Talisman", "throwing a Shrapnel Talisman", () -> {
                    final ShrapnelTalisman thrown = new ShrapnelTalisman(level, player);
                    thrown.m_37446_(stack.m_255036_(1));
                    thrown.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 1.0F, 1.0F);
                    level.m_7967_(thrown);
                });
            }
            player.m_36335_().m_41524_(this, 20);
            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
            return InteractionResultHolder.m_19092_(stack, level.m_5776_());
        }

        @Override
        public void m_7373_(final ItemStack stack, final Level level,
                final java.util.List<Component> components, final TooltipFlag flag) {
            super.m_7373_(stack, level, components, flag);
            // The 20 and 10 match the 20 in ShrapnelTalisman.burst and the 10.0 damage in
            // ShrapnelShard. Change them together.
            components.add(Component.m_237110_("item.teldavo_void_incursion.shrapnel_talisman.tip",
                    20, 10));
        }
    }

    /** Lists both talismans in the combat creative tab. */
    @Mod.EventBusSubscriber(modid = "teldavo_void_incursion", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Tab {
        private Tab() {
        }

        /**
         * This runs for every tab being built, but only the combat tab gets the two talismans. The
         * get() calls happen here at tab-building time, not at class load.
         */
        @SubscribeEvent
        public static void onShrapnelTalismanTab(final BuildCreativeModeTabContentsEvent event) {
            if (event.getTabKey() == CreativeModeTabs.f_256797_) {
                event.m_246326_(ITEM.get());
                event.m_246326_(HOOK_ITEM.get());
            }
        }
    }
}
