package com.teldavo.voidincursion.ships.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;
import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.ships.ShipAttitude;
import com.teldavo.voidincursion.ships.ShipDeck;
import com.teldavo.voidincursion.ships.ShipModules;
import com.teldavo.voidincursion.ships.ShipShape;
import com.teldavo.voidincursion.ships.VoidShip;

import net.minecraft.Util;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Marker;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * The ship's screen on the client.
 *
 * <p>While the local player sits at a helm whose screen is on, the world is
 * rendered from a camera in the ship's bow into a small capture surface, and
 * {@code FEED} is a texture that shows that capture. It is drawn as a panel
 * before the helm, on the ship's glass, and over the pilot's whole view.
 *
 * <p>Every drawing body runs under {@link FailSoft}: a screen that cannot draw
 * is skipped, never a crash.
 */
public final class ShipScreenClient {

    static final String FEATURE = "Void ships' screen";

    /** The GUI overlay's id. */
    public static final String OVERLAY = "ship_screen";

    private ShipScreenClient() {}

    /** The texture the latest capture is shown on (the feed itself). */
    static final ResourceLocation FEED = new ResourceLocation(
            "teldavo_void_incursion", "ship_screen_feed");

    /** The capture surface: low-res, with depth. */
    private static TextureTarget target;

    /** The live texture wrapper for {@link #FEED}. */
    private static FeedTexture texture;

    /** The camera eye that stands in the bow while rendering (a marker). */
    private static Marker eye;

    /** The last capture this client rendered, in milliseconds. */
    private static long lastPicture;

    /** Which ship's feed is on the texture — {@code -1} while none. */
    private static int showing = -1;

    /** Whether the shown ship's screen is offline. */
    private static boolean offline;

    /** Whether the current frame is the screen's own bow-camera picture. */
    private static boolean taking;

    /** The bow camera's yaw/pitch/roll for the render. */
    private static double[] eyeView = {0, 0, 0};

    static final String OFFLINE_WORD = "hud.teldavo_void_incursion.ship.offline";
    static final int OFFLINE_SPAN = 60;
    static final int OFFLINE_COLOUR = 0xFFE63C3C;
    private static final int WINDOW_OUT = 10;

    /** Whether the current frame is the screen's own bow-camera picture. */
    public static boolean taking() {
        return taking;
    }

    /** Registers the full-view filler on the mod bus. */
    @Mod.EventBusSubscriber(modid = "teldavo_void_incursion",
            bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ScreenSetup {

        private ScreenSetup() {}

        @SubscribeEvent
        public static void onShipScreenOverlay(RegisterGuiOverlaysEvent event) {
            FailSoft.run(FEATURE, "putting the bow camera's view on the screen",
                    () -> event.registerBelowAll(OVERLAY, ShipScreenClient::fill));
        }
    }

    /**
     * The captured frame, played: the bow-camera picture at the start of each
     * render tick, the camera's angles while it is taken, and the panel drawn
     * before the helm after the particles.
     */
    @Mod.EventBusSubscriber(modid = "teldavo_void_incursion", value = Dist.CLIENT)
    public static final class ScreenPlay {

        private ScreenPlay() {}

        @SubscribeEvent
        public static void onShipScreenPicture(TickEvent.RenderTickEvent event) {
            // A render tick fires twice per frame. The picture is taken only at the start, so the
            // capture is ready before this frame's world and overlays draw it.
            if (event.phase != TickEvent.Phase.START) {
                return;
            }
            FailSoft.run(FEATURE, "taking the bow camera's picture",
                    () -> picture(event.renderTickTime));
        }

        @SubscribeEvent
        public static void onShipScreenAngles(ViewportEvent.ComputeCameraAngles event) {
            // This event fires for the player's own camera as well. Angles are overridden only
            // during the capture and only when the camera entity is the bow marker; otherwise the
            // pilot's view would turn with the ship.
            if (!taking || eye == null || event.getCamera().m_90592_() != eye) {
                return;
            }
            FailSoft.run(FEATURE, "turning the bow camera with its ship", () -> {
                event.setYaw((float) eyeView[0]);
                event.setPitch((float) eyeView[1]);
                event.setRoll((float) eyeView[2]);
            });
        }

        @SubscribeEvent
        public static void onShipScreenDraw(RenderLevelStageEvent event) {
            // Skipped while taking, so the bow picture never contains the panel or windows
            // sampling the surface being rendered into.
            if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES
                    || showing < 0 || taking) {
                return;
            }
            FailSoft.run(FEATURE, "drawing the screen before the helm", () -> standing(event));
        }
    }

