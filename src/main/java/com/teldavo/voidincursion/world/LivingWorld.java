/*
 * Registers three world features that take no configuration, runs the other world setup steps in a
 * fixed order, and adds the mod's blocks and fruit tree items to one creative tab. The feature
 * fields register when this class initializes, which has already happened by the time its static
 * register method runs.
 */
package com.teldavo.voidincursion.world;

import com.teldavo.voidincursion.VoidRegistries;
import com.teldavo.voidincursion.world.folk.TreehouseFolks;
import com.teldavo.voidincursion.world.trees.FruitTrees;
import com.teldavo.voidincursion.world.trees.LivingTrees;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.RegistryObject;

/**
 * 封荒生机总入口: 注册自定义 Feature 与创造栏。
 */
public final class LivingWorld {

    private LivingWorld() {}

    // ===== 自定义 Feature =====
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> SHORE_SAND = VoidRegistries.FEATURES
            .register("shore_sand", () -> new ShoreSandFeature(NoneFeatureConfiguration.f_67815_));
    /**
     * Each feature is built inside a supplier, so its constructor runs when the registry calls it,
     * not here, and all three take NoneFeatureConfiguration.f_67815_.
     */
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> HEAVEN_TREE = VoidRegistries.FEATURES
            .register("heaven_tree", () -> new HeavenTreeFeature(NoneFeatureConfiguration.f_67815_));
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> GIANT_MUSHROOM = VoidRegistries.FEATURES
            .register("giant_mushroom", () -> new GiantMushroomFeature(NoneFeatureConfiguration.f_67815_));

    /**
     * 构造期触发: 注册世界设置、树屋居民、自研方块与树种, 并挂上创造栏监听器。
     */
    public static void register(IEventBus modBus) {
        // The steps run in this order: world settings, grove settings, treehouse folk,
        // LivingBlocks initialization, tree registration, then the tab listener.
        LivingWorldSettings.register();
        HeavenGroveSettings.register();
        com.teldavo.voidincursion.world.folk.TreehouseFolks.init();
        // Java initializes a class only on first use, so this call makes every register call in
        // LivingBlocks' fields run now. The returned list is thrown away.
        LivingBlocks.all(); // 触发 LivingBlocks 静态注册
        LivingTrees.register(modBus);
        // addListener infers the event type from the method's parameter, so the handler receives
        // only BuildCreativeModeTabContentsEvent.
        modBus.addListener(LivingWorld::onLivingWorldCreativeTabs);
    }

    // 创造栏: 自研方块(木/叶/苗/花) + 果树物品
    private static void onLivingWorldCreativeTabs(BuildCreativeModeTabContentsEvent event) {
        // Only the tab whose key is CreativeModeTabs.f_256776_ gets entries, and every other tab
        // is left as it is.
        if (event.getTabKey() == CreativeModeTabs.f_256776_) {
            // Entries go in the order of ALL, 18 wood blocks then 4 flowers, with the FruitTrees
            // entries after them.
            LivingBlocks.all().forEach(event::accept);
            com.teldavo.voidincursion.world.trees.FruitTrees.all().forEach(event::accept);
        }
    }
}
