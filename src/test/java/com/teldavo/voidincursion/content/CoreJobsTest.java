/*
 * Boots a server through the Launcher once and checks the mod's startup jobs against it: the
 * common config file, client toggles that save, FailSoft standing a failing feature down, creative
 * tab contents, spawn eggs, old-name remapping, and rescuing players and saves from worlds that
 * can no longer be loaded. Every test shares the one booted overworld kept in the static level
 * field. Tests that change global state, such as the client toggle or FailSoft's down set, put it
 * back in finally blocks, because the JVM and server are shared with the other test classes.
 */
package com.teldavo.voidincursion.content;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.serialization.Dynamic;
import com.mojang.serialization.JsonOps;
import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.alloy.AlloyContent;
import com.teldavo.voidincursion.beasts.VoidBeasts;
import com.teldavo.voidincursion.config.VoidIncursionClientConfig;
import com.teldavo.voidincursion.config.VoidIncursionConfig;
import com.teldavo.voidincursion.content.client.VoidEggsClient;
import com.teldavo.voidincursion.rift.RiftCreatureEgg;
import com.teldavo.voidincursion.rift.VoidRifts;
import com.teldavo.voidincursion.ships.ShipBlueprints;
import com.teldavo.voidincursion.ships.ShipFleet;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.MissingMappingsEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

/** The start's own jobs (CORE2-CORE8), booted through the launcher; region x=7000, z=7000. */
@Order(1) // before any client boot: core3 reads the client config before the client side loads it
class CoreJobsTest {

    /**
     * Set once in boot and used by every test.
     */
    static ServerLevel level;

    @BeforeAll
    static void boot() {
        Launcher.boot(false);
        level = Launcher.level(Launcher.OVERWORLD);
    }

    @Test
    void core2TheCommonConfigFileHoldsOneSectionPerSettingsClass() throws Exception {
        // Reads the common TOML written into run/config during boot; each Section's name has to
        // appear in it as a bracketed table header.
        String toml = Files.readString(Path.of("run", "config", "teldavo_void_incursion-common.toml"));
        // Requiring at least twenty sections stops an empty list from passing the loop below
        // without checking anything.
        assertTrue(VoidIncursionConfig.sections().size() >= 20);
        for (VoidIncursionConfig.Section section : VoidIncursionConfig.sections()) {
            assertTrue(toml.contains("[" + section.name() + "]"), section.name());
        }
        assertTrue(VoidIncursionConfig.spec().isLoaded());
    }

    @Test
    void core3TheClientTogglesSaveOnceTheClientFileIsLoaded(@TempDir Path folder) throws Exception {
        // Before the client file is loaded the setter has no lasting effect, so the default of
        // true is still read back.
        VoidIncursionClientConfig.setInertiaDampeners(false);
        assertTrue(VoidIncursionClientConfig.inertiaDampeners(), "before the client file loads, the default holds");
        // Finds the CLIENT config registered by this mod; orElseThrow fails the test if there is
        // none.
        ModConfig client = ModLoadingContext.get().getConfigs().stream()
                .filter(c -> c.getType() == ModConfig.Type.CLIENT).findFirst().orElseThrow();
        // Loading it from a temporary folder keeps the saved value out of the run directory.
        client.loadFrom(folder);
        try {
            VoidIncursionClientConfig.setInertiaDampeners(false);
            assertFalse(VoidIncursionClientConfig.inertiaDampeners());
            // The saved file must hold a key starting with inertia set to false; (?s) lets .*
            // reach across lines.
            assertTrue(Files.readString(folder.resolve(client.getFileName())).matches("(?s).*inertia\\w*\\s*=\\s*false.*"));
        } finally {
            // Restores the default for whatever runs later in the shared JVM.
            VoidIncursionClientConfig.setInertiaDampeners(true);
        }
    }

    @Test
    void core4AFeatureThatThrowsStandsDownOnceButAMachineErrorPassesThrough() throws Exception {
        // A name no real feature uses, so standing it down touches nothing else.
        String feature = "i7 probe";
        // A one-element array lets the lambdas count runs.
        int[] runs = {0};
        try {
            // The first run throws, and FailSoft absorbs the exception and marks the feature down.
            FailSoft.run(feature, "probing", () -> { runs[0]++; throw new IllegalStateException("probe"); });
            FailSoft.run(feature, "probing", () -> runs[0]++);
            assertEquals(1, runs[0], "a stood-down feature never runs again");
            // For a stood-down feature, get returns the fallback and does not call the supplier.
            assertEquals("kept", FailSoft.get(feature, "probing", () -> "fresh", "kept"));
        } finally {
            // DOWN is private, so reflection is needed to reach the set of stood-down features.
            Field down = FailSoft.class.getDeclaredField("DOWN");
            down.setAccessible(true);
            ((Set<?>) down.get(null)).remove(feature); // this probe only; the shared JVM must end with nothing down
        }
        // An Error such as StackOverflowError is rethrown rather than absorbed, and the feature is
        // not marked down for it.
        assertThrows(StackOverflowError.class, () -> FailSoft.run("i7 machine", "overflowing",
                () -> { throw new StackOverflowError(); }));
        assertFalse(FailSoft.isDown("i7 machine"));
    }

