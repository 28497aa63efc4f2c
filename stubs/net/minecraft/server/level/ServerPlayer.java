// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerListener;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.PortalInfo;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.ITeleporter;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * A player on the server: its server, its connection (set by whoever logs it in), its game mode
 * (creative and spectator flags), menus it opens, and moving between levels. When the local client plays
 * as this player, what the game's packets would tell it (menus opened, closed and their changes, a new
 * level) is handed to that client's connection.
 */
public class ServerPlayer extends Player {

    /**
     * drop: the drop key's path: the selected stack (whole, or one of it) is thrown, unless its item keeps it
     * (Forge's onDroppedByPlayer). True when something was thrown.
     */
    public boolean drop(boolean fullStack) {
        ItemStack selected = m_150109_().m_36056_();
        if (selected.m_41619_() || !selected.m_41720_().onDroppedByPlayer(selected, this)) return false;
        return m_36176_(m_150109_().m_7407_(m_150109_().f_35977_, fullStack ? selected.m_41613_() : 1), true) != null;
    }
    /** Game modes, as far as the mod asks. */
    public enum Mode { SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR }

    public ServerGamePacketListenerImpl f_8906_;
    public ServerGamePacketListenerImpl connection;
    public final MinecraftServer f_8924_;
    public final MinecraftServer server;
    /** gameMode: what the player's use packets do. */
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode();
    private Mode mode = Mode.SURVIVAL;
    private boolean disconnected;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level == null ? net.minecraft.core.BlockPos.f_121853_ : level.m_220360_(), 0.0F, profile);
        this.f_8924_ = this.server = server;
        f_36095_.m_38893_(synchronizer);
    }

    /** The local client's connection when that client plays as this player, else null. */
    public ClientPacketListener localClient() {
        if (FMLEnvironment.dist != Dist.CLIENT) return null;
        ClientPacketListener client = Minecraft.m_91087_().m_91403_();
        return client != null && client.serverPlayer() == this ? client : null;
    }

    /** Keeps the client's copy of a menu in step: each changed slot and data value goes to it. */
    private final ContainerListener synchronizer = new ContainerListener() {
        @Override
        public void m_7934_(AbstractContainerMenu menu, int slot, ItemStack stack) {
            ClientPacketListener client = localClient();
            if (client != null) client.handleContainerSetSlot(menu.f_38840_, slot, stack);
        }

        @Override
        public void m_142153_(AbstractContainerMenu menu, int index, int value) {
            ClientPacketListener client = localClient();
            if (client != null) client.handleContainerSetData(menu.f_38840_, index, value);
        }
    };

    /** A tick, then the open menu (or the inventory) tells the client what changed, as broadcastChanges does. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        f_36096_.m_38946_();
        sendChunks();
    }

    /** Chunks the game's server sends around a player (its default view distance). */
    public static final int VIEW = 10;

    /** The chunk map: this player's client is sent the chunks within view of him that it lacks. */
    public void sendChunks() {
        ClientPacketListener client = localClient();
        if (client == null || client.getLevel() == null || client.getLevel().m_46472_() != m_284548_().m_46472_()) return;
        // Every tick this hands all 441 chunks of a 21-by-21 square to the local client's
        // listener, and only when that client is in the same dimension. The game's chunk map
        // instead sends, over the network, only the chunks newly within the server's view-distance
        // setting. Block coordinates shift right by 4 to give chunks, so x = -0.5 floors to -1 and
        // gives chunk -1.
        int cx = (int) Math.floor(m_20185_()) >> 4, cz = (int) Math.floor(m_20189_()) >> 4;
        for (int dx = -VIEW; dx <= VIEW; dx++) {
            for (int dz = -VIEW; dz <= VIEW; dz++) client.handleLevelChunk(m_284548_(), cx + dx, cz + dz);
        }
    }

    /** Sets the connection under both names. */
    public void setConnection(ServerGamePacketListenerImpl connection) {
        this.f_8906_ = this.connection = connection;
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
    public ServerLevel serverLevel() { return m_284548_(); }
    @Override
    public MinecraftServer m_20194_() { return f_8924_; }

    // ------------------------------------------------------------------ game mode

    public Mode gameMode() { return mode; }

    /** Changes the game mode; creative gives building, flight and invulnerability. */
    public boolean setGameMode(Mode mode) {
        if (this.mode == mode) return false;
        // No Forge game-mode-change event is posted and no packet tells the client, unlike Forge's
        // ServerPlayer; only the mode and the abilities change.
        this.mode = mode;
        var a = m_150110_();
        boolean creative = mode == Mode.CREATIVE;
        boolean spectator = mode == Mode.SPECTATOR;
        a.f_35937_ = creative;
        a.f_35934_ = creative || spectator;
        a.f_35936_ = creative || spectator;
        if (!a.f_35936_) a.f_35935_ = false;
        if (spectator) a.f_35935_ = true;
        a.f_35938_ = !spectator && mode != Mode.ADVENTURE;
        m_6885_();
        return true;
    }

    @Override
    public boolean m_7500_() { return mode == Mode.CREATIVE; }
    @Override
    public boolean m_5833_() { return mode == Mode.SPECTATOR; }

    public boolean m_9232_() { return disconnected; }
    public boolean hasDisconnected() { return disconnected; }
    /**
     * Only sets the flag, where the game's disconnect also ejects passengers and wakes a sleeping
     * player.
     */
    public void m_9230_() { disconnected = true; }
    public void disconnect() { m_9230_(); }

    // ------------------------------------------------------------------ menus

    /** Opens the provider's menu as this player's container menu. */
    @Override
    public OptionalInt m_5893_(MenuProvider provider) {
        return openMenu(provider, data -> {
        });
    }

    /**
     * Opens the provider's menu with the extra data written for the client's copy (Forge's openScreen): the
     * local client playing as this player builds its copy and opens its screen, and is kept in step from then.
     */
    public OptionalInt openMenu(MenuProvider provider, Consumer<FriendlyByteBuf> extraDataWriter) {
        if (provider == null) return OptionalInt.empty();
        if (f_36096_ != f_36095_) m_6915_();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(containerCounter, m_150109_(), this);
        if (menu == null) return OptionalInt.empty();
        FriendlyByteBuf data = new FriendlyByteBuf();
        extraDataWriter.accept(data);
        ClientPacketListener client = localClient();
        if (client != null) client.handleOpenScreen(containerCounter, menu.m_6772_(), provider.m_5446_(), data);
        // Forge's ServerPlayer posts PlayerContainerEvent.Open at this point; this stub posts no
        // event.
        f_36096_ = containerMenu = menu;
        menu.m_38893_(synchronizer);
        return OptionalInt.of(containerCounter);
    }

    /** Closes the open menu; the client's closes too. */
    @Override
    public void m_6915_() {
        ClientPacketListener client = localClient();
        if (client != null) client.handleContainerClose();
        doCloseContainer();
    }

    /** Closes the open menu here only (the client closed it). */
    public void doCloseContainer() {
        super.m_6915_();
    }

    // ------------------------------------------------------------------ moving between levels

    /**
     * Moves the player to a spot, in another level if need be (then Forge's changed-dimension
     * event is posted).
     */
    public void m_8999_(ServerLevel dest, double x, double y, double z, float yRot, float xRot) {
        m_8127_();
        ServerLevel from = m_284548_();
        if (dest == from) {
            m_7678_(x, y, z, yRot, xRot);
            return;
        }
        from.m_143261_(this, RemovalReason.CHANGED_DIMENSION);
        m_146912_();
        setLevel(dest);
        m_7678_(x, y, z, yRot, xRot);
        dest.m_8622_(this);
        ClientPacketListener client = localClient();
        if (client != null) {
            client.handleRespawn();
            f_36095_.sendAllDataToRemote();
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.m_46472_(), dest.m_46472_()));
    }
    public void teleportTo(ServerLevel dest, double x, double y, double z, float yRot, float xRot) {
        m_8999_(dest, x, y, z, yRot, xRot);
    }

    @Override
    public Entity changeDimension(ServerLevel dest, ITeleporter teleporter) {
        // Forge's version first posts the travel-to-dimension event (a cancelled one gives null)
        // and lets the teleporter place the entity; here neither happens, and only the portal
        // info's spot, angles and motion are applied.
        PortalInfo info = teleporter.getPortalInfo(this, dest,
                d -> new PortalInfo(m_20182_(), m_20184_(), m_146908_(), m_146909_()));
        if (info == null) return null;
        m_8999_(dest, info.f_77676_.f_82479_, info.f_77676_.f_82480_, info.f_77676_.f_82481_, info.f_77678_,
                info.f_77679_);
        m_20256_(info.f_77677_);
        return this;
    }

    // ------------------------------------------------------------------ respawning

    private ResourceKey<Level> respawnDimension = Level.f_46428_;
    private BlockPos respawnPosition;

    /** setRespawnPosition (a bed, an anchor or the spawnpoint command); a null position clears it. */
    public void m_9158_(ResourceKey<Level> dimension, BlockPos pos, float angle, boolean forced, boolean sendMessage) {
        // The angle, forced and sendMessage arguments are ignored, so no message is sent and no
        // set-spawn event is posted, unlike Forge's.
        respawnDimension = pos == null ? Level.f_46428_ : dimension;
        respawnPosition = pos;
    }

    /** getRespawnDimension */
    public ResourceKey<Level> m_8963_() { return respawnDimension; }

    /** getRespawnPosition, or null for the overworld's spawn */
    public BlockPos m_8961_() { return respawnPosition; }

    /**
     * Brought back (PlayerList.respawn): alive at full health, at the respawn position in its level
     * (the block there is not checked), or at the overworld's spawn; the local client gets its new level.
     */
    public void respawnAt(ServerLevel dest, double x, double y, double z) {
        m_21153_(m_21233_());
        f_20890_ = false;
        f_20919_ = 0;
        f_19789_ = 0.0F;
        m_20256_(net.minecraft.world.phys.Vec3.f_82478_);
        ServerLevel from = m_284548_();
        if (dest != from) {
            from.m_143261_(this, RemovalReason.CHANGED_DIMENSION);
            m_146912_();
            setLevel(dest);
            dest.m_8845_(this);
        }
        m_7678_(x, y, z, 0.0F, 0.0F);
        ClientPacketListener client = localClient();
        if (client != null) {
            client.handleRespawn();
            f_36095_.sendAllDataToRemote();
        }
    }

    @Override
    public void m_213846_(Component message) { super.m_213846_(message); }
}
