/*
 * Covers more of the ships' client behaviour around z 15500. It checks how a player's look, steps
 * and drawn pose follow a turned deck, and how the client eases doors, lights, position and
 * attitude toward what the server sends. It also checks how HUD marks, store screens and the
 * keel's ghost are drawn. Each test makes players with in and skiffs with ship; both are recorded
 * in shared lists that leave empties after the test before FailSoft is checked. drawn and Kept
 * capture what a rendered frame or HUD pass actually produced, so the assertions read poses, fills
 * and strings.
 */
package com.teldavo.voidincursion.ships.client;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;
import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.ships.ShipAttitude;
import com.teldavo.voidincursion.ships.ShipBlueprintItem;
import com.teldavo.voidincursion.ships.ShipEscortPlaces;
import com.teldavo.voidincursion.ships.ShipFleet;
import com.teldavo.voidincursion.ships.ShipHoldMenu;
import com.teldavo.voidincursion.ships.ShipKeelBlockEntity;
import com.teldavo.voidincursion.ships.ShipModuleItems;
import com.teldavo.voidincursion.ships.ShipNetwork;
import com.teldavo.voidincursion.ships.ShipStoreMenu;
import com.teldavo.voidincursion.ships.VoidShip;
import com.teldavo.voidincursion.ships.VoidShips;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Launcher;

/** More of the ships' client jobs, on the launcher's client side (x = 15500..15999, z = 15500). */
class ShipClientMoreJobsTest {

    /**
     * The overworld the tests build in, set once in boot.
     */
    static ServerLevel world;
    /**
     * Filled by in and ship and emptied by leave after each test, so no test has to clean these up
     * itself.
     */
    static final List<ServerPlayer> players = new ArrayList<>();
    static final List<VoidShip> ships = new ArrayList<>();

    /** A skiff rolled 30 degrees about its nose, {w, x, y, z}. */
    static final double[] ROLLED = {Math.cos(Math.toRadians(15)), 0, 0, Math.sin(Math.toRadians(15))};

    @BeforeAll
    static void boot() {
        // Boots false then true before any test, as the other client test class does.
        Launcher.boot(false);
        Launcher.boot(true);
        world = Launcher.level(Launcher.OVERWORLD);
    }

    @AfterEach
    void leave() {
        // Ships are ended before their players log out, and only then is FailSoft.down() checked,
        // so anything reported down during cleanup also fails this test.
        ships.forEach(VoidShip::m_146870_);
        ships.clear();
        players.forEach(Launcher::logout);
        players.clear();
        assertEquals(Set.of(), FailSoft.down());
    }

    static Minecraft mc() {
        return Minecraft.m_91087_();
    }

    static LocalPlayer local() {
        return mc().f_91074_;
    }

    /**
     * Logs in at x, 101, 15500 and records the player, so leave logs it out afterwards.
     */
    static ServerPlayer in(String name, int x) {
        ServerPlayer p = Launcher.login(name, Launcher.OVERWORLD, new BlockPos(x, 101, 15500));
        players.add(p);
        return p;
    }

    /** A skiff at x hovering south of the spot, level or lying as the save it came back from says. */
    static VoidShip ship(int x, double[] lying) {
        VoidShip s = (VoidShip) VoidShips.TYPES.get(ShipFleet.Kind.JADE_LEAF_SKIFF).get().m_20615_(world);
        // The skiff sits at x + 0.5, 103, 15504.5, which is 4.5 blocks south of where in puts a
        // player at the same x.
        s.m_7678_(x + 0.5, 103, 15504.5, 0f, 0f);
        s.levelAt(0f);
        // When lying is given, its four numbers are written as floats under "Attitude" in the
        // saved tag, in the order given (w, x, y, z for ROLLED), and the tag is loaded back.
        if (lying != null) {
            CompoundTag saved = s.m_20240_(new CompoundTag());
            ListTag q = new ListTag();
            for (double d : lying) q.add(FloatTag.m_128566_((float) d));
            saved.m_128365_("Attitude", q);
            s.m_20258_(saved);
        }
        // Added to the world only after that round trip, so it enters already at that attitude.
        world.m_7967_(s);
        ships.add(s);
        return s;
    }

    /** The client's copy, ticked by the client until it lies as the server's ship is told to lie. */
    static VoidShip settled(VoidShip server) {
        VoidShip seen = Launcher.show(server);
        // Ticks at most 40 times and stops once attitude(0f) on the client copy is within 1e-6 of
        // the server's attitude. After 40 ticks it returns the copy anyway.
        for (int i = 0; i < 40 && ShipAttitude.apart(seen.attitude(0f), server.attitude()) > 1e-6; i++) Launcher.ticks(1);
        return seen;
    }

