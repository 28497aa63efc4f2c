/*
 * Drives the mod's client-side drawing, particles and manual pages through the launcher's booted
 * game, with a server player logged in for each test and entities placed on the client level. The
 * helper framed adds an entity to the client level, draws one whole frame into a Posed stack, and
 * returns the frame's vertices by render type, relative to the entity. Posed records every scale
 * and move the renderers ask for, so tests compare those records, along with textures and vertex
 * counts, against the numbers from the rules classes. Each test logs its player out in a finally
 * block, and after every test FailSoft.down() must be empty.
 */
package com.teldavo.voidincursion.client;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;
import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.alloy.AlloyContent;
import com.teldavo.voidincursion.beasts.PengBird;
import com.teldavo.voidincursion.beasts.QiEater;
import com.teldavo.voidincursion.beasts.StarJelly;
import com.teldavo.voidincursion.beasts.VoidBeasts;
import com.teldavo.voidincursion.beasts.client.VoidBeastsClient;
import com.teldavo.voidincursion.combat.FormationMine;
import com.teldavo.voidincursion.combat.HuntersMark;
import com.teldavo.voidincursion.combat.Mines;
import com.teldavo.voidincursion.combat.Shrapnel;
import com.teldavo.voidincursion.combat.VoidCombatRules;
import com.teldavo.voidincursion.combat.client.MineRenderer;
import com.teldavo.voidincursion.config.VoidIncursionClientConfig;
import com.teldavo.voidincursion.hazards.GasRegions;
import com.teldavo.voidincursion.kin.KinRules;
import com.teldavo.voidincursion.kin.KinSettings;
import com.teldavo.voidincursion.kin.KinYoung;
import com.teldavo.voidincursion.rift.RiftAnchor;
import com.teldavo.voidincursion.rift.RiftLord;
import com.teldavo.voidincursion.rift.RiftLords;
import com.teldavo.voidincursion.rift.VoidRift;
import com.teldavo.voidincursion.rift.VoidRifts;
import com.teldavo.voidincursion.rift.client.RiftClient;
import com.teldavo.voidincursion.rift.client.RiftLordRenderer;
import com.teldavo.voidincursion.world.folk.TreehouseFolk;
import com.teldavo.voidincursion.world.folk.TreehouseFolks;
import com.teldavo.voidincursion.world.folk.client.TreehouseFolkClient;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Launcher;

/** Other areas' client jobs (CO13, CO14, BE16, HZ6, RI15, WO10, KI10, KI11) on the launcher's client side; x = 16500..16999, z = 16500. */
public class AreaClientJobsTest {

    /**
     * Joined to level names such as space and io to build the level keys passed to
     * Launcher.levelKey.
     */
    static final String NS = "teldavo_void_incursion:";
    /**
     * Players log in on this row, and entities are placed a few blocks off it.
     */
    static final int Z = 16500;

    /**
     * Both boots run once before any test, because every test uses a server player from
     * Launcher.login together with the client's Minecraft.
     */
    @BeforeAll
    static void boot() {
        Launcher.boot(false);
        Launcher.boot(true);
    }

    /**
     * Anything left in FailSoft.down() fails the test, even when all its own asserts passed.
     */
    @AfterEach
    void nothingStoodDown() {
        assertEquals(Set.of(), FailSoft.down());
    }

    /** A pose stack that keeps the scales and moves asked of it. */
    static final class Posed extends PoseStack {
        /**
         * Each scale asked for, in call order, including the ones a renderer adds itself, such as
         * -1, -1, 1.
         */
        final List<List<Float>> scales = new ArrayList<>();
        final List<Vec3> moves = new ArrayList<>();

        /**
         * Records the three factors and then calls super, so the pose still changes as it normally
         * would.
         */
        @Override
        public void m_85841_(float x, float y, float z) {
            scales.add(List.of(x, y, z));
            super.m_85841_(x, y, z);
        }

