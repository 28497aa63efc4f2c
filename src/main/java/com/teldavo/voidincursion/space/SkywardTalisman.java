package com.teldavo.voidincursion.space;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.VoidRegistries;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

/**
 * The Skyward Talisman: burned under open sky in a world whose sky leads to space, it lifts the player with levitation and marks the flight.
 *
 * <p>It is refused in space, in worlds whose sky leads nowhere, while riding, under a roof, and while already rising. On refusal nothing is
 * spent and the player is told why.</p>
 */
public final class SkywardTalisman extends Item {

    public SkywardTalisman() {
        super(new Item.Properties().m_41497_(Rarity.UNCOMMON));
    }

    /**
     * Registered when the class loads, which is what the empty init() triggers.
     */
    public static final RegistryObject<Item> SKYWARD_TALISMAN = VoidRegistries.ITEMS.register(Rules.ITEM, SkywardTalisman::new);

    /** Persistent-data flag: the game time this player burned a talisman. */
    public static final String RISING = "teldavo_void_incursion.skyward";

    private static final String FEATURE = "The Skyward Talisman";

    /** Loads the class so the item is registered. */
    public static void init() {}

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // If the check fails, the burn is refused as leading nowhere.
        String refusal = FailSoft.get(FEATURE, "reading where a talisman was burned", () -> refusal(level, player), Rules.NOWHERE);
        if (refusal != null) {
            // Both sides refuse, but only the server sends the message, so it is shown once.
            if (!level.m_5776_()) {
                player.m_5661_(Component.m_237115_("message.teldavo_void_incursion.skyward." + refusal), true);
            }
            // A refusal spends nothing and grants no effect.
            return InteractionResultHolder.m_19100_(stack);
        }
        // The burn runs on the server only. The client just reports success.
        if (!level.m_5776_() && player instanceof ServerPlayer server) {
            FailSoft.run(FEATURE, "burning a talisman", () -> burn(server, stack));
        }
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    /** Null when the talisman may be burned; otherwise the message key's last word. */
    private static String refusal(Level level, Player player) {
        boolean leads = !VoidSpaceWorlds.isSpace(level) && VoidSpaceWorlds.bodyOf(level) != null;
        // Height of the motion-blocking heightmap in the player's column, which is the first free
        // block above its top.
        int top = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, player.m_146903_(), player.m_146907_());
        // The mark of an earlier burn counts as already rising.
        boolean rising = !level.m_5776_() && player.getPersistentData().m_128441_(RISING);
        // The refusals are checked in this order, so at most one reason is reported.
        return Rules.refusal(VoidSpaceWorlds.isSpace(level), leads, player.m_20159_(), Rules.openSky(player.m_146904_(), top), rising);
    }

    private static void burn(ServerPlayer player, ItemStack stack) {
        // Levitation at amplifier 39, which is level 40, for 600 ticks. Not ambient, no particles,
        // icon shown.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19620_, Rules.LIFT_TICKS, Rules.amplifier(), false, false, true));
        // Only the key's presence is read later. The stored game time is not checked here.
        player.getPersistentData().m_128356_(RISING, player.m_284548_().m_46467_());
        SpaceLanding.mark(player);
        player.m_36246_(Stats.f_12982_.m_12902_(stack.m_41720_()));
        // The stack shrinks by one only while f_35937_ is unset.
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        player.m_284548_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11736_, SoundSource.PLAYERS, 1.0F, 1.0F);
        player.m_5661_(Component.m_237115_("message.teldavo_void_incursion.skyward.burned"), true);
    }

    /** The flight half: clears the mark on reaching space or landing after the lift ends, and draws motes while lifting. */
    static void lightTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick, at END and on the server only.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        CompoundTag data = player.getPersistentData();
        if (!data.m_128441_(RISING)) {
            return;
        }
        FailSoft.run(FEATURE, "lifting a player toward the sky line", () -> {
            MobEffectInstance lift = player.m_21124_(MobEffects.f_19620_);
            // Only levitation at the talisman's amplifier is ours.
            boolean ours = lift != null && lift.m_19564_() == Rules.amplifier();
            // Reaching space ends the flight. The lift is removed only if it is ours, and the mark
            // is always cleared.
            if (VoidSpaceWorlds.isSpace(player.m_9236_())) {
                if (ours) {
                    player.m_21195_(MobEffects.f_19620_);
                }
                data.m_128473_(RISING);
                VoidAir.lightHolds(player);
                return;
            }
            // Motes are drawn every LIGHT_EVERY ticks while our lift lasts. The offsets 0.3, 0.6
            // and 0.3 and the speed 0.02 match the hundredths and thousandths constants.
            if (ours && player.f_19797_ % Rules.LIGHT_EVERY == 0) {
                ServerLevel level = player.m_284548_();
                level.m_8767_(ParticleTypes.f_123810_, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        Rules.MOTES, 0.3, 0.6, 0.3, 0.02);
            }
            // The mark stays until our lift is gone and the landing check reports spent, so a burn
            // cannot be repeated mid-flight.
            if (!ours && SpaceLanding.Rules.spent(false, player.m_20096_(), player.m_20069_(), player.m_20077_())) {
                data.m_128473_(RISING);
            }
        });
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        tooltip.add(Component.m_237115_("item.teldavo_void_incursion.skyward_talisman.tip"));
    }

    /** Puts the item in the creative tab. */
    @Mod.EventBusSubscriber(modid = "teldavo_void_incursion", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Tab {

        private Tab() {}

        @SubscribeEvent
        public static void onSkywardTalismanTab(BuildCreativeModeTabContentsEvent event) {
            if (event.getTabKey() == CreativeModeTabs.f_256869_) {
                event.m_246326_(SKYWARD_TALISMAN.get());
            }
        }
    }

    /** Hooks the player tick for the flight half. */
    @Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
    public static final class Light {

        private Light() {}

        @SubscribeEvent
        public static void onSkywardLightTick(TickEvent.PlayerTickEvent event) {
            SkywardTalisman.lightTick(event);
        }
    }

    /** Pure rules, free of Minecraft. */
    public static final class Rules {

        public static final String ITEM = "skyward_talisman";

        private Rules() {}

        /** The levitation level the lift runs at. */
        public static final int LIFT_PACE = 40;

        /** How long the lift lasts, in ticks. */
        public static final int LIFT_TICKS = 600;

        /** Motes are drawn every this many ticks. */
        public static final int LIGHT_EVERY = 10;

        public static final int MOTES = 20;
        /**
         * 30 hundredths is the 0.3 horizontal spread used for the motes.
         */
        public static final int SPREAD_HUNDREDTHS = 30;
        public static final int RISE_HUNDREDTHS = 60;
        public static final int DRIFT_THOUSANDTHS = 20;

        public static final double LEVITATION_STEP = 0.05;
        public static final String NOWHERE = "nowhere";
        public static final String RIDING = "riding";
        public static final String ROOFED = "roofed";
        public static final String RISING_ALREADY = "rising";

        /** Effect amplifiers count from zero, so the level less one. */
        public static int amplifier() {
            // LIFT_PACE 40 gives amplifier 39.
            return (int) Math.round(LIFT_PACE) - 1;
        }

        public static int reach() {
            return 1200;
        }

        /** Open sky: the feet stand at or above the first free block over the column's top. */
        public static boolean openSky(int feetY, int firstFreeOverTop) {
            // With the first free block at 64, feet at 64 are under open sky and feet at 63 are
            // roofed.
            return feetY >= firstFreeOverTop;
        }

        /** Checked in order: nowhere, riding, roofed, already rising; null when none applies. */
        public static String refusal(boolean inSpace, boolean skyLeadsToSpace, boolean riding, boolean openSky, boolean alreadyRising) {
            // Space itself, or a world with no body, is refused as leading nowhere before anything
            // else is checked.
            if (inSpace || !skyLeadsToSpace) {
                return NOWHERE;
            }
            if (riding) {
                return RIDING;
            }
            if (!openSky) {
                return ROOFED;
            }
            return alreadyRising ? RISING_ALREADY : null;
        }
    }
}