    /** A GuiGraphics that keeps every fill (x0, y0, x1, y1, argb) and every string drawn. */
    static final class Kept extends GuiGraphics {
        /**
         * Every fill's two corners and colour, in call order.
         */
        final List<int[]> fills = new ArrayList<>();
        /**
         * Every component passed to the string draw, in order; args reads keys and arguments from
         * here.
         */
        final List<Component> words = new ArrayList<>();

        Kept() {
            super(Minecraft.m_91087_());
        }

        @Override
        public void m_280509_(int x0, int y0, int x1, int y1, int argb) {
            fills.add(new int[]{x0, y0, x1, y1, argb});
        }

        /**
         * Draws nothing and returns 0; only the component is kept.
         */
        @Override
        public int m_280614_(Font font, Component text, int x, int y, int colour, boolean shadow) {
            words.add(text);
            return 0;
        }

        long coloured(int argb) {
            // Counts fills whose colour matches argb exactly, alpha included.
            return fills.stream().filter(f -> f[4] == argb).count();
        }
    }

    /** SC6: on a turned deck the look is held in the ship's frame; the mouse turns it, the camera rolls with the deck, a step stays on it. */
    @Test
    void sc6_onATurnedDeckTheLookIsHeldInTheShipsFrame() {
        in("i15b_deckview", 15550);
        VoidShip ship = settled(ship(15550, ROLLED));
        LocalPlayer me = local();
        // He is set at seat 0's stand-up point facing yaw 0 and pitch 0. One tick later the client
        // must mark this ship as the deck he walks and hold his look.
        double[] at = ship.standUpAt(me, 0);
        me.m_6034_(at[0], at[1], at[2]);
        me.m_146922_(0f);
        me.m_146926_(0f);
        Launcher.ticks(1);
        assertEquals(ship.m_19879_(), VoidShip.walkedByThisScreen, "he walks its deck");
        assertTrue(ShipLookClient.holds(ship), "a turned deck he does not fly holds his look");

        mc().f_91063_.m_109089_(1f, 0L, new PoseStack());
        // The skiff is rolled 30 degrees about its nose, so the camera roll drawn along the nose
        // must be 30 in size, within 0.01.
        assertEquals(30, Math.abs(mc().f_91063_.roll()), 0.01, "looking along the nose, the camera rolls as the deck lies");

        double[] was = ShipLookClient.look();
        // A mouse move of 100 across turns the held look by 100 * 0.15 = 15 degrees. His world yaw
        // and pitch, turned back into the ship's frame by lookInShip, must give the same 15 within
        // 1e-3.
        assertTrue(ShipLookClient.turn(me, 100, 0), "the mouse turns the held look (Entity.turn's mixin)");
        assertEquals(was[0] + 15, ShipLookClient.look()[0], 1e-9, "0.15 degrees a mouse unit");
        double[] inShip = ShipAttitude.lookInShip(ship.attitude(), me.m_146908_(), me.m_146909_());
        assertEquals(was[0] + 15, inShip[0], 1e-3, "the world look is written from the ship's frame");

        // The step must be longer than 0.05, and its dot product with the deck's up must be 0
        // within 1e-6, so walking stays in the tilted deck plane.
        double[] step = ShipLookClient.step(me, 0, 0, 1, 0.1f); // Entity.moveRelative's mixin
        double[] up = ShipAttitude.up(ship.attitude());
        assertTrue(Math.sqrt(step[0] * step[0] + step[1] * step[1] + step[2] * step[2]) > 0.05);
        assertEquals(0, step[0] * up[0] + step[1] * up[1] + step[2] * up[2], 1e-6, "the step runs along the deck");

        // Forty blocks east takes him off the deck, and one tick later the look is no longer held.
        me.m_6034_(me.m_20185_() + 40, me.m_20186_(), me.m_20189_()); // off the deck: the view eases back (SC11)
        me.m_146922_(0f);
        me.m_146926_(0f);
        Launcher.ticks(1);
        assertFalse(ShipLookClient.holding());
        // Moving his tick count on by half of ShipPlaneClientSettings.ticks() leaves the drawn
        // roll part way back: more than 1 and less than 29 of the 30 degrees.
        me.f_19797_ += ShipPlaneClientSettings.ticks() / 2; // the client ticks its player
        mc().f_91063_.m_109089_(0f, 0L, new PoseStack());
        float easing = mc().f_91063_.roll();
        assertTrue(Math.abs(easing) > 1 && Math.abs(easing) < 29, "half way back: " + easing);
        // A further full ticks() period and one tick end the ease, after which
        // ShipStandRightClient is no longer turning.
        me.f_19797_ += ShipPlaneClientSettings.ticks();
        Launcher.ticks(1);
        assertFalse(ShipStandRightClient.turning(), "upright again");
    }

