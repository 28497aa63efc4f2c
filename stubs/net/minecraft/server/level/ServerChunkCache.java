// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.levelgen.RandomState;

/** The server level's chunk source: the generator, its random state, tickets (recorded only). */
public class ServerChunkCache extends ChunkSource {
    public final ServerLevel f_8329_;
    public final ChunkMap f_8325_;
    private final ChunkGenerator generator;
    private final RandomState randomState;
    private final List<Object[]> tickets = new ArrayList<>();

    public ServerChunkCache(ServerLevel level, ChunkGenerator generator, RandomState randomState) {
        this.f_8329_ = level;
        this.f_8325_ = new ChunkMap(level);
        this.generator = generator;
        this.randomState = randomState;
    }

    @Override public Level m_7653_() { return f_8329_; }
    public ChunkGenerator m_8481_() { return generator; }
    public ChunkGenerator getGenerator() { return m_8481_(); }
    public RandomState m_214994_() { return randomState; }
    public RandomState randomState() { return m_214994_(); }

    public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int distance, T value) { tickets.add(new Object[]{type, pos, distance, value}); }
    public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) { m_8387_(type, pos, distance, value); }
    public <T> void m_8438_(TicketType<T> type, ChunkPos pos, int distance, T value) {
        tickets.removeIf(t -> t[0] == type && t[1].equals(pos) && (int) t[2] == distance && java.util.Objects.equals(t[3], value));
    }
    public <T> void removeRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) { m_8438_(type, pos, distance, value); }
    /** How many tickets are held (for checks). */
    public int ticketCount() { return tickets.size(); }

    /**
     * Always true here; Minecraft answers from whether the chunk is ticking.
     */
    public boolean m_143239_(long chunkPos) { return true; }
    public boolean isPositionTicking(long chunkPos) { return m_143239_(chunkPos); }
    /**
     * Empty here, unlike Minecraft, which sends the packet to every player tracking the entity.
     */
    public void m_8394_(Entity entity, Packet<?> packet) {}
    public void broadcast(Entity entity, Packet<?> packet) { m_8394_(entity, packet); }
    public void m_8445_(Entity entity, Packet<?> packet) {}
    /**
     * The flush argument is ignored here.
     */
    public void save(boolean flush) { f_8325_.saveAll(); }
}