    /**
     * The ship whose helm the local player pilots, when its screen is on;
     * otherwise {@code null}.
     */
    static VoidShip helmShip(LocalPlayer player) {
        if (!(player.m_20202_() instanceof VoidShip ship) || ship.pilot() != player) {
            return null;
        }
        CompoundTag t = ship.systemsTag();
        return ShipModules.Rules.screenOn(t.m_128451_("Fit"),
                t.m_128451_("Set"), true) ? ship : null;
    }

    /**
     * Take the bow camera's picture: render the world once into the capture
     * surface, from the bow with the ship's attitude. Offline screens, paused
     * games and frames before the next picture is due render nothing.
     */
    private static void picture(float partial) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        VoidShip ship = player == null || mc.f_91073_ == null || mc.m_91104_()
                ? null : helmShip(player);
        if (ship == null) {
            // A showing value of -1 switches off the panel, the windows and the full view
            // together.
            showing = -1;
            return;
        }
        offline = ShipModules.Rules.screenOffline(ship.qi());
        if (offline) {
            // An offline screen still records its ship, so the dark face is drawn. It returns
            // before any capture, leaving the surface unchanged.
            showing = ship.m_19879_();
            return;
        }
        long now = Util.m_137550_();
        // Captures are throttled by elapsed milliseconds. A different ship at the helm always gets
        // a fresh picture at once.
        if (showing == ship.m_19879_()
                && !ShipModules.Rules.screenDue(now - lastPicture)) {
            return;
        }
        // Stamped before rendering, so a capture that throws is still throttled instead of retried
        // every frame.
        lastPicture = now;

        int w = 320;
        // The width is fixed and the height follows the window's shape. The surface is resized
        // only when either side differs.
        int h = ShipModules.Rules.screenHeight(mc.m_91268_().m_85441_(), mc.m_91268_().m_85442_());
        if (target == null) {
            target = new TextureTarget(w, h, true, Minecraft.f_91002_);
        } else if (target.f_83915_ != w || target.f_83916_ != h) {
            target.m_83941_(w, h, Minecraft.f_91002_);
        }
        if (texture == null) {
            texture = new FeedTexture();
            mc.m_91097_().m_118495_(FEED, texture);
        }
        // Re-pointed on every capture because a resize may give the surface a new texture id.
        texture.show(target.m_83975_());
        // A marker left from an earlier level is replaced rather than moved.
        if (eye == null || eye.m_9236_() != mc.f_91073_) {
            eye = new Marker(EntityType.f_147036_, mc.f_91073_);
        }

        // The bow camera's world place and view, turned with the ship.
        double[] q = ship.attitude(partial);
        Vec3 at = ship.m_20318_(partial);
        // The bow eye sits at boxHeight + 1.5 up and half the box length + 0.5 forward, turned by
        // the attitude. A box length of 10 puts it 5.5 ahead of the ship's position.
        double[] bow = ShipAttitude.toWorld(q, 0,
                ship.kind.boxHeight() + 1.5, ship.kind.boxLength() / 2.0 + 0.5);
        eyeView = ShipAttitude.view(q, 0, 0);
        eye.m_6034_(at.f_82479_ + bow[0], at.f_82480_ + bow[1], at.f_82481_ + bow[2]);
        // Previous position and angles equal the current ones, so partial-tick blending cannot
        // slide the eye from an old spot.
        eye.f_19854_ = eye.m_20185_();
        eye.f_19855_ = eye.m_20186_();
        eye.f_19856_ = eye.m_20189_();
        eye.m_146922_((float) eyeView[0]);
        eye.f_19859_ = eye.m_146908_();
        eye.m_146926_((float) eyeView[1]);
        eye.f_19860_ = eye.m_146909_();