    /** SC7: a player on a deck is carried as the ship moves and turns, and falls no further. */
    @Test
    void sc7_aPlayerOnTheDeckIsCarriedAsTheShipMovesAndTurns() {
        in("i15b_deckhand", 15600);
        VoidShip server = ship(15600, null);
        VoidShip ship = settled(server);
        LocalPlayer me = local();
        double[] at = ship.standUpAt(me, 0);
        me.m_6034_(at[0], at[1], at[2]);
        me.m_146922_(0f);
        // A fall distance of 4 is set before his first tick on the deck, and the deck must clear
        // it to 0.
        me.f_19789_ = 4f;
        Launcher.ticks(1);
        assertEquals(ship.m_19879_(), VoidShip.walkedByThisScreen);
        assertEquals(0f, me.f_19789_, "on the deck he falls no further");
        // His offset from the ship is taken before the ship moves 2 blocks in x and turns to yaw
        // 10.
        double ox = me.m_20185_() - ship.m_20185_(), oy = me.m_20186_() - ship.m_20186_(), oz = me.m_20189_() - ship.m_20189_();

        server.m_6034_(server.m_20185_() + 2, server.m_20186_(), server.m_20189_());
        server.levelAt(10f);
        settled(server);
        Launcher.ticks(1);
        double nx = me.m_20185_() - ship.m_20185_(), nz = me.m_20189_() - ship.m_20189_();
        // After the client settles and ticks once, his horizontal distance from the ship and his
        // height above it must be unchanged. The bearing of his offset, atan2(-x, z) in degrees
        // like a yaw, must have turned by the same 10 degrees.
        assertEquals(Math.hypot(ox, oz), Math.hypot(nx, nz), 1e-6, "his place on the deck is kept");
        assertEquals(oy, me.m_20186_() - ship.m_20186_(), 1e-6);
        assertEquals(10, Mth.m_14175_(Math.toDegrees(Math.atan2(-nx, nz) - Math.atan2(-ox, oz))), 1e-4, "swung round with it");
        assertEquals(10f, me.m_146908_(), 1e-4, "and facing as it turned");
    }

    /** SC11: a being weighed for drawing on a turned deck is drawn turned about its middle, then eased upright once off it. */
    @Test
    void sc11_aBeingOnATurnedDeckIsDrawnAsTheDeckStands() {
        in("i15b_onlooker", 15520);
        VoidShip ship = settled(ship(15520, ROLLED));
        // A rabbit is set at the rolled deck's stand-up point on the server, and its client copy
        // is the one that gets drawn.
        Rabbit rabbit = EntityType.f_20567_.m_20615_(world);
        double[] at = ship.standUpAt(rabbit, 0);
        rabbit.m_6034_(at[0], at[1], at[2]);
        world.m_7967_(rabbit);
        Rabbit seen = Launcher.show(rabbit);

        Matrix4f[] drawn = drawn(seen);
        // Until it is weighed, the Pre handlers leave its pose exactly as placed.
        assertEquals(drawn[0], drawn[1], "not weighed: drawn as it is");
        ShipSeen.weighing(seen); // EntityRenderDispatcher.shouldRender's head
        double[] q = ship.attitude();
        float mid = seen.m_20206_() / 2;
        // The expected turn goes up half the rabbit's height, rotates by the ship's attitude, and
        // comes back down. The attitude array is w, x, y, z, while the Quaternionf constructor
        // takes x, y, z, w, hence the reordering.
        Matrix4f turned = new Matrix4f().translate(0, mid, 0)
                .rotate(new Quaternionf((float) q[1], (float) q[2], (float) q[3], (float) q[0])).translate(0, -mid, 0);
        drawn = drawn(seen);
        // The placed pose inverted and multiplied by the pose after Pre isolates the turn the
        // handlers added, and that turn must equal the expected matrix within 1e-5.
        assertTrue(turned.equals(new Matrix4f(drawn[0]).invert().mul(drawn[1]), 1e-5f), "turned about its middle");
        assertTrue(drawn[0].equals(drawn[2], 1e-6f), "put back after its drawing");

        // Forty blocks east takes it off the deck. The first frame after that must still draw its
        // up direction as the deck's up, within 1e-4.
        seen.m_6034_(at[0] + 40, at[1], at[2]); // off the deck
        double[] deckUp = ShipAttitude.up(q);
        Vector3f up = drawn(seen)[1].transformDirection(new Vector3f(0, 1, 0));
        assertArrayEquals(new float[]{(float) deckUp[0], (float) deckUp[1], (float) deckUp[2]}, new float[]{up.x, up.y, up.z}, 1e-4f,
                "just off, still standing as the deck stood");
        // Once its tick count has moved on by a full ShipPlaneClientSettings.ticks(), the Pre
        // handlers leave it as placed.
        seen.f_19797_ += ShipPlaneClientSettings.ticks();
        drawn = drawn(seen);
        assertEquals(drawn[0], drawn[1], "upright again after standRightTicks");
        // done clears the weighing before the rabbit is removed.
        ShipSeen.done();
        rabbit.m_146870_();
    }

