package com.teldavo.voidincursion.combat.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.combat.HuntersMark;
import com.teldavo.voidincursion.combat.Shrapnel;
import com.teldavo.voidincursion.combat.VoidCombatRules;
import com.teldavo.voidincursion.combat.VoidCombatSettings;
import com.teldavo.voidincursion.space.VoidSpaceWorlds;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.EggItem;
import net.minecraft.world.item.EnderpearlItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SnowballItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/** Where to point at something that's moving.
    <p>
    While the player holds or draws something that can be shot or thrown, the
    foe nearest the line of sight is picked, and a small diamond is drawn at the
    point where a shot at the held item's speed would meet it, judged from the
    foe's motion over the last tick. The math lives in
    {@link VoidCombatRules}.</p> */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion", value = Dist.CLIENT)
public final class LeadMarkerClient {
    private LeadMarkerClient() {}

    public static final String FEATURE = "Lead marker";

    /**
     * Colour channels on the 0–255 scale, fully opaque.
     */
    private static final int RED = 240, GREEN = 200, BLUE = 60, OPAQUE = 255;

    /** The diamond's corners, in drawing order. */
    private static final float[][] CORNERS = {{0, 1}, {1, 0}, {0, -1}, {-1, 0}};

    /** The place to aim now and the place found the tick before, so drawing
        can glide between them. */
    private static Vec3 lead, leadBefore;