        @Override
        public void m_85837_(double x, double y, double z) {
            // Each move is kept as a Vec3. Tests read the last one as the latest thing placed in
            // the frame.
            moves.add(new Vec3(x, y, z));
            super.m_85837_(x, y, z);
        }

        /**
         * Only a uniform scale matches, so the -1, -1, 1 scale a renderer adds never counts as
         * scaled(1).
         */
        boolean scaled(float by) {
            return scales.contains(List.of(by, by, by));
        }
    }

    static final int LIGHT = 0xF000F0;

    /**
     * One frame of the game drawn at a tick's end with this entity in the client level (standing where it is since its
     * last tick);
     * gives the vertices (x, y, z, alpha) it put on the screen by render type, taken from the camera's place to the
     * entity's own.
     */
    static Map<RenderType, List<float[]>> framed(Entity entity, PoseStack pose) {
        Minecraft mc = Minecraft.m_91087_();
        entity.m_146867_();
        client().m_7967_(entity);
        try {
            mc.f_91063_.m_109089_(1f, 0L, pose);
        } finally {
            entity.m_146870_();
        }
        // This is the offset from the camera to the entity. Subtracting it turns camera-relative
        // vertices into entity-relative ones, so a vertex drawn at the entity's own place comes
        // back near 0, 0, 0.
        Vec3 off = entity.m_20182_().m_82546_(mc.f_91063_.m_109153_().m_90583_());
        Map<RenderType, List<float[]>> shown = new LinkedHashMap<>();
        // A LinkedHashMap keeps the render types in the order shown() reports them. Only x, y and
        // z are shifted; the fourth value, alpha, is copied unchanged.
        mc.m_91269_().m_110104_().shown().forEach((type, vertices) -> shown.put(type, vertices.stream().map(v -> new float[] {
                (float) (v[0] - off.f_82479_), (float) (v[1] - off.f_82480_), (float) (v[2] - off.f_82481_), v[3]}).toList()));
        return shown;
    }

    /**
     * Whichever renderer the game's dispatcher picks for this entity. Tests cast the result when
     * they need a concrete class.
     */
    static <T extends Entity> EntityRenderer<? super T> renderer(T entity) {
        return Minecraft.m_91087_().m_91290_().m_114382_(entity);
    }

    /** Whether the mod ships this texture, where the game's resource packs look for it. */
    public static boolean shipped(ResourceLocation texture) {
        // teldavo_void_incursion:textures/entity/lamp_jelly.png is looked for at
        // /assets/teldavo_void_incursion/textures/entity/lamp_jelly.png on the test classpath.
        return AreaClientJobsTest.class.getResource("/assets/" + texture.m_135827_() + "/" + texture.m_135815_()) != null;
    }

    static <T extends Entity> T at(T entity, double x, double z) {
        // Places the entity at height 100 at the given x and z and returns it, so creating and
        // placing fit in one expression.
        entity.m_6034_(x, 100, z);
        return entity;
    }

    static ClientLevel client() {
        return Minecraft.m_91087_().f_91073_;
    }

    static int blockLight(int packed) {
        // Takes bits 4 to 7 of a packed light value, so 240 gives 15.
        return packed >> 4 & 0xF;
    }

    /** CO9: a mine revealed on the server glows on the client too (glowing is a synced flag), so it is drawn for all. */
    @Test
    void co9_aRevealedMineGlowsOnTheClient() {
        ServerPlayer sp = Launcher.login("i16c_glow", Launcher.levelKey(NS + "space"), new BlockPos(16850, 100, Z));
        var mine = com.teldavo.voidincursion.combat.Mines.TYPE.get().m_20615_(Launcher.level(Launcher.levelKey(NS + "space")));
        // Before the flag is set on the server's mine, the client's copy shows no glow, so the
        // later true can only come from that change.
        assertFalse(Launcher.show(mine).m_142038_());
        mine.m_146915_(true); // what the void sense does to a mine it finds
        assertTrue(Launcher.show(mine).m_142038_());
        Launcher.logout(sp);
    }