    /**
     * One frame of the game, drawn at a tick's end, watching e's drawing in it (through Forge's events that the
     * renderer posts): its pose as the dispatcher placed it, as the Pre handlers left it, and as the Post ones did.
     */
    @SuppressWarnings("rawtypes")
    static Matrix4f[] drawn(LivingEntity e) {
        // first gathers poses at HIGHEST priority, before other handlers change them, and last
        // gathers them at LOWEST, after those handlers. Each pose is copied, because the pose
        // stack's matrix keeps changing after the event.
        List<Matrix4f> first = new ArrayList<>(), last = new ArrayList<>();
        Consumer<RenderLivingEvent> placed = ev -> { if (ev.getEntity() == e) first.add(new Matrix4f(ev.getPoseStack().m_85850_().m_252922_())); };
        Consumer<RenderLivingEvent> left = ev -> { if (ev.getEntity() == e) last.add(new Matrix4f(ev.getPoseStack().m_85850_().m_252922_())); };
        // RenderLivingEvent is the parent of Pre and Post, so each listener hears both, and the
        // true flag lets them receive cancelled events too.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, true, RenderLivingEvent.class, placed);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, RenderLivingEvent.class, left);
        try {
            mc().f_91063_.m_109089_(1f, 0L, new PoseStack());
        } finally {
            // Both listeners are unregistered in finally, so they never outlive this one frame,
            // even when drawing throws.
            MinecraftForge.EVENT_BUS.unregister(placed);
            MinecraftForge.EVENT_BUS.unregister(left);
        }
        // Exactly two entries in last means one Pre and one Post, so e was drawn once. The result
        // is Pre as placed, Pre as left and Post as left.
        assertEquals(2, last.size(), "drawn once in the frame");
        return new Matrix4f[] {first.get(0), last.get(0), last.get(1)};
    }

    /** SC17: an attack aimed at a ship's hull beside the player sends Strike; the blow lands and the mark flares. */
    @Test
    void sc17_anAttackAtAShipsHullStrikesItAndTheMarkFlares() {
        ServerPlayer p = in("i15b_striker", 15650);
        VoidShip server = ship(15650, null);
        Launcher.show(server);
        LocalPlayer me = local();
        // The client player and the server player are both set 7.5 blocks west of the ship and 0.2
        // above its base, facing east at the hull, so both sides aim along the same line.
        for (var who : List.of(me, p)) { // the client's move reaches the server
            who.m_6034_(server.m_20185_() - 7.5, server.m_20186_() + 0.2, server.m_20189_());
            who.m_146922_(-90f); // facing east, at the hull
            who.m_146926_(0f);
        }
        Launcher.ticks(1);
        // The hull value before the blow; it must drop by exactly 1.
        int hull = server.hull();
        var attack = new InputEvent.InteractionKeyMappingTriggered(0, mc().f_91066_.keyAttack, InteractionHand.MAIN_HAND);
        // No tick runs after the post, so the ship's handler must cancel the attack and the server
        // must strike while the event is handled.
        MinecraftForge.EVENT_BUS.post(attack);
        assertTrue(attack.isCanceled(), "the ship takes the attack");
        assertEquals(hull - 1, server.hull(), "the blow lands on the hull");

        Kept g = new Kept();
        ((ForgeGui) mc().f_91065_).render(g, 0f);
        // The aim mark's corner sits away from the middle, and the flare's corner sits a further
        // spring(10) out, so a landed blow adds a second fill further out.
        int away = ShipStrikeClient.Rules.AWAY, flare = away + ShipStrikeClient.Rules.spring(10);
        // x and y are half of m_280182_ and m_280206_, and the marks' corners are checked at those
        // values minus away and minus flare.
        int x = g.m_280182_() / 2, y = g.m_280206_() / 2;
        // After masking off alpha with 0xFFFFFF, every fill must carry the HULL colour.
        assertTrue(g.fills.stream().allMatch(f -> (f[4] & 0xFFFFFF) == ShipStrikeClient.Rules.HULL), "gold: the hull");
        assertTrue(g.fills.stream().anyMatch(f -> f[0] == x - away && f[1] == y - away), "the aim mark");
        assertTrue(g.fills.stream().anyMatch(f -> f[0] == x - flare && f[1] == y - flare), "and the landed blow's flare");
    }

