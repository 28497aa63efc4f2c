// Stand-in for the host (Forge's mod loader and the game): starts Void Incursion as Forge and Minecraft would, and no more.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import com.teldavo.cultivation.TeldavoCultivation;
import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.TeldavoVoidIncursion;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.BusBuilder;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.InterModEnqueueEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

/**
 * The host's part: marks the mod and Cultivation loaded, constructs the mod, attaches its
 * {@code @Mod.EventBusSubscriber} classes, fills the registries, loads the configs, fires the setup
 * events, then starts a server with the mod's data, its levels and players, and ticks it.
 * Booted once per JVM; tests use {@link #boot}, {@link #login}, {@link #ticks} and {@link #level}.
 */
public final class Launcher {

    private Launcher() {}

    public static final String MOD_ID = TeldavoVoidIncursion.MOD_ID;
    public static final ResourceKey<Level> OVERWORLD = levelKey("minecraft:overworld");

    private static boolean booted;
    private static boolean client;
    private static IEventBus modBus;
    private static MinecraftServer server;
    private static final List<Class<?>> subscribers = new ArrayList<>();
    private static final List<String> told = new ArrayList<>();
    private static int ticksRun;

    /** Starts the host as a dedicated server ({@code server}) or a client with its own server. */
    public static void main(String[] args) {
        boot(args.length > 0 && args[0].equals("client"));
        login("Dev", OVERWORLD, new BlockPos(0, 100, 0));
        login("Voyager", levelKey(MOD_ID + ":space"), new BlockPos(-12800, 100, 12800));
        ticks(200);
        report().forEach(System.out::println);
    }

    /** Boots once per JVM; a later call only says whether it already stands. */
    public static synchronized void boot(boolean asClient) {
        if (booted) {
            if (asClient && !client) addClient();
            return;
        }
        booted = true;
        client = asClient;
        FMLEnvironment.dist = asClient ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        Path root = resources();
        ModList.get().setLoaded(MOD_ID, true);
        ModList.get().setLoaded(TeldavoVoidIncursion.CULTIVATION, true);
        // other mods found beside them (-Dstandin.mods=a,b): only their ids, as this mod names them
        for (String other : System.getProperty("standin.mods", "").split(",")) {
            if (!other.isBlank()) ModList.get().setLoaded(other.strip(), true);
        }
        ModList.get().setModFile(MOD_ID, root);

        modBus = BusBuilder.create(MOD_ID);
        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(modBus);
        // One bus carries both mods' listeners here, while Forge gives each loaded mod its own mod
        // event bus. An event posted on this bus therefore reaches Cultivation's handlers as well.
        TeldavoCultivation.register(modBus);
        new TeldavoVoidIncursion(context);
        attachSubscribers();

        for (var block : Blocks.all().entrySet()) register(ForgeRegistries.BLOCKS, block.getKey(), block.getValue());
        // Only the tree feature goes into the feature registry; the game's other vanilla features
        // are absent, so a configured feature of any other type is told and left out.
        register(ForgeRegistries.FEATURES, "minecraft:tree", net.minecraft.world.level.levelgen.feature.Feature.f_65760_);
        for (var fluid : Fluids.all().entrySet()) register(ForgeRegistries.FLUIDS, fluid.getKey(), fluid.getValue());
        register(ForgeRegistries.forKey(Registries.f_256783_), "minecraft:flat", net.minecraft.world.level.levelgen.FlatLevelSource.f_64164_);
        register(ForgeRegistries.forKey(Registries.f_256826_), "minecraft:fixed", net.minecraft.world.level.biome.FixedBiomeSource.f_48251_);
        for (ForgeRegistry<?> registry : ForgeRegistries.all()) modBus.post(new RegisterEvent(registry));
        EntityAttributeCreationEvent attributes = post(modBus, new EntityAttributeCreationEvent());
        attributes.getAttributes().forEach(DefaultAttributes::put);

        Path configs = Path.of("run", "config");
        loadConfigs(configs, asClient);
        // the game's own furnace fuels (coal burns 1600 ticks)
        net.minecraftforge.common.ForgeHooks.setBurnTime(net.minecraft.world.item.Items.f_42413_, 1600);
        setup(new FMLCommonSetupEvent());
        if (asClient) startClientSetup();
        setup(new InterModEnqueueEvent());
        startServer(root);
        told.add("subscribers attached: " + subscribers.size());
    }