        RenderTarget main = mc.m_91385_();
        Entity camera = mc.m_91288_();
        CameraType view = mc.f_91066_.m_92176_();
        boolean hideGui = mc.f_91066_.f_92062_;
        // The finally block restores the camera, options and main target even when the world
        // render throws.
        try {
            taking = true;
            // The surface is cleared to opaque black before rendering.
            target.m_83931_(0, 0, 0, 1);
            target.m_83954_(Minecraft.f_91002_);
            target.m_83947_(true);
            mc.f_91075_ = eye;
            mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
            mc.f_91066_.f_92062_ = true;
            // Both of these are switched off for the capture. The finally block switches them back
            // on unconditionally.
            mc.f_91063_.m_172736_(false);
            mc.f_91063_.m_172775_(false);
            mc.f_91063_.m_109089_(partial, Util.m_137569_(), new com.mojang.blaze3d.vertex.PoseStack());
            // Set only after a completed render, so a failed capture shows nothing.
            showing = ship.m_19879_();
        } finally {
            taking = false;
            // Put the real camera, options and main target back.
            mc.f_91075_ = camera == null ? player : camera;
            mc.f_91066_.m_92157_(view);
            mc.f_91066_.f_92062_ = hideGui;
            mc.f_91063_.m_172736_(true);
            mc.f_91063_.m_172775_(true);
            target.m_83970_(); // unbind the capture surface
            // Drawing for the rest of the frame goes back to the main target.
            main.m_83947_(true);
        }
    }

    /**
     * The standing screen: the capture painted on a panel before the helm
     * seat, in the ship's frame — so a turning ship turns the screen.
     */
    private static void standing(RenderLevelStageEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        // The ship is looked up by id each frame. If it is gone, nothing is drawn.
        if (mc.f_91073_ == null || !(mc.f_91073_.m_6815_(showing) instanceof VoidShip ship)) {
            return;
        }
        if (!offline && (texture == null || target == null)) {
            return;
        }
        float partial = event.getPartialTick();
        double[] q = ship.attitude(partial);
        // Placed from the shape's first seat. An empty seat list throws, and the draw is skipped
        // under FailSoft.
        double[] seat = ShipDeck.seat(ship.shape().seats.get(0));
        double[] place = ShipAttitude.toWorld(q, seat[0], seat[1] + 0.2,
                seat[2] + 1.5);
        Vec3 cam = event.getCamera().m_90583_();
        // The pose stack at this stage is camera-relative, so the camera position is subtracted.
        Vec3 at = ship.m_20318_(partial).m_82520_(place[0], place[1], place[2]).m_82546_(cam);

        float half = 0.7F;
        // The panel keeps the capture's aspect. A half-width of 0.7 on a 320×180 surface gives a
        // half-height of 0.39375; the offline face uses the same 16:9 shape.
        float high = offline || target == null
                ? half * 9.0F / 16.0F
                : half * (float) target.f_83916_ / target.f_83915_; // the picture's own shape, undistorted
        PoseStack pose = event.getPoseStack();
        pose.m_85836_();
        pose.m_85837_(at.f_82479_, at.f_82480_, at.f_82481_);
        // The attitude stores w first, while the quaternion constructor takes x, y, z, w.
        pose.m_252781_(new Quaternionf((float) q[1], (float) q[2], (float) q[3], (float) q[0]));
        Matrix4f m = pose.m_85850_().m_252922_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        int light = 0xF000F0;
        if (offline) {
            dark(pose, buffers, half, high, light);
            // Popped before the windows, which push their own pose from the ship's position.
            pose.m_85849_();
            windows(event, ship, q, partial);
            return;
        }
        VertexConsumer vc = buffers.m_6299_(RenderType.m_110497_(FEED));
        // Each corner's u is mirrored against its x. v runs from 0 at the bottom edge to 1 at the
        // top.
        vc.m_252986_(m, half, -high, 0f).m_6122_(255, 255, 255, 255).m_7421_(0, 0).m_85969_(light).m_5752_();
        vc.m_252986_(m, -half, -high, 0f).m_6122_(255, 255, 255, 255).m_7421_(1, 0).m_85969_(light).m_5752_();
        vc.m_252986_(m, -half, high, 0f).m_6122_(255, 255, 255, 255).m_7421_(1, 1).m_85969_(light).m_5752_();
        vc.m_252986_(m, half, high, 0f).m_6122_(255, 255, 255, 255).m_7421_(0, 1).m_85969_(light).m_5752_();
        pose.m_85849_();
        buffers.m_109912_(RenderType.m_110497_(FEED)); // flush the feed before any world drawing
        windows(event, ship, q, partial);
    }

    /**
     * The offline face: a dark panel, drawn from both sides, with the offline
     * word across {@code OFFLINE_SPAN} percent of its width.
     */
    private static void dark(PoseStack pose, MultiBufferSource.BufferSource buffers,
            float half, float high, int light) {
        Matrix4f m = pose.m_85850_().m_252922_();
        VertexConsumer bg = buffers.m_6299_(RenderType.m_269058_());
        float[][] p = {{half, -high}, {-half, -high}, {-half, high}, {half, high}};
        for (int i = 0; i < 4; i++) {
            bg.m_252986_(m, p[i][0], p[i][1], 0f).m_6122_(10, 10, 20, 230).m_85969_(light).m_5752_();
        }
        // The reversed winding gives the back face.
        for (int i = 3; i >= 0; i--) { // the back side, so it shows from either side
            bg.m_252986_(m, p[i][0], p[i][1], 0f).m_6122_(10, 10, 20, 230).m_85969_(light).m_5752_();
        }
        buffers.m_109912_(RenderType.m_269058_());

        Font font = Minecraft.m_91087_().f_91062_;
        Component word = Component.m_237115_(OFFLINE_WORD);
        // The text spans OFFLINE_SPAN percent of the panel. At a half-width of 0.7 that is 0.84
        // units; a 42-pixel word gets 0.02 per pixel. The max keeps a zero-width word from
        // dividing by zero.
        float scale = half * 2f * OFFLINE_SPAN / 100f / Math.max(1, font.m_92852_(word));

        pose.m_85836_();
        pose.m_252880_(0, 0, -0.01f); // a hair in front of the dark panel
        pose.m_252781_(Axis.f_252436_.m_252977_(180f)); // turned so the text reads the right way round
        // Negative y because font coordinates run downward.
        pose.m_85841_(scale, -scale, scale);
        font.m_272077_(word, -font.m_92852_(word) / 2f, -font.f_92710_ / 2f, OFFLINE_COLOUR,
                false, pose.m_85850_().m_252922_(), buffers,
                Font.DisplayMode.NORMAL, 0, light);
        pose.m_85849_();
        // Flushes everything buffered, including the text.
        buffers.m_109911_();
    }

    /**
     * The ship's unrotated glass above the first floor, covered from both
     * sides with the feed — or with a dark tone while the screen is offline.
     */
    private static void windows(RenderLevelStageEvent event, VoidShip ship, double[] q, float partial) {
        ShipShape shape = ship.shape();
        // A shape without a "floor1" spot draws no windows.
        int[] first = shape.spots.get("floor1");
        if (first == null) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        Vec3 base = ship.m_20318_(partial).m_82546_(event.getCamera().m_90583_());
        PoseStack pose = event.getPoseStack();
        pose.m_85836_();
        pose.m_85837_(base.f_82479_, base.f_82480_, base.f_82481_);
        Matrix4f m = pose.m_85850_().m_252922_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        RenderType type = offline
                ? RenderType.m_269058_() : RenderType.m_110497_(FEED);
        VertexConsumer vc = buffers.m_6299_(type);
        // Without a "floor0" spot, the first floor's z serves as the middle.
        int[] middle = shape.spots.getOrDefault("floor0", first);
        for (ShipShape.Cube c : shape.cubes) {
            // Only unrotated glass cubes are covered.
            if (!"glass".equals(c.kind()) || c.rx() != 0 || c.ry() != 0 || c.rz() != 0) {
                continue;
            }
            double x0 = c.px() + c.x(), x1 = x0 + c.w();
            double z0 = c.pz() + c.z(), z1 = z0 + c.d();
            // Shape y runs downward, so it is negated: y1 is the top and y0 = y1 − h.
            double y1 = -(c.py() + c.y()), y0 = y1 - c.h();
            if (y0 < first[1]) {
                continue; // below the first floor: no screen there
            }
            // The quad stands a tenth outside the glass's outer face: across
            // x for pieces longer in z, else across z, on the side facing
            // away from the ship's middle.
            double[][] corners;
            if (c.w() <= c.d()) {
                // The x side is chosen against 0, but the z side against the middle floor's z.
                double x = (x0 + x1) / 2 > 0 ? x1 + 0.1 : x0 - 0.1;
                corners = new double[][] {{x, y0, z0}, {x, y0, z1}, {x, y1, z1}, {x, y1, z0}};
            } else {
                double z = (z0 + z1) / 2 > middle[2] ? z1 + 0.1 : z0 - 0.1;
                corners = new double[][] {{x0, y0, z}, {x1, y0, z}, {x1, y1, z}, {x0, y1, z}};
            }
            float[][] w = new float[4][];
            for (int i = 0; i < 4; i++) {
                double[] at = ShipAttitude.toWorld(q, ShipDeck.blocks(corners[i][0]),
                        ShipDeck.blocks(corners[i][1]), ShipDeck.blocks(corners[i][2]));
                w[i] = new float[] {(float) at[0], (float) at[1], (float) at[2]};
            }
            int light = 0xF000F0;
            float[][] uv = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};
            // Every window shows the whole capture, stretched to its own size.
            for (int i = 0; i < 4; i++) {
                if (offline) {
                    vc.m_252986_(m, w[i][0], w[i][1], w[i][2]).m_6122_(10, 10, 20, 200).m_85969_(light).m_5752_();
                } else {
                    vc.m_252986_(m, w[i][0], w[i][1], w[i][2]).m_6122_(255, 255, 255, 255)
                            .m_7421_(uv[i][0], uv[i][1]).m_85969_(light).m_5752_();
                }
            }
            for (int i = 3; i >= 0; i--) {
                if (offline) {
                    vc.m_252986_(m, w[i][0], w[i][1], w[i][2]).m_6122_(10, 10, 20, 200).m_85969_(light).m_5752_();
                } else {
                    vc.m_252986_(m, w[i][0], w[i][1], w[i][2]).m_6122_(255, 255, 255, 255)
                            .m_7421_(uv[i][0], uv[i][1]).m_85969_(light).m_5752_();
                }
            }
        }
        pose.m_85849_();
        // All windows go out in one batch of a single render type.
        buffers.m_109912_(type);
    }

    /**
     * The pilot's full view: while seated at a helm whose screen fills the
     * view, the bow-camera capture is drawn over the whole screen, below all
     * other overlays.
     */
    public static void fill(ForgeGui gui, GuiGraphics g, float partialTick, int width, int height) {
        FailSoft.run(FEATURE, "filling the pilot's view with the bow camera's",
                () -> fillView(width, height));
    }

    private static void fillView(int width, int height) {
        Minecraft mc = Minecraft.m_91087_();
        // Hiding the GUI also hides the full view. An offline screen never fills it.
        if (mc.f_91074_ == null || showing < 0 || offline || target == null
                || mc.f_91066_.f_92062_) {
            return;
        }
        VoidShip ship = helmShip(mc.f_91074_);
        // Only the ship being shown may fill the view, so a capture taken from another ship is
        // never drawn.
        if (ship == null || ship.m_19879_() != showing) {
            return;
        }
        CompoundTag t = ship.systemsTag();
        if (!ShipModules.Rules.screenFills(t.m_128451_("Fit"),
                t.m_128451_("Set"), true)) {
            return;
        }
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderTexture(0, target.m_83975_());
        RenderSystem.setShaderColor(1, 1, 1, 1);
        BufferBuilder b = Tesselator.m_85913_().m_85915_();
        b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
        // The top of the screen (y = 0) takes v = 1, so the picture reads upright.
        b.m_5483_(0, height, 0).m_7421_(0, 0).m_5752_();
        b.m_5483_(width, height, 0).m_7421_(1, 0).m_5752_();
        b.m_5483_(width, 0, 0).m_7421_(1, 1).m_5752_();
        b.m_5483_(0, 0, 0).m_7421_(0, 1).m_5752_();
        Tesselator.m_85913_().m_85914_();
    }

    /** The capture surface wrapped as a plain texture under {@link #FEED}. */
    static final class FeedTexture extends AbstractTexture {

        /**
         * This only points at the surface's existing texture id; no pixels are copied.
         */
        void show(int glId) {
            this.f_117950_ = glId;
        }

        @Override
        public void m_6704_(ResourceManager manager) {
            // No resource to load — the texture is the capture, nothing more.
        }

        @Override
        public void m_117964_() {
            this.f_117950_ = -1; // never delete a surface this class does not own
        }
    }
}
