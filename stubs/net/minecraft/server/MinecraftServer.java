// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;

/**
 * The server: its levels by dimension key, its players, its commands and its tick count. The host
 * makes one with the plain constructor, adds its levels, and calls {@link #m_5705_} once per tick.
 */
public class MinecraftServer {
    private static final ResourceKey<Level> OVERWORLD =
            ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256858_, new ResourceLocation("minecraft", "overworld"));

    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final GameProfileCache profileCache = new GameProfileCache();
    private final Path worldFolder;
    private StructureTemplateManager structureManager;
    private int tickCount;
    private int spawnProtectionRadius;
    private boolean running = true;

    /** A server whose world folder is the given path. */
    public MinecraftServer(Path worldFolder) { this.worldFolder = worldFolder; }

    /** A server whose world folder is "world" under the working directory. */
    public MinecraftServer() { this(Path.of("world")); }

    // ---- levels

    /** Adds a level under its own dimension key (the host does this while starting). */
    public void addLevel(ServerLevel level) { levels.put(level.m_46472_(), level); }

    /** overworld */
    public ServerLevel m_129783_() {
        ServerLevel l = levels.get(OVERWORLD);
        // Minecraft returns only the overworld entry, or null when it is absent; here, when the
        // overworld key is missing, the first level added is returned.
        return l != null || levels.isEmpty() ? l : levels.values().iterator().next();
    }
    public ServerLevel overworld() { return m_129783_(); }

    /** getLevel: null when there is no such level. */
    public ServerLevel m_129880_(ResourceKey<Level> key) { return key == null ? null : levels.get(key); }
    public ServerLevel getLevel(ResourceKey<Level> key) { return m_129880_(key); }

    /** getAllLevels */
    public Iterable<ServerLevel> m_129785_() { return new ArrayList<>(levels.values()); }
    /**
     * The levels come back as a copied list here, while Minecraft returns a live view of its level
     * map.
     */
    public Iterable<ServerLevel> getAllLevels() { return m_129785_(); }

    /** levelKeys */
    public java.util.Set<ResourceKey<Level>> m_129784_() { return levels.keySet(); }

    /** registryAccess */
    public RegistryAccess.Frozen m_206579_() { return RegistryAccess.f_243945_; }
    public RegistryAccess.Frozen registryAccess() { return m_206579_(); }

    // ---- players, commands, profiles

    /** getPlayerList */
    public PlayerList m_6846_() { return playerList; }
    public PlayerList getPlayerList() { return playerList; }

    /** getCommands */
    public Commands m_129892_() { return commands; }
    public Commands getCommands() { return commands; }

    /** createCommandSourceStack: the console, in the overworld at its spawn, permission level 4. */
    public CommandSourceStack m_129893_() {
        ServerLevel o = m_129783_();
        Vec3 at = o == null ? new Vec3(0, 0, 0) : new Vec3(o.m_220360_().m_123341_(), o.m_220360_().m_123342_(), o.m_220360_().m_123343_());
        return new CommandSourceStack(this, o, at, null, 4, "Server");
    }
    public CommandSourceStack createCommandSourceStack() { return m_129893_(); }

    /** getProfileCache */
    public GameProfileCache m_129927_() { return profileCache; }
    public GameProfileCache getProfileCache() { return profileCache; }

    /** getStructureManager (the host sets it with {@link #setStructureManager}; null until then). */
    public StructureTemplateManager m_236738_() { return structureManager; }
    public StructureTemplateManager getStructureManager() { return m_236738_(); }
    public void setStructureManager(StructureTemplateManager manager) { this.structureManager = manager; }

    /** getWorldPath */
    public Path m_129843_(LevelResource resource) { return worldFolder.resolve(resource.m_78187_()).normalize(); }
    public Path getWorldPath(LevelResource resource) { return m_129843_(resource); }

    /** isUnderSpawnProtection: within the radius of the overworld spawn, for players without permission. */
    public boolean m_7762_(ServerLevel level, BlockPos pos, Player player) {
        // The player argument is ignored here; Minecraft's dedicated server exempts operators and
        // protects nothing while its operator list is empty.
        if (spawnProtectionRadius <= 0 || level != m_129783_()) return false;
        BlockPos spawn = level.m_220360_();
        int d = Math.max(Math.abs(pos.m_123341_() - spawn.m_123341_()), Math.abs(pos.m_123343_() - spawn.m_123343_()));
        return d <= spawnProtectionRadius;
    }
    public boolean isUnderSpawnProtection(ServerLevel level, BlockPos pos, Player player) { return m_7762_(level, pos, player); }
    public void setSpawnProtectionRadius(int radius) { this.spawnProtectionRadius = radius; }

    // ---- ticking

    /** getTickCount */
    public int m_129921_() { return tickCount; }
    public int getTickCount() { return tickCount; }

    /** isRunning */
    public boolean m_129918_() { return running; }
    /** halt */
    public void m_7570_(boolean wait) { running = false; }

    /**
     * tickServer: one tick. Posts ServerTickEvent START, ticks each level between its LevelTickEvent
     * START and END, posts ServerTickEvent END, then counts the tick.
     */
    public void m_5705_(BooleanSupplier haveTime) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, haveTime, this));
        for (ServerLevel level : new ArrayList<>(levels.values())) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, level, haveTime));
            level.m_8793_(haveTime);
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, level, haveTime));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, haveTime, this));
        // The count rises last here; Minecraft raises it before ticking the levels, so during a
        // level tick this stub reads one lower than the game would.
        tickCount++;
    }
    public void tickServer(BooleanSupplier haveTime) { m_5705_(haveTime); }

    /** One tick with time to spare. */
    public void tick() { m_5705_(() -> true); }
}