    /** SC19: a ship's escort is drawn standing still on a sword; another cultivator walks on. */
    @Test
    void sc19_aShipsEscortsStandStillOnTheirSwords() {
        ServerPlayer p = in("i15b_admiral", 15700);
        VoidShip server = ship(15700, null);
        p.m_6021_(server.m_20185_(), 101, server.m_20191_().f_82290_ - 1);
        // Two escort places in the WEDGE shape, built from what ShipEscortPlaces.told gives for
        // this ship, are sent from the client. Fitting slot 1 then gets a high_spirit_stone, and
        // the watch is switched on.
        int[] two = ShipEscortPlaces.Rules.shape(ShipEscortPlaces.Rules.WEDGE, 2, ShipEscortPlaces.told(server));
        ShipNetwork.CHANNEL.sendToServer(new ShipNetwork.EscortSlots(server.m_19879_(), two));
        server.fittings().m_6836_(1, new ItemStack(ForgeRegistries.ITEMS.getValue(
                new ResourceLocation("teldavo_cultivation", "high_spirit_stone"))));
        ShipNetwork.CHANNEL.sendToServer(new ShipNetwork.EscortWatch(server.m_19879_(), true));
        // The server has up to 200 ticks to list two escort ids.
        for (int i = 0; i < 200 && server.escortIds().length < 2; i++) Launcher.ticks(1);
        assertEquals(2, server.escortIds().length, "the escorts came");

        Launcher.show(server);
        Launcher.ticks(1); // the client's copy is seen
        LivingEntity escort = Launcher.show((LivingEntity) world.m_6815_(server.escortIds()[0]));
        // This cultivator is made on the client level only and placed one block east of the
        // escort, as one who escorts no ship.
        LivingEntity walker = (LivingEntity) ForgeRegistries.ENTITY_TYPES.getValue(
                new ResourceLocation("teldavo_cultivation", "wandering_cultivator")).m_20615_(mc().f_91073_);
        walker.m_20234_(-7);
        walker.m_6034_(escort.m_20185_() + 1, escort.m_20186_(), escort.m_20189_());
        mc().f_91073_.m_7967_(walker);
        try {
            for (LivingEntity e : List.of(escort, walker)) {
                // Both get a walk speed of 0.8 before drawing, and each pose must be put back
                // afterwards. The drawing must zero the escort's speed, including the blended
                // value at 0.5, and leave the walker's at 0.8.
                e.walkAnimation.setSpeed(0.8f);
                Matrix4f[] drawn = drawn(e);
                assertEquals(drawn[0], drawn[2], "the sword's pose is put back");
            }
        } finally {
            walker.m_146870_();
        }
        assertEquals(0f, escort.walkAnimation.speed(), "the escort stands on his sword");
        assertEquals(0f, escort.walkAnimation.speed(0.5f), "and no swing is blended back");
        assertEquals(0.8f, walker.walkAnimation.speed(), "a cultivator escorting no ship walks on");
        ShipNetwork.CHANNEL.sendToServer(new ShipNetwork.EscortWatch(server.m_19879_(), false));
    }

