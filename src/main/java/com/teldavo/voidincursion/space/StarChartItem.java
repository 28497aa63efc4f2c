package com.teldavo.voidincursion.space;

import com.teldavo.voidincursion.VoidRegistries;
import com.teldavo.voidincursion.client.StarChartScreen;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

/**
 * The Star Chart: using it opens the star chart screen on the client. Nothing is spent.
 */
public final class StarChartItem extends Item {

    // One to a stack.
    public StarChartItem() {
        // Rarity only colours the name. Nothing about use depends on it.
        super(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON));
    }

    /**
     * This is registered when the class loads. STAR_CHART.get() is read later, when the tab is
     * filled and at the test start.
     */
    public static final RegistryObject<Item> STAR_CHART = VoidRegistries.ITEMS.register("star_chart", StarChartItem::new);

    /** Loaded only so the registration happens with the rest. */
    public static void init() {}

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        // DistExecutor keeps the client-only StarChartScreen from being touched where Dist.CLIENT
        // does not run. The screen opens only where level.m_5776_() holds.
        if (level.m_5776_()) DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> StarChartScreen::open);
        // The held stack goes back untouched, so nothing is spent. The same side test is passed as
        // the second argument.
        return InteractionResultHolder.m_19092_(held, level.m_5776_());
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tip, TooltipFlag flag) {
        super.m_7373_(stack, level, tip, flag);
        // A null ModList is read as the other chart not being loaded. In that case only the card
        // line shows.
        ModList inRuntime = ModList.get();
        for (String line : Rules.tooltip(inRuntime != null && inRuntime.isLoaded(Rules.OTHER_CHART))) {
            // Only the WHICH line is greyed. It is matched by equals, so a TIP that shared its key
            // would be greyed too.
            tip.add(line.equals(Rules.WHICH) ? Component.m_237115_(line).m_130940_(ChatFormatting.GRAY)
                                             : Component.m_237115_(line));
        }
    }

    /** The chart's whole behaviour, where it can be read. */
    public static final class Rules {
        public static final String OTHER_CHART = "teldavo_realm_expansion";
        public static final String TIP = "item.teldavo_void_incursion.star_chart.tip";
        public static final String WHICH = "item.teldavo_void_incursion.star_chart.which";

        private Rules() {}

        /** The card, and the line that tells the player WHICH chart this is, when two of them are there to be told apart. */
        public static List<String> tooltip(boolean otherChartLoaded) {
            // TIP always comes first. WHICH is added only when the other chart mod is loaded.
            return otherChartLoaded ? List.of(TIP, WHICH) : List.of(TIP);
        }
    }

    /** Lists the chart in a creative tab. */
    @Mod.EventBusSubscriber(modid = "teldavo_void_incursion", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Tab {
        private Tab() {}

        @SubscribeEvent
        public static void onStarChartTab(BuildCreativeModeTabContentsEvent event) {
            // The chart goes into one tab only, picked by comparing the key.
            if (event.getTabKey() == CreativeModeTabs.f_256869_) event.m_246326_(STAR_CHART.get());
        }
    }
}