    @SubscribeEvent
    public static void onLeadMarkerTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        FailSoft.run(FEATURE, "finding where to aim at a moving foe", LeadMarkerClient::find);
    }

    @SubscribeEvent
    public static void onLeadMarkerDraw(RenderLevelStageEvent event) {
        // Skips drawing when the last tick found nowhere to aim.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || lead == null) return;
        FailSoft.run(FEATURE, "drawing where to aim at a moving foe", () -> draw(event));
    }

    private static void find() {
        Vec3 was = lead;
        // Cleared before any check, so every early return below hides the mark. The old point
        // stays in was for gliding.
        lead = null;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || mc.f_91073_ == null || !VoidCombatSettings.enabled()
                || !VoidSpaceWorlds.isSpace(mc.f_91073_)) return;
        double pace = pace(player);
        // The negated test also stops on NaN.
        if (!(pace > 0)) return;

        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20252_(1.0F);
        // The mark answers only to the foe nearest the line of sight; ties keep
        // the first one found.
        LivingEntity foe = null;
        double nearest = Double.MAX_VALUE;
        // The 100-block box only bounds the search; leads decides whether a foe counts.
        AABB around = player.m_20191_().m_82400_(100.0);
        for (LivingEntity one : mc.f_91073_.m_6443_(LivingEntity.class, around,
                e -> e != player && e.m_6084_() && !e.m_5833_())) {
            Vec3 to = one.m_20191_().m_82399_().m_82546_(eye);
            double distance = to.m_82553_();
            // A foe centred on the eye would mean dividing by zero, so it is skipped.
            if (!(distance > 0)) continue;
            // Clamping keeps rounding from pushing the cosine past ±1, where acos gives NaN. A foe
            // dead ahead gives 0 degrees.
            double degrees = Math.toDegrees(Math.acos(Mth.m_14008_(to.m_82526_(look) / distance, -1, 1)));
            if (!VoidCombatRules.leads(distance, degrees) || degrees >= nearest) continue;
            foe = one;
            nearest = degrees;
        }
        if (foe == null) return;

        Vec3 at = foe.m_20191_().m_82399_();
        // Velocity in blocks per tick, from the foe's positions this tick and last.
        double vx = foe.m_20185_() - foe.f_19854_, vy = foe.m_20186_() - foe.f_19855_,
                vz = foe.m_20189_() - foe.f_19856_;
        double ticks = VoidCombatRules.leadTicks(at.f_82479_ - eye.f_82479_, at.f_82480_ - eye.f_82480_,
                at.f_82481_ - eye.f_82481_, vx, vy, vz, pace);
        // A negative time leaves no mark.
        if (ticks < 0) return;
        double[] aim = VoidCombatRules.leadPoint(at.f_82479_, at.f_82480_, at.f_82481_, vx, vy, vz, ticks);
        lead = new Vec3(aim[0], aim[1], aim[2]);
        // The first frame after a (re)appearance has no past to glide from.
        leadBefore = was == null ? lead : was;
    }

    /** The speed the next shot leaves the hand at (blocks/tick), or 0 when
        nothing that can be aimed is drawn or held. */
    static double pace(LocalPlayer player) {
        // An item in use is checked before anything held, so a drawn bow wins over a snowball in
        // the other hand.
        if (player.m_6117_()) {
            Item using = player.m_21211_().m_41720_();
            if (using instanceof BowItem)
                return BowItem.m_40661_(player.m_21252_()) * 300.0F / 100.0;
            if (using instanceof TridentItem) return 2.5;
        }
        // Hands are checked in InteractionHand order and the first match wins. A crossbow counts
        // only when CrossbowItem.m_40932_ holds for it.
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack held = player.m_21120_(hand);
            Item item = held.m_41720_();
            if (item instanceof CrossbowItem && CrossbowItem.m_40932_(held))
                // No lead for a crossbow loaded with a firework.
                return CrossbowItem.m_40871_(held, Items.f_42688_) ? 0 : 3.15;
            if (item instanceof SnowballItem || item instanceof EggItem || item instanceof EnderpearlItem) return 1.5;
            if (item == Shrapnel.HOOK_ITEM.get()) return 2;
            if (item == HuntersMark.ITEM.get()) return 2;
        }
        return 0;
    }

    private static void draw(RenderLevelStageEvent event) {
        Camera camera = event.getCamera();
        Vec3 eye = camera.m_90583_();
        // Blends last tick's point toward this tick's by the partial tick, so the mark moves
        // smoothly between ticks.
        Vec3 at = leadBefore.m_165921_(lead, event.getPartialTick());
        // Grows with distance so the mark keeps about the same size on screen.
        float size = (float) (at.m_82554_(eye) * 20.0 / 1000.0);

        PoseStack pose = event.getPoseStack();
        // Paired with the pop below, so this move, turn and scale don't carry over into later
        // drawing.
        pose.m_85836_();
        pose.m_85837_(at.f_82479_ - eye.f_82479_, at.f_82480_ - eye.f_82480_, at.f_82481_ - eye.f_82481_);
        // Face the camera, so the mark keeps its shape from whichever way you
        // come.
        pose.m_252781_(camera.m_253121_());
        pose.m_85841_(size, size, size);

        Matrix4f place = pose.m_85850_().m_252922_();
        Matrix3f normal = pose.m_85850_().m_252943_();
        MultiBufferSource.BufferSource buffers = Minecraft.m_91087_().m_91269_().m_110104_();
        VertexConsumer lines = buffers.m_6299_(RenderType.m_110504_());
        for (int i = 0; i < CORNERS.length; i++) {
            float[] from = CORNERS[i];
            // The modulo wraps the last corner back to the first, closing the diamond.
            float[] to = CORNERS[(i + 1) % CORNERS.length];
            // Each segment's normal is its own direction.
            float nx = to[0] - from[0], ny = to[1] - from[1];
            lines.m_252986_(place, from[0], from[1], 0).m_6122_(RED, GREEN, BLUE, OPAQUE).m_252939_(normal, nx, ny, 0).m_5752_();
            lines.m_252986_(place, to[0], to[1], 0).m_6122_(RED, GREEN, BLUE, OPAQUE).m_252939_(normal, nx, ny, 0).m_5752_();
        }
        pose.m_85849_();
        // Draw the batched lines now.
        buffers.m_109912_(RenderType.m_110504_());
    }
}