    /** SC21: the store of a ship with a storage module opens as its screen; wells past its room are shaded. */
    @Test
    void sc21_theStoreOfAShipWithAStorageModuleOpensAsItsScreen() {
        ServerPlayer p = in("i15b_storer", 15800);
        VoidShip server = ship(15800, null);
        // The slot index of the first module bay in the hold menu.
        int bay = ShipHoldMenu.FITTINGS; // the first module bay
        // The hold is opened and the STORE_LOW module is put into that bay with a pickup click
        // before the store is asked for.
        ShipNetwork.CHANNEL.sendToServer(new ShipNetwork.UseScreen(server.m_19879_()));
        put(p, bay, new ItemStack(ShipModuleItems.STORE_LOW.get()));
        ShipStoreScreen open = store(p, server);
        Kept g = new Kept();
        open.m_88315_(g, 0, 0, 0f);
        int room = ((ShipStoreMenu) p.f_36096_).room();
        assertTrue(room > 0, "the module gives room");
        // The room line's arguments are the module's room and 50. While everything fits, no well
        // is drawn in the shaded colour.
        assertEquals(List.of(room, 50), args(g, "container.teldavo_void_incursion.ship.store.room"));
        assertEquals(0, g.coloured(0xFF5A5A5A), "no shaded wells");

        // An item goes into the last well inside the room, index room - 1, while the store menu is
        // open.
        put(p, room - 1, new ItemStack(net.minecraft.world.item.Items.f_42413_)); // goods in the last well
        p.m_6915_();
        // The hold is reopened, and clicking the bay with an empty carried stack takes the module
        // back out.
        ShipNetwork.CHANNEL.sendToServer(new ShipNetwork.UseScreen(server.m_19879_()));
        put(p, bay, ItemStack.f_41583_); // the module taken out again
        g = new Kept();
        store(p, server).m_88315_(g, 0, 0, 0f);
        // With no module, the room line reads 0 and 50, and room fills are drawn in the shaded
        // colour.
        assertEquals(List.of(0, 50), args(g, "container.teldavo_void_incursion.ship.store.room"));
        assertEquals(room, g.coloured(0xFF5A5A5A), "the goods' wells shown shaded, past the room");
        mc().m_91152_(null);
        p.m_6915_();
    }

    /** A click on a slot of the open menu with this stack carried (an empty one picks the slot's up). */
    static void put(ServerPlayer p, int slot, ItemStack carried) {
        // The carried stack is set first, and then a button-0 pickup click is made on the slot.
        p.f_36096_.m_142503_(carried);
        p.f_36096_.m_150399_(slot, 0, ClickType.PICKUP, p);
    }

    /** Asks for the store; the client makes its menu from the extra data the server sent (room, shown) and opens the screen. */
    static ShipStoreScreen store(ServerPlayer p, VoidShip server) {
        // Any open menu is closed first, so OpenStore starts from a closed screen. The server's
        // menu and the client's screen must then agree on room and shown.
        p.m_6915_();
        ShipNetwork.sendToServer(new ShipNetwork.OpenStore(server.m_19879_()));
        ShipStoreMenu sent = assertInstanceOf(ShipStoreMenu.class, p.f_36096_);
        ShipStoreScreen open = assertInstanceOf(ShipStoreScreen.class, mc().f_91080_);
        assertEquals(List.of(sent.room(), sent.shown()), List.of(open.m_6262_().room(), open.m_6262_().shown()));
        return open;
    }

    static List<Object> args(Kept g, String key) {
        // Returns the arguments of the first drawn string with this key as a list, or null when
        // none was drawn, so an equality check then fails against null.
        return g.words.stream().filter(c -> c.m_214077_() instanceof TranslatableContents t && t.m_237508_().equals(key))
                .findFirst().map(c -> List.of(((TranslatableContents) c.m_214077_()).m_237523_())).orElse(null);
    }

    /** SC26: while a ship is weighed for drawing its own block counts as built, until the frame is done. */
    @Test
    void sc26_aShipBeingWeighedIsDrawnOverAnUnbuiltChunk() {
        in("i15b_watcher", 15850);
        VoidShip ship = Launcher.show(ship(15850, null));
        BlockPos at = ship.m_20183_();
        ShipSeen.weighing(ship); // EntityRenderDispatcher.shouldRender's head
        assertTrue(ShipSeen.drawnAnyway(at), "LevelRenderer.isChunkCompiled answers yes for the ship's block");
        assertFalse(ShipSeen.drawnAnyway(at.m_7494_()), "only its own block");
        ShipSeen.weighing(local());
        assertFalse(ShipSeen.drawnAnyway(local().m_20183_()), "only for a ship");
        // Weighing the ship again and then calling done must leave nothing drawn anyway.
        ShipSeen.weighing(ship);
        ShipSeen.done(); // renderLevel's return
        assertFalse(ShipSeen.drawnAnyway(at));
    }