    // ---- CO13 lead marker

    @Test
    void co13_holdingAMarkInSpaceTheLeadMarkerIsDrawnWhereAThrowMeetsAMovingFoe() {
        ServerPlayer sp = Launcher.login("i16c_aimer", Launcher.levelKey(NS + "space"), new BlockPos(16800, 100, Z));
        LocalPlayer me = Minecraft.m_91087_().f_91074_;
        me.m_146922_(0f); // facing +z
        me.m_146926_(0f);
        Launcher.ticks(1); // empty-handed: no mark
        Rabbit foe = EntityType.f_20567_.m_20615_(Launcher.level(Launcher.levelKey(NS + "space")));
        // The foe starts 20 blocks straight ahead of the player, who faces +z.
        foe.m_6034_(16800.5, 100, Z + 20.5);
        Rabbit seen = Launcher.show(foe);
        me.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(HuntersMark.ITEM.get()));
        try {
            // 1.5 blocks along x, spread over three ticks, is the 0.5 blocks a tick used as the
            // foe's speed below.
            foe.m_6034_(16802.0, 100, Z + 20.5);
            Launcher.show(foe); // the server's move, which the client spreads over three ticks
            Launcher.ticks(1); // half a block across
            Posed pose = new Posed();
            var buffers = Minecraft.m_91087_().m_91269_().m_110104_();
            // The vertex count before the frame, so the difference counts only what this frame
            // adds.
            int drawn = buffers.drawn();
            Minecraft.m_91087_().f_91063_.m_109089_(1f, 0L, pose);
            Camera camera = Minecraft.m_91087_().f_91063_.m_109153_();
            Vec3 eye = me.m_146892_();
            Vec3 at = seen.m_20191_().m_82399_();
            // The ticks until a throw meets the foe come from the offset from eye to foe, the
            // foe's speed of 0.5 along x, and 2.0.
            double ticks = VoidCombatRules.leadTicks(at.f_82479_ - eye.f_82479_, at.f_82480_ - eye.f_82480_,
                    at.f_82481_ - eye.f_82481_, 0.5, 0, 0, 2.0);
            assertTrue(ticks > 0);
            double[] lead = VoidCombatRules.leadPoint(at.f_82479_, at.f_82480_, at.f_82481_, 0.5, 0, 0, ticks);
            // Pose moves are relative to the camera, so the lead point is shifted by the camera's
            // place before comparing.
            Vec3 expected = new Vec3(lead[0], lead[1], lead[2]).m_82546_(camera.m_90583_());
            Vec3 mark = pose.moves.get(pose.moves.size() - 1); // its stage comes after the foe is drawn
            assertEquals(0, mark.m_82554_(expected), 1e-6, "the mark sits ahead of the foe, seen from the camera");
            assertEquals(8, buffers.drawn() - drawn, "a diamond of four lines");
            assertEquals(1, pose.depth(), "the pose is given back as it came");

            me.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            Launcher.ticks(1);
            Posed after = new Posed();
            Minecraft.m_91087_().f_91063_.m_109089_(1f, 0L, after);
            // This count holds only if the foe's own drawing makes the same number of moves in
            // both frames.
            assertEquals(pose.moves.size() - 1, after.moves.size(), "nothing held, no mark (the foe alone is drawn)");
        } finally {
            // The hand is emptied again in finally, so a failed assert doesn't leave the mark
            // held.
            me.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            Launcher.logout(sp);
        }
    }

    // ---- CO14 combat renderers

    @Test
    void co14_thrownTalismansShardsHooksAndMinesGetTheirRenderersAndAMineShowsOnlyWhileItGlows() {
        ServerPlayer sp = Launcher.login("i16c_miner", Launcher.OVERWORLD, new BlockPos(16550, 100, Z));
        try {
            var renderers = Minecraft.m_91087_().m_91290_().renderers();
            for (EntityType<?> type : List.of(Shrapnel.THROWN.get(), Shrapnel.SHARDS.get(), Shrapnel.HOOK.get(), HuntersMark.THROWN.get())) {
                assertInstanceOf(ThrownItemRenderer.class, renderers.get(type), type.toString());
            }
            assertInstanceOf(MineRenderer.class, renderers.get(Mines.TYPE.get()));
            Posed hidden = new Posed();
            framed(at(Mines.TYPE.get().m_20615_(client()), 16550.5, Z + 5.5), hidden);
            assertEquals(List.of(), hidden.scales, "an unseen mine laid by someone else stays hidden");
            // This is the same mine at the same spot, differing only by the glowing flag set next,
            // so that flag alone decides whether it is drawn.
            FormationMine glowing = at(Mines.TYPE.get().m_20615_(client()), 16550.5, Z + 5.5);
            glowing.m_146915_(true);
            Posed shown = new Posed();
            framed(glowing, shown);
            assertTrue(shown.scaled(1f), "a glowing mine is drawn");
        } finally {
            Launcher.logout(sp);
        }
    }

    // ---- BE16 beast renderers

    @Test
    void be16_eachVoidBeastGetsItsRendererDrawnWithItsSkinSizeAndGlow() {
        assertTrue(Launcher.subscribers().contains(VoidBeastsClient.class));
        ServerPlayer sp = Launcher.login("i16c_beasts", Launcher.levelKey(NS + "space"), new BlockPos(16600, 100, Z));
        try {
            for (EntityType<?> type : List.of(VoidBeasts.STAR_JELLY.get(), VoidBeasts.KUN.get(), VoidBeasts.PENG.get(),
                    VoidBeasts.GRAVITY_LEECH.get(), VoidBeasts.QI_EATER.get(), VoidBeasts.JADE_RABBIT.get(),
                    VoidBeasts.COMET_SPARROW.get())) {
                Entity beast = at(type.m_20615_(client()), 16600.5, Z + 5.5);
                ResourceLocation skin = renderer(beast).m_5478_(beast);
                // The expected skin is textures/entity/ followed by the type's registry path and
                // .png, so renaming a type in the registry also needs a renamed texture.
                assertEquals(new ResourceLocation("teldavo_void_incursion", "textures/entity/"
                        + ForgeRegistries.ENTITY_TYPES.getKey(type).m_135815_() + ".png"), skin);
                // Drawn in its skin means that at least one render type used in the frame carries
                // that texture.
                assertTrue(framed(beast, new Posed()).keySet().stream().anyMatch(t -> skin.equals(t.texture())), "drawn in its skin: " + type);
                assertTrue(shipped(skin), "its skin is shipped: " + skin);
            }

            StarJelly lamp = at(VoidBeasts.STAR_JELLY.get().m_20615_(client()), 16600.5, Z + 5.5);
            // The jelly is saved to a tag, given an Owner, and loaded back, so its owner is set
            // without any setter.
            CompoundTag saved = lamp.m_20240_(new CompoundTag());
            saved.m_128362_("Owner", UUID.randomUUID()); // a tamed one, as it comes from its chunk
            lamp.m_20258_(saved);
            ResourceLocation lampSkin = new ResourceLocation("teldavo_void_incursion", "textures/entity/lamp_jelly.png");
            // The set has exactly one render type, so the lamp draws nothing with the plain star
            // jelly skin.
            assertEquals(Set.of(RenderType.m_234338_(lampSkin)), framed(lamp, new Posed()).keySet(), "a lamp jelly glows in its own skin");
            assertTrue(shipped(lampSkin));
            var dispatcher = Minecraft.m_91087_().m_91290_();
            // Packed light at partial tick 0. blockLight reads 15 from it, the most that four bits
            // can hold.
            assertEquals(15, blockLight(dispatcher.m_114394_(lamp, 0f)));
            assertEquals(10, blockLight(dispatcher.m_114394_(VoidBeasts.GRAVITY_LEECH.get().m_20615_(client()), 0f)),
                    "a leech glows at least 10");
            assertEquals(0, blockLight(dispatcher.m_114394_(VoidBeasts.JADE_RABBIT.get().m_20615_(client()), 0f)),
                    "a rabbit has no glow of its own");

            PengBird peng = at(VoidBeasts.PENG.get().m_20615_(client()), 16600.5, Z + 5.5);
            peng.m_33108_(4);
            Posed pengPose = new Posed();
            framed(peng, pengPose);
            assertTrue(pengPose.scaled(1.6f), "size 4 draws at 1 + 0.15 x 4");
            QiEater eater = at(VoidBeasts.QI_EATER.get().m_20615_(client()), 16600.5, Z + 5.5);
            Posed eaterPose = new Posed();
            framed(eater, eaterPose);
            // The scale follows the eater's size: a size of 50 would give 2.0 × 50 / 100 = 1.0.
            assertTrue(eaterPose.scaled(2.0f * eater.size() / 100f));
            Posed kunPose = new Posed();
            framed(at(VoidBeasts.KUN.get().m_20615_(client()), 16600.5, Z + 5.5), kunPose);
            assertTrue(kunPose.scaled(20f), "a kun is a salmon twenty times over");
        } finally {
            Launcher.logout(sp);
        }
    }

    // ---- HZ6 gas haze

    @Test
    void hz6_overIosGasTheHazeRisesEveryTenthTickOnlyFromTheGasesGround() {
        int[] figures = GasRegions.told;
        int[] region = null;
        // Steps along the row one CELL figure at a time until regionAt finds an io region.
        // region[0] and region[1] are then used as its middle and region[2] as its reach r.
        for (int x = 16500; region == null && x < 17000; x += figures[GasRegions.Rules.CELL])
            region = GasRegions.Rules.regionAt("io", x, Z, figures);
        assertNotNull(region, "a gas region in the row");
        ServerPlayer sp = Launcher.login("i16c_hazy", Launcher.levelKey(NS + "io"), new BlockPos(region[0], 70, region[1]));
        sp.setGameMode(ServerPlayer.Mode.CREATIVE);
        try {
            ClientLevel level = client();
            int r = region[2];
            // The world's ground as its chunks reach the client: sulfur-yellow west of the middle, plain stone east.
            for (int dx = -r - 1; dx <= r + 1; dx++) {
                for (int dz = -r - 1; dz <= r + 1; dz++) {
                    level.m_46597_(new BlockPos(region[0] + dx, 63, region[1] + dz),
                            (dx < 0 ? Blocks.YELLOW_TERRACOTTA : Blocks.f_50069_).m_49966_());
                }
            }
            level.m_46738_(1001); // the server's time as told: not a tenth tick
            // Particles shown so far; the haze is whatever is added after this count.
            int before = level.shown().size();
            Launcher.ticks(1);
            assertEquals(before, level.shown().size(), "no haze between the tenth ticks");
            // 1000 divides by ten, so this tick may show haze.
            level.m_46738_(1000);
            Launcher.ticks(1);
            List<ClientLevel.Shown> haze = level.shown().subList(before, level.shown().size());
            assertFalse(haze.isEmpty());
            assertTrue(haze.size() <= VoidIncursionClientConfig.gasHazeDensity());
            GasRegions.Rules.Gas gas = GasRegions.Rules.gasOf("io");
            for (ClientLevel.Shown mote : haze) {
                DustParticleOptions dust = assertInstanceOf(DustParticleOptions.class, mote.options());
                // Red comes from bits 16 to 23 of the gas colour and blue from its low byte, each
                // divided by 255. Green is not checked.
                assertEquals(((gas.colour() >> 16) & 0xFF) / 255f, dust.m_252837_().x(), 1e-6);
                assertEquals((gas.colour() & 0xFF) / 255f, dust.m_252837_().z(), 1e-6);
                assertEquals(3.0f, dust.m_175813_());
                // x below region[0] means only west of the middle, where the yellow ground was
                // laid.
                assertTrue(Math.floor(mote.x()) < region[0], "only over the gas's own ground");
                assertTrue(GasRegions.Rules.inside((int) Math.floor(mote.x()), (int) Math.floor(mote.z()), region));
                // Motes start just above the ground at 63: from y 64 up to, but not reaching, 64
                // plus the DEPTH figure.
                assertTrue(mote.y() >= 64 && mote.y() < 64 + figures[GasRegions.Rules.DEPTH]);
                assertEquals(0.01, mote.dy());
            }
        } finally {
            Launcher.logout(sp);
        }
    }

    // ---- RI15 rift, anchor and Lord renderers

    @Test
    void ri15_riftsAnchorsAndTheLordAreDrawnTheTearGrowingWithItsStageAndTheTetherReachingTheRift() {
        assertTrue(Launcher.subscribers().contains(RiftClient.class));
        ServerPlayer sp = Launcher.login("i16c_rifts", Launcher.levelKey(NS + "space"), new BlockPos(16700, 100, Z));
        try {
            VoidRift rift = at(VoidRifts.RIFT.get().m_20615_(client()), 16700.5, Z + 5.5);
            // Stage is set by saving the rift to a tag, changing the tag and loading it back.
            CompoundTag tag = rift.m_20240_(new CompoundTag());
            tag.m_128405_("Stage", 2);
            rift.m_20258_(tag);
            List<float[]> tear = framed(rift, new Posed()).get(RenderType.m_110502_());
            // 3 × 20 × 2 × 8 = 960 vertices.
            assertEquals(3 * 20 * 2 * 8, tear.size(), "glow, tear and core: twenty rows a side, both windings");
            // Heights are measured from half the rift's height, because framed gives vertices
            // relative to the rift's own place.
            float mid = rift.m_20206_() / 2f;
            float high = 0, wide = 0;
            for (float[] v : tear) {
                high = Math.max(high, Math.abs(v[1] - mid));
                wide = Math.max(wide, Math.abs(v[0]));
            }
            // 10 × 1.5 × 1.8 / 2 = 13.5 blocks above or below the middle, and 3 × 1.5 × 1.8 / 2 =
            // 4.05 blocks to either side.
            assertEquals(10f * 1.5f * 1.8f / 2f, high, 1e-4, "stage two: half again as tall, the glow 180 %");
            assertEquals(3f * 1.5f * 1.8f / 2f, wide, 1e-4);

            RiftAnchor anchor = VoidRifts.ANCHOR.get().m_20615_(client());
            anchor.m_6034_(16710.5, 100, Z + 0.5);
            CompoundTag held = anchor.m_20240_(new CompoundTag());
            // The tethered rift is at 16700, 110, Z, ten blocks west of the anchor and ten blocks
            // up.
            held.m_128405_("RiftX", 16700);
            held.m_128405_("RiftY", 110);
            held.m_128405_("RiftZ", Z);
            anchor.m_20258_(held);
            List<float[]> tether = framed(anchor, new Posed()).get(RenderType.m_110502_());
            assertEquals(16, tether.size(), "two crossed strips, both windings");
            Vec3 far = Vec3.f_82478_;
            int n = 0;
            for (float[] v : tether) {
                // Vertices with alpha under 100 are taken as the rift end, and their mean must
                // land on that end.
                if (v[3] < 100) { // the faded rift end
                    far = far.m_82520_(v[0], v[1], v[2]);
                    n++;
                }
            }
            assertEquals(8, n);
            // Relative to the anchor, the end is at 16700.5 - 16710.5 = -10 along x and 115 - 100
            // = 15 up. z is 0 because both sit at Z + 0.5.
            assertEquals(0, far.m_82490_(1.0 / n).m_82554_(new Vec3(16700.5 - 16710.5, 115 - 100, 0)), 1e-4,
                    "the tether ends five above the rift's middle");

            RiftLord lord = at(RiftLords.LORD.get().m_20615_(client()), 16700.5, Z + 5.5);
            RiftLordRenderer lordRenderer = (RiftLordRenderer) renderer(lord);
            Posed lordPose = new Posed();
            var lordDrawn = framed(lord, lordPose);
            assertTrue(lordPose.scaled(3f), "the Lord and its throne at three times");
            assertTrue(lordDrawn.containsKey(RenderType.m_110488_(
                    new ResourceLocation("teldavo_void_incursion", "textures/entity/rift_lord_eyes.png"))), "the eyes glow");
            // Render types without a texture are skipped.
            assertTrue(lordDrawn.keySet().stream().allMatch(t -> t.texture() == null || shipped(t.texture())), "the Lord's skins are shipped");
            assertTrue(lordRenderer.m_7200_().f_102609_, "seated");
            assertEquals(-0.4f, lordRenderer.m_7200_().f_102811_.f_104203_);
            assertEquals(0.1f, lordRenderer.m_7200_().f_102811_.f_104205_);
            assertEquals(-0.1f, lordRenderer.m_7200_().f_102812_.f_104205_);
        } finally {
            Launcher.logout(sp);
        }
    }

    // ---- WO10 the folk's renderer

    @Test
    void wo10_theFolkAreDrawnWithThePlayerModelInTheirLooksSkin() {
        assertTrue(Launcher.subscribers().contains(TreehouseFolkClient.class));
        ServerPlayer sp = Launcher.login("i16c_folk", Launcher.OVERWORLD, new BlockPos(16900, 100, Z));
        try {
            BlockPos home = new BlockPos(16900, 100, Z + 4);
            // Looks 3, 12 and -1 wrap by floorMod to skins 3, 2 and 9, so looks outside the range
            // still pick a shipped skin.
            for (int look : new int[] {3, 12, -1}) {
                TreehouseFolk folk = at(TreehouseFolks.FOLK.get().m_20615_(client()), 16900.5, Z + 5.5);
                folk.settle(home, look, home, 20, new long[0], 100, 20);
                ResourceLocation skin = new ResourceLocation("teldavo_void_incursion",
                        "textures/entity/treehouse_folk/look_" + Math.floorMod(look, TreehouseFolks.LOOKS) + ".png");
                assertEquals(skin, renderer(folk).m_5478_(folk));
                assertTrue(framed(folk, new Posed()).keySet().stream().anyMatch(t -> skin.equals(t.texture())));
                assertTrue(shipped(skin));
            }
            // Ten is the number the floorMod above wraps by.
            assertEquals(10, TreehouseFolks.LOOKS);
        } finally {
            Launcher.logout(sp);
        }
    }

    // ---- KI10 young drawn small

    @Test
    void ki10_aYoungOfAKindDrawnSmallIsDrawnAtTheYoungScaleAndAnAdultAsItIs() {
        ServerPlayer sp = Launcher.login("i16c_kin", Launcher.OVERWORLD, new BlockPos(16980, 100, Z));
        try {
            float s = KinRules.youngScale();
            Rabbit young = at(EntityType.f_20567_.m_20615_(client()), 16980.5, Z + 5.5);
            young.m_6863_(true);
            assertTrue(KinYoung.drawnSmall(young));
            Posed pose = new Posed();
            framed(young, pose);
            // The adult case shows that -1, -1, 1 is the renderer's own scale. The young therefore
            // adds only s, s, s before it.
            assertEquals(List.of(List.of(s, s, s), List.of(-1f, -1f, 1f)), pose.scales, "its renderer draws within the young's scale");
            assertEquals(1, pose.depth(), "put back after");
            Posed adult = new Posed();
            framed(at(EntityType.f_20567_.m_20615_(client()), 16980.5, Z + 5.5), adult);
            assertEquals(List.of(List.of(-1f, -1f, 1f)), adult.scales, "an adult is drawn as it is");
        } finally {
            Launcher.logout(sp);
        }
    }

    // ---- KI11 the kin chapter of the manual

    @SuppressWarnings("unchecked")
    static <T> T kinSetting(String name) throws Exception {
        Field f = KinSettings.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(null);
    }

    /** Opens the manual on the client as its reader does, and gives the text of the page under a title key. */
    static Component opened(LocalPlayer reader, String title) {
        ItemStack book = new ItemStack(AlloyContent.MANUAL.get());
        reader.m_21008_(InteractionHand.MAIN_HAND, book);
        // Using the book on the client is what opens the screen that is checked next.
        book.m_41682_(client(), reader, InteractionHand.MAIN_HAND);
        BookViewScreen screen = assertInstanceOf(BookViewScreen.class, Minecraft.m_91087_().f_91080_);
        try {
            // Pages are turned one at a time, and the loop ends when m_98275_ returns false for
            // the next page.
            do {
                Component page = (Component) screen.pageText();
                // A page matches when its first part is translatable with the key for this title.
                // Its third part, index 2, is the text that is returned.
                if (!page.m_7360_().isEmpty() && page.m_7360_().get(0).m_214077_() instanceof TranslatableContents t
                        && t.m_237508_().equals("manual.teldavo_void_incursion.kin." + title)) {
                    return page.m_7360_().get(2);
                }
            } while (screen.m_98275_(screen.page() + 1));
            throw new AssertionError("no page " + title);
        } finally {
            // Whether or not the page was found, m_91152_ is given null and the hand is emptied,
            // so each opening starts the same way.
            Minecraft.m_91087_().m_91152_(null);
            reader.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        }
    }

    static Object[] args(Component text) {
        // Throws ClassCastException if the text is not translatable.
        return ((TranslatableContents) text.m_214077_()).m_237523_();
    }

    @Test
    void ki11_theManualsKinChapterShowsTheSettingsAsTheyStandWhenOpened() throws Exception {
        ServerPlayer sp = Launcher.login("i16c_reader", Launcher.OVERWORLD, new BlockPos(16950, 100, Z));
        LocalPlayer reader = Minecraft.m_91087_().f_91074_;
        ForgeConfigSpec.IntValue grudge = kinSetting("grudgeMinutes");
        ForgeConfigSpec.IntValue warning = kinSetting("warningTicks");
        // The values from before the test, put back in finally so later tests see them unchanged.
        int grudgeWas = grudge.get(), warningWas = warning.get();
        try {
            assertArrayEquals(new Object[] {KinSettings.growthMinutes(), KinSettings.youngCap(), 40},
                    args(opened(reader, "title")), "births: growth, cap, and the 40 blocks the young are counted in");
            assertArrayEquals(new Object[] {KinSettings.beastReach()}, args(opened(reader, "milder.title")));

            grudge.set(0);
            // 50 ticks is 2.5 seconds at 20 ticks a second, and the page shows 2.
            warning.set(50);
            Object[] fierce = args(opened(reader, "fierce.title"));
            assertEquals(List.of(KinSettings.guardReach(), 2, KinSettings.huntReach()), List.of(fierce[0], fierce[1], fierce[2]),
                    "50 warning ticks read as 2 whole seconds");
            assertEquals("manual.teldavo_void_incursion.kin.forever",
                    ((TranslatableContents) ((Component) fierce[3]).m_214077_()).m_237508_(), "a grudge of 0 is forever");

            // A grudge of 30 switches the fourth argument from the forever key to the minutes key,
            // which carries 30.
            grudge.set(30);
            Component held = (Component) args(opened(reader, "fierce.title"))[3];
            assertEquals("manual.teldavo_void_incursion.kin.minutes", ((TranslatableContents) held.m_214077_()).m_237508_());
            assertArrayEquals(new Object[] {30}, args(held), "changed settings show at the next opening");
        } finally {
            grudge.set(grudgeWas);
            warning.set(warningWas);
            Launcher.logout(sp);
        }
    }
}
