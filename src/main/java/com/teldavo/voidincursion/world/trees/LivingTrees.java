package com.teldavo.voidincursion.world.trees;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.VoidRegistries;
import com.teldavo.voidincursion.TeldavoVoidIncursion;
import com.teldavo.voidincursion.world.LivingWorldSettings;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.world.level.levelgen.feature.foliageplacers.FoliagePlacerType;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecoratorType;
import net.minecraft.world.level.levelgen.feature.trunkplacers.TrunkPlacerType;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.forgespi.language.IModFileInfo;
import net.minecraftforge.registries.RegistryObject;

/**
 * The world's own trees: their placer and decorator types, and the data pack that uses them.
 * <p>
 * The pack is bundled in this mod's files and offered as server data. When the world's own trees
 * are switched off in {@link LivingWorldSettings}, no pack is offered and the game's own trees grow
 * as the game grows them.
 */
public final class LivingTrees {
    private LivingTrees() {
    }

    /** The resource folder of the world's own trees, inside this mod's files. */
    public static final String PACK_FOLDER = "living_trees";
    public static final String PACK_ID = "teldavo_void_incursion:living_trees";
    public static final String PACK_TITLE = "pack.teldavo_void_incursion.living_trees";

    /** The feature name failures of the world's own trees are reported under. */
    public static final String FEATURE = "The world's own trees";

    public static final RegistryObject<TrunkPlacerType<CultivationTrunkPlacer>>
            CULTIVATION_TRUNK = VoidRegistries.TRUNK_PLACER_TYPES.register("cultivation_trunk_placer",
            () -> new TrunkPlacerType<>(CultivationTrunkPlacer.CODEC));

    public static final RegistryObject<FoliagePlacerType<CloudFoliagePlacer>>
            CLOUD_FOLIAGE = VoidRegistries.FOLIAGE_PLACER_TYPES.register("cloud_foliage_placer",
            () -> new FoliagePlacerType<>(CloudFoliagePlacer.CODEC));

    public static final RegistryObject<TreeDecoratorType<FruitDecorator>>
            FRUIT = VoidRegistries.TREE_DECORATOR_TYPES.register("fruit_decorator",
            () -> new TreeDecoratorType<>(
                    FruitDecorator.CODEC));

    /** Reference the block handles and offer the pack when pack sources are assembled. */
    public static void register(IEventBus modBus) {
        // Calling all() loads FruitTrees, so its blocks and items are put into VoidRegistries now,
        // not at some later first use.
        FruitTrees.all();
        modBus.addListener(LivingTrees::onLivingTreesPackFinders);
    }

    private static void onLivingTreesPackFinders(AddPackFindersEvent event) {
        FailSoft.run(FEATURE, "joining the trees' pack to the game's packs", () -> {
            // Only server data gets the trees' pack. Every other pack type is left as it is.
            if (event.getPackType() == PackType.SERVER_DATA) {
                event.addRepositorySource(LivingTrees::offer);
            }
        });
    }

    /**
     * One pack over the folder bundled in this mod's files; nothing is offered when the world's
     * own trees are switched off or the folder is missing.
     */
    static void offer(Consumer<Pack> output) {
        FailSoft.run(FEATURE, "offering the trees' pack", () -> {
            // The setting is read when the pack is offered, not when the listener is added.
            if (!LivingWorldSettings.ownTrees()) {
                TeldavoVoidIncursion.LOGGER.info(
                        "[{}] The world's own trees are switched off: the game's trees grow as the game grows them.",
                        "teldavo_void_incursion");
                return;
            }
            IModFileInfo file = ModList.get().getModFileById("teldavo_void_incursion");
            // Without this mod's file info there is no folder to read, so nothing is offered and
            // nothing is logged.
            if (file == null) {
                return;
            }
            Path root = file.getFile().findResource(PACK_FOLDER);
            // A path may come back for a folder that does not exist, so both checks are needed
            // before reading it.
            if (root == null || !Files.exists(root)) {
                TeldavoVoidIncursion.LOGGER.warn(
                        "[{}] The trees' pack is not in this mod's files; the game's trees grow as the game grows them.",
                        "teldavo_void_incursion");
                return;
            }
            // At the top position, the pack's files take precedence over packs below it.
            Pack pack = Pack.m_245429_(PACK_ID, Component.m_237115_(PACK_TITLE), false,
                    id -> new PathPackResources(id, root, true),
                    PackType.SERVER_DATA, Pack.Position.TOP, PackSource.f_10528_);
            // When no pack could be made, nothing reaches the output.
            if (pack != null) {
                output.accept(pack);
            }
        });
    }
}