    /** SV28: the client's ship eases its door open, wakes when its core is fed (lights easing up), and its pace follows its flight. */
    @Test
    void sv28_aShipLooksAliveDoorsLightsAndPace() {
        ServerPlayer p = in("i15b_lively", 15900);
        VoidShip server = ship(15900, null);
        VoidShip ship = settled(server);
        assertFalse(ship.powered());
        // The door's middle is the centre of its shut box, scaled by ShipFleet.Rules.size and
        // turned into a world offset by the ship.
        var shut = ship.shape().doors.get(0).shut(); // the player walks up to the door
        double[] door = ship.toWorldOffset(ShipFleet.Rules.size((shut.x0() + shut.x1()) / 2.0),
                ShipFleet.Rules.size((shut.y0() + shut.y1()) / 2.0), ShipFleet.Rules.size((shut.z0() + shut.z1()) / 2.0));
        // Both sides stand 1.6 below the door's middle before SwingDoor is sent.
        for (var who : List.of(local(), p)) who.m_6034_(ship.m_20185_() + door[0], ship.m_20186_() + door[1] - 1.6, ship.m_20189_() + door[2]);
        ShipNetwork.sendToServer(new ShipNetwork.SwingDoor(server.m_19879_(), 0));
        assertEquals(1, server.doorsOpen(), "the server opened it");
        Launcher.show(server);
        Launcher.ticks(2);
        // After two ticks at a quarter a tick the swing reads 0.5, and doorSwingO keeps the
        // previous tick's 0.25.
        assertEquals(0.5f, ship.doorSwing[0], 1e-6, "the door swings a quarter a tick");
        assertEquals(0.25f, ship.doorSwingO[0], 1e-6);

        ShipNetwork.sendToServer(new ShipNetwork.UseScreen(server.m_19879_()));
        // A mid_spirit_stone goes into the hold's energy slot. The core feeds once a second, so up
        // to 20 ticks are allowed.
        put(p, ShipHoldMenu.ENERGY_SLOT, new ItemStack(ForgeRegistries.ITEMS.getValue(
                new ResourceLocation("teldavo_cultivation", "mid_spirit_stone"))));
        p.m_6915_();
        for (int i = 0; i < 20 && !server.powered(); i++) Launcher.ticks(1); // the core is fed from the energy slot, once a second
        assertTrue(server.powered());
        Launcher.show(server);
        Launcher.ticks(1);
        // One tick after the power comes, wokeAt must equal the client copy's tick count and lit
        // must stand at 0.1.
        assertEquals(ship.f_19797_, ship.wokeAt, "woken as the power came");
        assertEquals(0.1f, ship.lit, 1e-6, "its lights ease up");

        double x0 = ship.m_20185_();
        // Four moves are heard, half a block a tick in x. The pace must rise above the previous
        // tick's and be above 0, with no bank on a straight line.
        for (int i = 1; i <= 4; i++) { // seen flying off, half a block a tick
            ship.m_6453_(x0 + 0.5 * i, ship.m_20186_(), ship.m_20189_(), 0f, 0f, 3, false);
            Launcher.ticks(1);
        }
        assertTrue(ship.pace > ship.paceO && ship.paceO > 0, "its pace rises as it flies: " + ship.pace);
        assertEquals(0f, ship.bank, 1e-6, "flying straight it does not bank");
    }

