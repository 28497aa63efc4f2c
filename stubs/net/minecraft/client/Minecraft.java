// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;

/**
 * The client: one instance (getInstance) holding the player, level, screen, options and the
 * do-nothing render and sound parts. Nothing opens a window. A launcher sets the player and level
 * with setLevel / setPlayer (both names of each field are kept equal there).
 * Note: the SRG and the Mojang field of one thing (f_91074_ / player ...) are separate Java fields;
 * the setters here write both, a direct write by the mod to one of them is not seen through the other.
 */
public class Minecraft {
    private static Minecraft instance;

    /** ON_OSX */
    public static final boolean f_91002_ = false;
    /**
     * This is always false here, whatever the host, whereas Minecraft sets it from the running
     * platform and makes it true on macOS.
     */
    public static final boolean ON_OSX = f_91002_;

    /** player */
    public LocalPlayer f_91074_;
    public LocalPlayer player;
    /** level */
    public ClientLevel f_91073_;
    public ClientLevel level;
    /** screen */
    public Screen f_91080_;
    public Screen screen;
    /** hitResult */
    public HitResult f_91077_;
    public HitResult hitResult;
    /** cameraEntity */
    public Entity f_91075_;
    /** gameMode */
    public MultiPlayerGameMode f_91072_;
    public MultiPlayerGameMode gameMode;

    public final Options f_91066_;
    public final Options options;
    public final Font f_91062_;
    public final Font font;
    public final GameRenderer f_91063_;
    public final GameRenderer gameRenderer;
    public final LevelRenderer f_91060_;
    public final LevelRenderer levelRenderer;
    public final Gui f_91065_;
    public final Gui gui;
    public final MouseHandler f_91067_;
    public final MouseHandler mouseHandler;

    private final Window window = new Window(854, 480);
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final SoundManager soundManager = new SoundManager();
    private final TextureManager textureManager = new TextureManager();
    private final EntityRenderDispatcher entityRenderDispatcher;
    private final net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher blockEntityRenderDispatcher =
            new net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final RenderTarget mainRenderTarget = new TextureTarget(854, 480, true, f_91002_);
    private ClientPacketListener connection;
    private boolean paused;
    private boolean debugScreen;
    private float partialTick;

    protected Minecraft() {
        this.options = new Options();
        this.f_91066_ = options;
        this.font = new Font();
        this.f_91062_ = font;
        this.gameRenderer = new GameRenderer(this);
        this.f_91063_ = gameRenderer;
        this.levelRenderer = new LevelRenderer(this);
        this.f_91060_ = levelRenderer;
        this.gui = new net.minecraftforge.client.gui.overlay.ForgeGui(this);
        this.f_91065_ = gui;
        this.mouseHandler = new MouseHandler();
        this.f_91067_ = mouseHandler;
        this.entityRenderDispatcher = new EntityRenderDispatcher(font, itemRenderer, blockRenderer);
    }

    /** getInstance: made on first use. */
    public static synchronized Minecraft m_91087_() {
        // Here the instance is made lazily on the first call, whereas Minecraft sets its single
        // instance when the game itself starts up.
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    public static Minecraft getInstance() {
        return m_91087_();
    }

    // ---- what a launcher sets -------------------------------------------------------------

    /** Sets the client level (both field names). */
    public void setLevel(ClientLevel level) {
        this.f_91073_ = level;
        this.level = level;
    }

    /** Sets the local player (both field names) and makes it the camera entity. */
    public void setPlayer(LocalPlayer player) {
        this.f_91074_ = player;
        this.player = player;
        this.f_91075_ = player;
    }

    public void setHitResult(HitResult hit) {
        this.f_91077_ = hit;
        this.hitResult = hit;
    }

    public void setGameMode(MultiPlayerGameMode mode) {
        this.f_91072_ = mode;
        this.gameMode = mode;
    }

    public void setConnection(ClientPacketListener connection) {
        this.connection = connection;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setDebugScreenShown(boolean shown) {
        this.debugScreen = shown;
    }

    public void setPartialTick(float partial) {
        this.partialTick = partial;
    }

    /**
     * One client tick of the plain parts: the player's input reads the keys, the open screen ticks,
     * the client level's entities tick, the playing sounds tick. (The launcher posts the Forge client tick events around it.)
     */
    public void tick() {
        if (f_91074_ != null) {
            f_91074_.tickInput();
        }
        if (f_91080_ != null) {
            f_91080_.m_86600_();
        }
        if (f_91073_ != null) {
            f_91060_.tick();
            f_91073_.tickEntities();
        }
        soundManager.tick();
    }

    // ---- screens ---------------------------------------------------------------------------

    /** setScreen: posts ScreenEvent.Opening (cancelling keeps the open screen), closes the open screen (removed), opens the new one (init at the window's size). */
    public void m_91152_(Screen next) {
        Screen old = f_91080_;
        // Opening is posted here even for a null screen, whereas Forge posts it only for a
        // non-null one, and Minecraft first turns a null screen into the title screen when there
        // is no level, or into the death screen when the player is dying.
        net.minecraftforge.client.event.ScreenEvent.Opening opening =
                new net.minecraftforge.client.event.ScreenEvent.Opening(old, next);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(opening);
        if (opening.isCanceled()) {
            return;
        }
        next = opening.getNewScreen();
        if (old != null && old != next) {
            // No ScreenEvent.Closing is posted here before removed, whereas Forge posts one for
            // the screen being closed.
            old.m_7861_();
        }
        this.f_91080_ = next;
        this.screen = next;
        if (next != null) {
            // Nothing else happens when a screen opens or closes here, whereas Minecraft releases
            // every key mapping and the mouse before init and grabs the mouse again when the
            // screen goes.
            next.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }

    public void setScreen(Screen next) {
        m_91152_(next);
    }

    // ---- plain getters ---------------------------------------------------------------------

    /** isPaused */
    public boolean m_91104_() {
        return paused;
    }

    public boolean isPaused() {
        return m_91104_();
    }

    /** Whether the debug screen shows (so a readout can leave out what it already shows). */
    public boolean m_91299_() {
        return debugScreen;
    }

    /** getCameraEntity */
    public Entity m_91288_() {
        return f_91075_;
    }

    public Entity getCameraEntity() {
        return m_91288_();
    }

    public void m_91118_(Entity camera) {
        // Only the field changes here, whereas Minecraft also has the game renderer check the new
        // camera entity's post effect.
        this.f_91075_ = camera;
    }

    public float getPartialTick() {
        // The stored value is returned here even while paused, whereas Minecraft returns the
        // partial tick held when the game paused.
        return partialTick;
    }

    /** getFrameTime */
    public float m_91296_() {
        return partialTick;
    }

    public float getFrameTime() {
        return partialTick;
    }

    public Window m_91268_() {
        return window;
    }

    public Window getWindow() {
        return window;
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public TextureManager m_91097_() {
        return textureManager;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    /** getBlockEntityRenderDispatcher */
    public net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher m_167982_() {
        return blockEntityRenderDispatcher;
    }

    /** getEntityModels */
    public net.minecraft.client.model.geom.EntityModelSet m_167973_() {
        return entityRenderDispatcher.models();
    }

    public net.minecraft.client.model.geom.EntityModelSet getEntityModels() {
        return m_167973_();
    }

    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public BlockRenderDispatcher m_91289_() {
        return blockRenderer;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public RenderTarget m_91385_() {
        return mainRenderTarget;
    }

    public RenderTarget getMainRenderTarget() {
        return mainRenderTarget;
    }

    public ClientPacketListener m_91403_() {
        return connection;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }
}