    /**
     * Adds the client side to a host first booted as a server only (one JVM, as a client's own server):
     * the client dist, the client-only subscribers, the client configs and the client setup events.
     */
    private static void addClient() {
        client = true;
        FMLEnvironment.dist = Dist.CLIENT;
        attachSubscribers();
        loadConfigs(Path.of("run", "config"), null);
        startClientSetup();
        told.add("client side added; subscribers attached: " + subscribers.size());
    }

    /** Loads the configs and tells the mod: all but the client ones, or with them, or ({@code null}) only them. */
    private static void loadConfigs(Path folder, Boolean withClient) {
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            boolean clientOne = config.getType() == ModConfig.Type.CLIENT;
            // Server configs are loaded here at boot from the same folder as the others. Forge
            // loads them per world when a server starts, from that world's serverconfig folder.
            if (clientOne ? Boolean.FALSE.equals(withClient) : withClient == null) continue;
            config.loadFrom(folder);
            modBus.post(new ModConfigEvent.Loading(config));
        }
    }

    /** The attached subscriber classes that a boot as this side attaches (Forge filters them by {@code Dist}). */
    public static List<Class<?>> subscribers(Dist side) {
        return subscribers.stream()
                .filter(type -> List.of(type.getAnnotation(Mod.EventBusSubscriber.class).value()).contains(side)).toList();
    }

    /** Whether the client side stands (booted as a client, or added to a server boot). */
    public static boolean isClient() {
        return client;
    }

    /** The mod's subscriber classes attached to a bus, in the order they were found. */
    public static List<Class<?>> subscribers() {
        return List.copyOf(subscribers);
    }

    /** The server booted. */
    public static MinecraftServer server() {
        return server;
    }

    /** A level by its dimension key, or null when there is none. */
    public static ServerLevel level(ResourceKey<Level> key) {
        return server.m_129880_(key);
    }

    /** The dimension key of an id such as {@code teldavo_void_incursion:space}. */
    public static ResourceKey<Level> levelKey(String id) {
        return ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(id));
    }

    /** Logs a named player in at a place, as the game does when one joins. */
    public static ServerPlayer login(String name, ResourceKey<Level> where, BlockPos at) {
        ServerLevel level = level(where);
        if (where == OVERWORLD) standOn(level, at.m_7495_());
        ServerPlayer player = new ServerPlayer(server, level,
                new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name));
        player.setConnection(new ServerGamePacketListenerImpl(server, player));
        player.m_6034_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5);
        server.m_6846_().placeNewPlayer(player);
        level.m_8834_(player);
        NetworkRegistry.localPlayer = () -> player;
        if (client) joinClient(player);
        // The player's file is read back on joining: here only Forge's persistent data is kept.
        net.minecraft.nbt.CompoundTag kept = keptData.get(player.m_20148_());
        if (kept != null) player.getPersistentData().m_128391_(kept);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** Each player's Forge persistent data as saved on leaving, read back when the same player joins again. */
    private static final java.util.Map<UUID, net.minecraft.nbt.CompoundTag> keptData = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * A player leaves, as the game does on a disconnect: the client he plays on (if any) disconnects, Forge's logged-out
     * event, his data saved, off whatever he rides (the game's unRide), then out of its level and the list. (A mount
     * whose only player he is, which the game saves with him and brings back on his next join, is not carried here.)
     */
    public static void logout(ServerPlayer player) {
        var connection = client ? Minecraft.getInstance().m_91403_() : null;
        if (connection != null && connection.serverPlayer() == player) connection.onDisconnect();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        keptData.put(player.m_20148_(), player.getPersistentData().m_6426_());
        player.m_20153_();
        player.m_8127_();
        player.m_284548_().m_143261_(player, net.minecraft.world.entity.Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        server.m_6846_().m_11286_(player);
    }

    /**
     * The server's tracker shows an entity to the client, as it does when the entity comes into a player's view, and
     * again with each update: the client level holds a copy of the same type under the same id, at the entity's place
     * and turn (unless the local player steers it), with its synced values, and the local player rides it as its
     * server player does. Returns the client's copy, or null without a client level.
     */
    @SuppressWarnings("unchecked")
    public static <T extends net.minecraft.world.entity.Entity> T show(T entity) {
        ClientLevel clientLevel = Minecraft.getInstance().f_91073_;
        if (clientLevel == null) return null;
        T copy = (T) clientLevel.m_6815_(entity.m_19879_());
        boolean fresh = copy == null;
        if (!fresh && copy.m_6109_()) {
            // the client's moves of what it steers reach the server (the vehicle's move packet)
            entity.m_6034_(copy.m_20185_(), copy.m_20186_(), copy.m_20189_());
            entity.m_146922_(copy.m_146908_());
            entity.m_146926_(copy.m_146909_());
        }
        if (fresh) {
            copy = (T) entity.m_6095_().m_20615_(clientLevel);
            copy.m_20234_(entity.m_19879_());
        }
        copy.m_20088_().assignFrom(entity.m_20088_());
        if (fresh) { // the spawn packet: place and turn, the previous ones the same
            copy.m_7678_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), entity.m_146908_(), entity.m_146909_());
        } else if (!copy.m_6109_()) { // a move packet: the copy is sent on its way there (lerpTo)
            copy.m_6453_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), entity.m_146908_(), entity.m_146909_(), 3, false);
        }
        if (fresh) clientLevel.m_7967_(copy);
        LocalPlayer local = Minecraft.getInstance().f_91074_;
        if (local != null) {
            boolean rides = entity.m_20197_().stream().anyMatch(p -> p.m_19879_() == local.m_19879_());
            if (rides && local.m_20202_() != copy) local.m_7998_(copy, true);
            else if (!rides && local.m_20202_() == copy) local.m_8127_();
        }
        return copy;
    }

    /** The overworld has no generator here: a spawn gets a stone floor, as the game finds ground to spawn on. */
    private static void standOn(ServerLevel level, BlockPos floor) {
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                BlockPos at = floor.m_7918_(dx, 0, dz);
                if (level.m_8055_(at).m_60795_()) level.m_46597_(at, Blocks.f_50069_.m_49966_());
            }
        }
    }

    private static final Set<String> generated = new HashSet<>();

    /**
     * Generates one chunk of a level through its generator, once, as the game does when a player nears it:
     * fill, surface, then the biome decoration. A level without a generator is left as it is.
     */
    public static void generate(ServerLevel level, int chunkX, int chunkZ) {
        ChunkGenerator generator = level.m_7726_().m_8481_();
        if (generator == null || !generated.add(level.m_46472_().m_135782_() + " " + chunkX + " " + chunkZ)) return;
        var chunk = level.m_7726_().m_7131_(chunkX, chunkZ);
        RandomState random = level.m_7726_().m_214994_();
        var region = new net.minecraft.server.level.WorldGenRegion(level, chunk.m_7697_());
        var structures = new net.minecraft.world.level.StructureManager(region);
        // Only these three steps run. The game's structure, biome, carving, lighting and spawning
        // steps are skipped, so a chunk here gets no carvers or structures.
        generator.m_213974_(Runnable::run, net.minecraft.world.level.levelgen.blending.Blender.m_190153_(), random, structures, chunk).join();
        generator.m_214194_(region, structures, random, chunk);
        generator.m_213609_(region, chunk, structures);
    }

    /** Runs n server ticks (and client ticks, when booted as a client). */
    public static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            // Client and server tick in lockstep here, one client tick after each server tick. In
            // the game the integrated server runs on its own thread, and the two are not paired.
            server.tick();
            if (client) {
                MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.TickEvent.ClientTickEvent(
                        net.minecraftforge.event.TickEvent.Phase.START));
                Minecraft.getInstance().tick();
                MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.TickEvent.ClientTickEvent(
                        net.minecraftforge.event.TickEvent.Phase.END));
            }
            ticksRun++;
        }
    }

    /** Fills a creative tab as the game does when the inventory screen opens: its own items, then the mods' additions. */
    public static List<net.minecraft.world.item.ItemStack> tabContents(ResourceKey<net.minecraft.world.item.CreativeModeTab> tab) {
        var own = ForgeRegistries.forKey(Registries.f_279569_).getValue(tab.m_135782_());
        List<net.minecraft.world.item.ItemStack> out = new ArrayList<>();
        if (own != null) {
            own.m_269498_(new net.minecraft.world.item.CreativeModeTab.ItemDisplayParameters(
                    net.minecraft.world.flag.FeatureFlags.f_244332_, false));
            out.addAll(own.m_261235_());
        }
        out.addAll(post(modBus, new net.minecraftforge.event.BuildCreativeModeTabContentsEvent(tab)).getEntries());
        return out;
    }

    /** What the start did, a line each. */
    public static List<String> report() {
        List<String> out = new ArrayList<>(told);
        out.add("ticks run: " + ticksRun);
        out.add("stood down: " + (FailSoft.down().isEmpty() ? "nothing" : FailSoft.down()));
        return out;
    }

    // ---- the mod loader's part

    private static void attachSubscribers() {
        Path classes = codeRoot(TeldavoVoidIncursion.class);
        try (Stream<Path> files = Files.walk(classes.resolve("com/teldavo/voidincursion"))) {
            // Only classes under the mod's main package path are scanned. Forge reads the
            // annotation from the mod file's scan data, wherever the class lies in the mod.
            for (Path file : (Iterable<Path>) files.sorted()::iterator) {
                String name = classes.relativize(file).toString().replace('\\', '/');
                if (!name.endsWith(".class")) continue;
                Class<?> type = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false,
                        Launcher.class.getClassLoader());
                Mod.EventBusSubscriber sub = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(MOD_ID))) continue;
                if (!List.of(sub.value()).contains(FMLEnvironment.dist) || subscribers.contains(type)) continue;
                sub.bus().bus().register(type);
                subscribers.add(type);
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("scanning the mod's classes", e);
        }
    }

    private static void setup(ParallelDispatchEvent event) {
        // Listeners run one after another on the calling thread, and the enqueued work follows.
        // Forge dispatches these events to mods in parallel on worker threads.
        modBus.post(event);
        event.runEnqueuedWork();
    }

    private static void startClientSetup() {
        Minecraft mc = Minecraft.getInstance();
        modBus.post(new RegisterKeyMappingsEvent(mc.f_91066_));
        // the game's resource reload: the layers to the model set, a renderer from each provider to the dispatchers
        mc.m_167973_().registerSuppliers(post(modBus, new EntityRenderersEvent.RegisterLayerDefinitions()).definitions());
        EntityRenderersEvent.RegisterRenderers renderers = post(modBus, new EntityRenderersEvent.RegisterRenderers());
        mc.m_91290_().setRenderers(renderers.entityRenderers());
        mc.m_167982_().setRenderers(renderers.blockEntityRenderers(), mc.m_91290_().blockEntityContext());
        // Forge's GUI draws the registered overlays in order, each frame
        ((net.minecraftforge.client.gui.overlay.ForgeGui) mc.f_91065_).setOverlays(
                post(modBus, new RegisterGuiOverlaysEvent(MOD_ID)).ordered());
        modBus.post(new RegisterColorHandlersEvent.Item());
        modBus.post(new RegisterColorHandlersEvent.Block());
        modBus.post(new RegisterDimensionSpecialEffectsEvent());
        setup(new FMLClientSetupEvent());
    }

    /** The client connects as the player: the login packet's level and local player, then the player's inventory. */
    private static void joinClient(ServerPlayer player) {
        var connection = new net.minecraft.client.multiplayer.ClientPacketListener(player);
        Minecraft.getInstance().setConnection(connection);
        connection.handleLogin();
        player.sendChunks();
        player.f_36095_.sendAllDataToRemote();
    }

    // ---- the game's part: data and levels

    private static void startServer(Path root) {
        server = new MinecraftServer(Path.of("run", "world"));
        // the game's server always holds its structure templates (none of this mod's are written)
        server.setStructureManager(new net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager());
        post(MinecraftForge.EVENT_BUS, new ServerAboutToStartEvent(server));
        loadDamageTypes(root);
        Map<ResourceLocation, DimensionType> types = loadDimensionTypes(root);
        loadFeatures(root);
        loadBiomes(root);
        loadTags(root); // after the data registries fill, so tags of damage types and biomes find their members
        RecipeManager recipes = new RecipeManager();
        // Only recipes under the mod's own resources are read. The game's vanilla recipes and the
        // recipes of offered data packs are absent from this manager.
        recipes.load(jsons(root, "recipes"));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));

        // Every level gets one fixed seed, where the game takes the world's own seed, so
        // generation here comes out the same on every run.
        long seed = 1L;
        addLevel(recipes, new ServerLevel(server, OVERWORLD, DimensionType.OVERWORLD_LIKE, RegistryAccess.f_243945_, null, null, seed));
        for (var dimension : jsons(root, "dimension").entrySet()) {
            JsonObject json = dimension.getValue().getAsJsonObject();
            DimensionType type = types.get(new ResourceLocation(json.get("type").getAsString()));
            JsonObject generatorJson = json.getAsJsonObject("generator");
            @SuppressWarnings("unchecked")
            Codec<ChunkGenerator> codec = (Codec<ChunkGenerator>) Registry.of(Registries.f_256783_)
                    .m_7745_(new ResourceLocation(generatorJson.get("type").getAsString()));
            ChunkGenerator generator = codec.parse(JsonOps.INSTANCE, generatorJson).getOrThrow(false, e -> {});
            addLevel(recipes, new ServerLevel(server, levelKey(dimension.getKey().toString()), type,
                    RegistryAccess.f_243945_, generator, new RandomState(seed, null), seed));
        }
        post(MinecraftForge.EVENT_BUS, new ServerStartingEvent(server));
        post(MinecraftForge.EVENT_BUS, new ServerStartedEvent(server));
        for (ForgeRegistry<?> registry : ForgeRegistries.all()) {
            if (registry.getKeys().stream().anyMatch(id -> id.m_135827_().equals(MOD_ID))) {
                told.add("registry " + registry.getRegistryName() + ": "
                        + registry.getKeys().stream().filter(id -> id.m_135827_().equals(MOD_ID)).count() + " of the mod's entries");
            }
        }
        for (ServerLevel level : server.m_129785_()) told.add("level " + level.m_46472_().m_135782_());
    }

    private static void addLevel(RecipeManager recipes, ServerLevel level) {
        level.setRecipeManager(recipes);
        server.addLevel(level);
    }

    private static void loadTags(Path root) {
        Map<String, Map<ResourceLocation, JsonElement>> byFolder = new LinkedHashMap<>();
        for (var e : jsons(root, "tags").entrySet()) {
            String path = e.getKey().m_135815_();
            int cut = path.startsWith("worldgen/") ? path.indexOf('/', 9) : path.indexOf('/');
            byFolder.computeIfAbsent(path.substring(0, cut), k -> new LinkedHashMap<>())
                    .put(new ResourceLocation(e.getKey().m_135827_(), path.substring(cut + 1)), e.getValue());
        }
        byFolder.forEach(Launcher::bindTags);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void bindTags(String folder, Map<ResourceLocation, JsonElement> tags) {
        String registryPath = switch (folder) {
            case "items" -> "item";
            case "blocks" -> "block";
            case "fluids" -> "fluid";
            case "entity_types" -> "entity_type";
            // The game also reads game event tags from a plural game_events folder. Here that
            // folder falls to the default and names a registry by the plural path.
            default -> folder;
        };
        ResourceKey registryKey = ResourceKey.m_135788_(new ResourceLocation("minecraft", registryPath));
        ForgeRegistry registry = ForgeRegistries.forKey(registryKey);
        for (ResourceLocation tag : tags.keySet()) {
            Set<Object> members = new HashSet<>();
            collect(registry, tags, tag, members, new HashSet<>());
            ((net.minecraftforge.registries.tags.TagManager) registry.tags()).bind(TagKey.m_203882_(registryKey, tag), members);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void collect(ForgeRegistry registry, Map<ResourceLocation, JsonElement> tags, ResourceLocation tag,
                                Set<Object> members, Set<ResourceLocation> seen) {
        JsonElement json = tags.get(tag);
        // An unknown id or an unknown nested tag is dropped here without a word, whether or not
        // the entry is marked optional. The game fails the whole tag when a required entry is
        // missing.
        if (json == null || !seen.add(tag)) return;
        for (JsonElement value : json.getAsJsonObject().getAsJsonArray("values")) {
            String id = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
            if (id.startsWith("#")) collect(registry, tags, new ResourceLocation(id.substring(1)), members, seen);
            else if (registry.containsKey(new ResourceLocation(id))) members.add(registry.getValue(new ResourceLocation(id)));
        }
    }

    private static void loadDamageTypes(Path root) {
        for (var e : jsons(root, "damage_type").entrySet()) {
            JsonObject json = e.getValue().getAsJsonObject();
            // Only the message id and exhaustion are read. Other fields of the game's damage type,
            // such as its scaling, are not taken from the file.
            register(ForgeRegistries.forKey(Registries.f_268580_), e.getKey(),
                    new DamageType(json.get("message_id").getAsString(), json.get("exhaustion").getAsFloat()));
        }
    }

    private static Map<ResourceLocation, DimensionType> loadDimensionTypes(Path root) {
        Map<ResourceLocation, DimensionType> types = new LinkedHashMap<>();
        types.put(new ResourceLocation("minecraft", "overworld"), DimensionType.OVERWORLD_LIKE);
        for (var e : jsons(root, "dimension_type").entrySet()) {
            JsonObject json = e.getValue().getAsJsonObject();
            // Only these four fields are read. The game's dimension type has many more, among them
            // ambient light, fixed time and the bed and respawn rules, and none of them is read
            // here.
            DimensionType type = new DimensionType(json.get("min_y").getAsInt(), json.get("height").getAsInt(),
                    json.get("has_skylight").getAsBoolean(), new ResourceLocation(json.get("effects").getAsString()));
            types.put(e.getKey(), type);
            register(ForgeRegistries.forKey(Registries.DIMENSION_TYPE), e.getKey(), type);
        }
        return types;
    }

    private static void loadBiomes(Path root) {
        for (var e : jsons(root, "worldgen/biome").entrySet()) {
            JsonObject effects = e.getValue().getAsJsonObject().getAsJsonObject("effects");
            // Besides the features, only the four colours are read. Climate, spawn settings,
            // carvers and the other effects fields of the game's biome are left unread.
            register(ForgeRegistries.forKey(Registries.f_256952_), e.getKey(), new Biome(
                    new Biome.Effects(effects.get("fog_color").getAsInt(), effects.get("sky_color").getAsInt(),
                            effects.get("water_color").getAsInt(), effects.get("water_fog_color").getAsInt()),
                    new BiomeGenerationSettings(biomeFeatures(e.getValue().getAsJsonObject()))));
        }
    }

    /** A biome's "features": per decoration step, the placed features by id. */
    private static List<net.minecraft.core.HolderSet<net.minecraft.world.level.levelgen.placement.PlacedFeature>> biomeFeatures(JsonObject biome) {
        List<net.minecraft.core.HolderSet<net.minecraft.world.level.levelgen.placement.PlacedFeature>> steps = new ArrayList<>();
        if (!biome.has("features")) return steps;
        Registry<net.minecraft.world.level.levelgen.placement.PlacedFeature> placed = Registry.of(Registries.PLACED_FEATURE);
        for (JsonElement step : biome.getAsJsonArray("features")) {
            List<net.minecraft.core.Holder<net.minecraft.world.level.levelgen.placement.PlacedFeature>> list = new ArrayList<>();
            for (JsonElement id : step.getAsJsonArray()) {
                ResourceLocation at = new ResourceLocation(id.getAsString());
                if (placed.m_7804_(at)) list.add(placed.reference(at));
                else told.add("placed feature " + at + " is not known: left out of its biome");
            }
            steps.add(new net.minecraft.core.HolderSet.Direct<>(list));
        }
        return steps;
    }

    /**
     * The configured and placed features of the mod's data and of the server data packs the mods offer (a pack
     * at TOP overrides the same id). Features of unknown types, and placements with modifiers (none are known
     * here), are left out and told.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void loadFeatures(Path root) {
        Map<ResourceLocation, JsonElement> configured = jsons(root, "worldgen/configured_feature");
        Map<ResourceLocation, JsonElement> placedJson = jsons(root, "worldgen/placed_feature");
        // Offered packs are read for features only, and only when their files lie in a folder.
        // Their tags, recipes, biomes and other data are not loaded, unlike the game, which reads
        // every folder of each enabled pack.
        for (var pack : packs(net.minecraft.server.packs.PackType.SERVER_DATA)) {
            if (pack.m_10445_() instanceof net.minecraft.server.packs.PathPackResources files) {
                configured.putAll(jsons(files.root(), "worldgen/configured_feature"));
                placedJson.putAll(jsons(files.root(), "worldgen/placed_feature"));
                told.add("data pack " + pack.m_10446_());
            }
        }
        var configuredRegistry = ForgeRegistries.forKey(Registries.f_256911_);
        for (var e : configured.entrySet()) {
            JsonObject json = e.getValue().getAsJsonObject();
            var feature = ForgeRegistries.FEATURES.getValue(new ResourceLocation(json.get("type").getAsString()));
            if (feature == null || feature.codec() == null) {
                told.add("configured feature " + e.getKey() + ": no feature " + json.get("type").getAsString());
                continue;
            }
            var config = ((Codec) feature.codec()).parse(JsonOps.INSTANCE, json.get("config"));
            if (config.result().isEmpty()) {
                told.add("configured feature " + e.getKey() + " unread: " + config.error());
                continue;
            }
            ((ForgeRegistry) configuredRegistry).register(e.getKey(),
                    new net.minecraft.world.level.levelgen.feature.ConfiguredFeature(feature,
                            (net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration) config.result().get()));
        }
        Registry<net.minecraft.world.level.levelgen.feature.ConfiguredFeature<?, ?>> features = Registry.of(Registries.f_256911_);
        for (var e : placedJson.entrySet()) {
            JsonObject json = e.getValue().getAsJsonObject();
            ResourceLocation feature = new ResourceLocation(json.get("feature").getAsString());
            if (!features.m_7804_(feature) || !json.getAsJsonArray("placement").isEmpty()) {
                told.add("placed feature " + e.getKey() + " left out");
                continue;
            }
            register(ForgeRegistries.forKey(Registries.PLACED_FEATURE), e.getKey(),
                    new net.minecraft.world.level.levelgen.placement.PlacedFeature(features.reference(feature), List.of()));
        }
    }

    /** The packs of a type the mods offer, as the game asks for them when it gathers its packs. */
    public static List<net.minecraft.server.packs.repository.Pack> packs(net.minecraft.server.packs.PackType type) {
        return post(modBus, new net.minecraftforge.event.AddPackFindersEvent(type)).offered();
    }

    /** Every JSON file under data/<namespace>/<folder>/, by namespace:path-without-.json. */
    private static Map<ResourceLocation, JsonElement> jsons(Path root, String folder) {
        Map<ResourceLocation, JsonElement> out = new LinkedHashMap<>();
        Path data = root.resolve("data");
        if (!Files.isDirectory(data)) return out;
        try (Stream<Path> namespaces = Files.list(data)) {
            for (Path ns : (Iterable<Path>) namespaces.sorted()::iterator) {
                Path dir = ns.resolve(folder);
                if (!Files.isDirectory(dir)) continue;
                try (Stream<Path> files = Files.walk(dir)) {
                    for (Path file : (Iterable<Path>) files.sorted()::iterator) {
                        String rel = dir.relativize(file).toString().replace('\\', '/');
                        if (!rel.endsWith(".json")) continue;
                        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                            out.put(new ResourceLocation(ns.getFileName().toString().replace("/", ""),
                                    rel.substring(0, rel.length() - 5)), JsonParser.parseReader(in));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("reading data/*/" + folder, e);
        }
        return out;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void register(net.minecraftforge.registries.IForgeRegistry registry, Object id, Object value) {
        ResourceLocation at = id instanceof ResourceLocation r ? r : new ResourceLocation(id.toString());
        if (!registry.containsKey(at)) ((ForgeRegistry) registry).register(at, value);
    }

    private static <E extends Event> E post(IEventBus bus, E event) {
        bus.post(event);
        return event;
    }

    /** The folder (or jar) the mod's resources are read from: where pack.mcmeta lies. */
    private static Path resources() {
        try {
            URI pack = TeldavoVoidIncursion.class.getResource("/pack.mcmeta").toURI();
            if (pack.getScheme().equals("jar")) {
                return FileSystems.newFileSystem(pack, Map.of()).getPath("/");
            }
            return Path.of(pack).getParent();
        } catch (Exception e) {
            throw new IllegalStateException("the mod's resources", e);
        }
    }

    private static Path codeRoot(Class<?> type) {
        try {
            Path at = Path.of(type.getProtectionDomain().getCodeSource().getLocation().toURI());
            return Files.isDirectory(at) ? at : FileSystems.newFileSystem(at).getPath("/");
        } catch (Exception e) {
            throw new IllegalStateException("the mod's classes", e);
        }
    }
}