    @Test
    void core5TheModsTabsListTheirItemsInOrder() {
        // Key of the mod's own creative tab.
        ResourceKey<net.minecraft.world.item.CreativeModeTab> own =
                ResourceKey.m_135785_(Registries.f_279569_, new ResourceLocation("teldavo_void_incursion", "void_incursion"));
        List<ItemStack> tab = Launcher.tabContents(own);
        assertEquals(AlloyContent.MANUAL.get(), tab.get(0).m_41720_(), "the manual leads");
        // No codex item other than the manual appears in the main tab.
        assertTrue(tab.stream().noneMatch(s -> AlloyContent.codexItems().contains(s.m_41720_()) && s.m_41720_() != AlloyContent.MANUAL.get()));
        // There is exactly one blueprint stack for each fleet kind.
        assertEquals(ShipFleet.kinds().size(), tab.stream().filter(s -> s.m_41720_() == ShipBlueprints.BLUEPRINT.get()).count());

        // The codex tab holds a plate whose tag names the alloy alloy_bronze_low_1.
        List<ItemStack> codex = Launcher.tabContents(ResourceKey.m_135785_(Registries.f_279569_,
                new ResourceLocation("teldavo_void_incursion", "alloy_codex")));
        assertTrue(codex.stream().anyMatch(s -> s.m_41720_() == AlloyContent.COMPONENTS.get("plate").get()
                && "alloy_bronze_low_1".equals(s.m_41783_().m_128461_("alloy"))));
        // The rift shard is also listed in one of the vanilla tabs.
        assertTrue(Launcher.tabContents(CreativeModeTabs.f_256968_).stream().anyMatch(s -> s.m_41720_() == VoidRifts.SHARD.get()));
    }

    @Test
    void core6EggsCallUpTheirCreatureAndRiftEggsAreTinted() {
        ServerPlayer hatcher = Launcher.login("Hatcher7", Launcher.OVERWORLD, new BlockPos(7040, 101, 7000));
        BlockPos ground = new BlockPos(7040, 100, 7005);
        // Lays a block at (7040, 100, 7005) for the egg to be used on.
        level.m_46597_(ground, Blocks.f_50069_.m_49966_());
        // A stack of two shows that exactly one egg is spent.
        ItemStack egg = new ItemStack(VoidEggs.ITEMS.get("jade_rabbit_spawn_egg").get(), 2);
        hatcher.m_21008_(InteractionHand.MAIN_HAND, egg);
        // Uses the egg on the block's top face, as a click from above would.
        egg.m_41661_(new UseOnContext(hatcher, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(ground), Direction.UP, ground, false)));
        // Searches for mobs in the block space above the ground, grown by one block each way.
        List<Mob> there = level.m_45976_(Mob.class, new AABB(ground.m_7494_()).m_82400_(1));
        assertTrue(there.stream().anyMatch(m -> m.m_6095_() == VoidBeasts.JADE_RABBIT.get()), there.toString());
        assertEquals(1, egg.m_41613_(), "one egg spent");