    /** SV29: positions heard from the server are glided toward at the ship's pace; the synced attitude is eased toward. */
    @Test
    void sv29_theServersPositionsAreGlidedTowardNotJumped() {
        in("i15b_glider", 15950);
        VoidShip server = ship(15950, null);
        VoidShip ship = settled(server);
        double x0 = ship.m_20185_();
        // Each heard move sets the target half a block further on. On every tick the client must
        // move forward but never past the newest target, and from the third tick on it must move
        // between 0.2 and 0.8, around the heard 0.5.
        for (int i = 1; i <= 10; i++) { // the server's moves, half a block a tick (the move packets' lerpTo)
            ship.m_6453_(x0 + 0.5 * i, ship.m_20186_(), ship.m_20189_(), 0f, 0f, 3, false);
            double was = ship.m_20185_();
            Launcher.ticks(1);
            double moved = ship.m_20185_() - was;
            assertTrue(moved >= 0 && moved <= x0 + 0.5 * i - was + 1e-9, "never past what was heard");
            if (i > 2) assertTrue(moved > 0.2 && moved < 0.8, "about the heard pace: " + moved);
        }
        // After ten moves the target is x0 + 5, and the ship must still be short of it.
        assertTrue(ship.m_20185_() < x0 + 5, "it trails the newest place heard");

        // The server turns to yaw 40 and show passes that attitude on. One tick must then close
        // the gap by exactly ShipFlight.turnStep(kind.turn, gap), leaving more than 0.
        server.levelAt(40f); // the synced attitude turns
        Launcher.show(server);
        double gap = ShipAttitude.apart(ship.attitude(), server.attitude());
        Launcher.ticks(1);
        double left = ShipAttitude.apart(ship.attitude(), server.attitude());
        assertTrue(left > 0 && left < gap, "the attitude eases toward the synced one");
        assertEquals(gap - com.teldavo.voidincursion.ships.ShipFlight.turnStep(ship.kind.turn, gap), left, 1e-6);
    }

    /** SC2: the keel's renderer draws the ghost of the hull and marks the unfilled cells of the layer being read. */
    @Test
    void sc2_theKeelRendererDrawsTheGhostAndTheUnfilledCells() {
        ServerPlayer p = in("i15b_keeler", 15750);
        // The player faces yaw 180 when the blueprint is used.
        p.m_146922_(180f);
        BlockPos floor = new BlockPos(15750, 99, 15530);
        world.m_46597_(floor, Blocks.f_50069_.m_49966_());
        ItemStack print = ShipBlueprintItem.of(ShipFleet.Kind.REED_LEAF_SKIFF, 0);
        p.m_21008_(InteractionHand.MAIN_HAND, print);
        // The REED_LEAF_SKIFF blueprint, look 0, is used on the top face of a block at y 99, and
        // the keel's block entity must appear on the block above.
        print.m_41720_().m_6225_(new UseOnContext(p, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(floor).m_82520_(0, 0.5, 0), Direction.UP, floor, false)));
        ShipKeelBlockEntity keel = assertInstanceOf(ShipKeelBlockEntity.class, world.m_7702_(floor.m_7494_()));
        BlockPos at = keel.m_58899_();
        var hull = keel.hull();
        // range holds the first placed index of the keel's current layer and how many follow.
        // cells are those placed offsets shifted by the keel's origin, leaving out the keel's own
        // block.
        int[] range = hull.layers()[keel.layer()];
        int[] o = keel.origin();
        List<BlockPos> cells = new ArrayList<>();
        for (int i = range[0]; i < range[0] + range[1]; i++) {
            BlockPos c = new BlockPos(o[0] + hull.placed()[i][0], o[1] + hull.placed()[i][1], o[2] + hull.placed()[i][2]);
            if (!c.equals(at)) cells.add(c);
        }
        assertTrue(cells.size() > 1 && cells.size() < 2000);

        // the client's chunk: the keel with its update tag, and one cell already laid
        var level = mc().f_91073_;
        level.m_46597_(at, keel.m_58900_());
        level.m_46597_(cells.get(0), Blocks.f_50069_.m_49966_());
        ShipKeelBlockEntity seen = assertInstanceOf(ShipKeelBlockEntity.class, level.m_7702_(at));
        seen.m_142466_(keel.m_5995_());

        PoseStack pose = new PoseStack();
        mc().f_91063_.m_109089_(1f, 0L, pose);
        var shown = mc().m_91269_().m_110104_().shown();
        int marked = shown.get(RenderType.m_269166_()).size();
        // Each unlaid cell adds 24 entries under that render type, six quads of four. One cell is
        // already laid, so with 10 cells the count would be 24 * 9 = 216.
        assertEquals(24 * (cells.size() - 1), marked, "six quads for each cell not yet laid");
        assertTrue(shown.values().stream().mapToInt(List::size).sum() > marked, "and the hull's ghost");
        var made = assertInstanceOf(ShipKeelRenderer.class, mc().m_167982_().m_112265_(seen));
        // The pose must still be exactly the identity after the keel has been drawn.
        assertTrue(new Matrix4f().equals(pose.m_85850_().m_252922_(), 0f), "the pose is left as it came");
        assertTrue(made.m_5932_(seen) && made.m_142163_() == ShipKeelRenderer.Rules.VIEW, "never culled, seen from 200");
        world.m_46597_(at, Blocks.f_50016_.m_49966_());
    }
}