        // A fresh colour event; the client handler registers its tints on it.
        var colours = new RegisterColorHandlersEvent.Item();
        VoidEggsClient.onRiftEggColours(colours);
        ItemStack rift = new ItemStack(VoidEggs.ITEMS.get("rift_breach_spawn_egg").get());
        assertInstanceOf(RiftCreatureEgg.class, rift.m_41720_());
        // Tint layer 0 of a rift egg is the rift shell colour.
        assertEquals(EggRules.RIFT_SHELL, colours.colour(rift, 0));
    }

    @Test
    void core7OldNamesMoveNothingWhileTheirTablesAreEmpty() throws Exception {
        // A mapping from the old namespace for an item that its tables do not list.
        var old = new MissingMappingsEvent.Mapping<>(ForgeRegistries.ITEMS,
                new ResourceLocation("teldavo_realm_expansion", "star_jelly_spawn_egg"), 1);
        // With empty tables no action is chosen, so Forge's default stands.
        OldNames.remapMovedEntries(new MissingMappingsEvent(Registries.f_256913_, ForgeRegistries.ITEMS, List.of(old)));
        assertEquals(MissingMappingsEvent.Action.DEFAULT, old.getAction(), "left to Forge");

        Path world = Launcher.server().m_129843_(net.minecraft.world.level.storage.LevelResource.f_78182_);
        // A world folder created under the old namespace, which a move would carry into the new
        // one.
        Path folder = world.resolve("dimensions/teldavo_realm_expansion/i7_old_world");
        Files.createDirectories(folder);
        OldNames.moveOldWorldFolders(new ServerAboutToStartEvent(Launcher.server())); // its own handler only: the server has started
        assertTrue(Files.isDirectory(folder), "the disk is not touched");
        assertFalse(Files.exists(world.resolve("dimensions/teldavo_void_incursion/i7_old_world")));

        // Builds the smallest chunk tag that has one section whose biome palette names a biome in
        // the old namespace.
        CompoundTag chunk = new CompoundTag(), biomes = new CompoundTag(), section = new CompoundTag();
        ListTag palette = new ListTag(), sections = new ListTag();
        palette.add(StringTag.m_129297_("teldavo_realm_expansion:i7_old_biome"));
        biomes.m_128365_("palette", palette);
        section.m_128365_("biomes", biomes);
        sections.add(section);
        chunk.m_128365_("sections", sections);
        // A string snapshot, so any rename inside the tag would show up.
        String before = chunk.toString();
        OldNames.renameInChunk(chunk); // what ChunkSerializerOldNamesMixin passes: the chunk's saved tag
        assertEquals(before, chunk.toString(), "the chunk keeps its names");
    }

    @Test
    void core8APlayerSavedInAGoneWorldIsBroughtHomeOnLogIn() {
        // The UUID is derived from the name's bytes, so the same name always gives the same id.
        String name = "Wanderer7";
        // A player object built directly, without logging in, to carry the saved tag through the
        // handlers.
        ServerPlayer hint = new ServerPlayer(Launcher.server(), level,
                new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name));
        CompoundTag saved = new CompoundTag();
        // The saved world names a namespace that no loaded world uses.
        saved.m_128359_("Dimension", "i7_gone_mod:lost_world");
        // What ServerPlayerVanishedWorldMixin does with the saved tag as the joining player reads it.
        OldNames.renameSavedWorld(saved, OldNames.DIMENSION);
        OldNames.renameSavedWorld(saved, OldNames.SPAWN_DIMENSION);
        // Because that world is gone, whenLoaded points Dimension back at the overworld.
        VanishedWorlds.whenLoaded(hint, saved);
        assertEquals("minecraft:overworld", saved.m_128461_("Dimension"));

        // Logging in with that name lands the player at the overworld spawn's x + 0.5 rather than
        // the 7050 requested.
        ServerPlayer back = Launcher.login(name, Launcher.OVERWORLD, new BlockPos(7050, 101, 7000));
        BlockPos spawn = level.m_220360_();
        assertEquals(spawn.m_123341_() + 0.5, back.m_20185_(), 1e-6);
        // The last message sent to the player is the HOME_LINE text, with the lost world's id as
        // its argument.
        assertTrue(Component.Serializer.m_130703_(back.getReceivedMessages().get(back.getReceivedMessages().size() - 1))
                .contains(VanishedWorlds.HOME_LINE + "\",\"with\":[\"i7_gone_mod:lost_world\"]"));

        // Control case: a player whose world exists keeps the requested position.
        ServerPlayer again = Launcher.login("Stayer7", Launcher.OVERWORLD, new BlockPos(7060, 101, 7000));
        assertEquals(7060.5, again.m_20185_(), 1e-6, "a player whose world is there stays put");
    }

    @Test
    void core8ASaveOpensWithoutTheWorldsItCannotRead() {
        // An overworld entry that can be read, next to one whose type, the number 7, cannot.
        JsonObject dimensions = JsonParser.parseString("{\"minecraft:overworld\": {\"type\": \"minecraft:overworld\","
                + " \"generator\": {\"type\": \"minecraft:noise\"}}, \"i7_gone_mod:lost_world\": {\"type\": 7}}").getAsJsonObject();
        JsonObject settings = new JsonObject();
        settings.add("dimensions", dimensions);
        // What LevelStorageSourceVanishedWorldMixin passes: level.dat's world-generation settings.
        Dynamic<JsonElement> read = VanishedWorlds.withoutUnreadable(new Dynamic<>(JsonOps.INSTANCE, settings));
        JsonObject kept = read.getValue().getAsJsonObject().getAsJsonObject("dimensions");
        // Only the readable entry survives, and it is kept unchanged.
        assertEquals(java.util.Set.of("minecraft:overworld"), kept.keySet());
        assertEquals(dimensions.get("minecraft:overworld"), kept.get("minecraft:overworld"));
    }
}
