package com.teldavo.voidincursion.ships.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.ships.ShipFleet;
import com.teldavo.voidincursion.ships.ShipShape;
import com.teldavo.voidincursion.ships.VoidShip;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Quaternionf;

/**
 * Draws a ship: the hull turns with its attitude, banks, tilts and shakes when hurt; doors
 * swing, the ramp lowers, sails and flames follow the pace, tech parts light up with the
 * power, and items held in the bays spin above their stands.
 */
public class ShipRenderer extends EntityRenderer<VoidShip> {

    private final ShipFleet.Kind kind;
    private final ShipModel model;
    private final ResourceLocation texture;
    /** How high the hull's middle stands -- the height bank, tilt and shaking turn about. */
    private final float middle;

    public ShipRenderer(EntityRendererProvider.Context context, ShipFleet.Kind kind) {
        super(context);
        this.kind = kind;
        this.model = new ShipModel(context.m_174023_(ShipModel.layer(kind)), ShipShape.of(kind));
        this.texture = ShipModel.texture(kind);
        this.middle = (float) kind.boxHeight();
        // Half the kind's box side, e.g. 1.5 for a side of 3.
        this.f_114477_ = (float) kind.boxSide() / 2f;
    }

    @Override
    public ResourceLocation m_5478_(VoidShip ship) {
        // a ship may show another look of its kind
        return ship.kindLook() > 0 ? ShipModel.texture(kind, ship.kindLook()) : texture;
    }

    @Override
    public void m_7392_(VoidShip ship, float yaw, float partial, PoseStack pose,
                        MultiBufferSource buffers, int light) {
        // Run through FailSoft; super is still called afterwards.
        FailSoft.run(VoidShip.class.getSimpleName() + " drawing", "drawing a ship",
                () -> draw(ship, partial, pose, buffers, light));
        super.m_7392_(ship, yaw, partial, pose, buffers, light);
    }

    private void draw(VoidShip ship, float partial, PoseStack pose,
                      MultiBufferSource buffers, int light) {
        double[] q = ship.attitude(partial);
        // a free ship shows no bank or tilt
        boolean free = ship.free();
        // Bank, tilt and pace are interpolated between last tick and this one.
        float bank = free ? 0 : Mth.m_14179_(partial, ship.bankO, ship.bank);
        float tilt = free ? 0 : Mth.m_14179_(partial, ship.tiltO, ship.tilt);
        // Clamped to 0..1, so the sail, flame and swing formulas below stay within their intended
        // ranges.
        float pace = Mth.m_14036_(Mth.m_14179_(partial, ship.paceO, ship.pace), 0f, 1f);
        float time = ship.f_19797_ + partial;

        // Matched by the pop at the end of draw. stands pushes and pops its own poses within this
        // one.
        pose.m_85836_();
        // the ship's attitude, then bank and tilt about the hull's middle height
        pose.m_252781_(new Quaternionf((float) q[1], (float) q[2], (float) q[3], (float) q[0]));
        pose.m_252880_(0, middle, 0);
        pose.m_252781_(Axis.f_252529_.m_252977_(-tilt));
        pose.m_252781_(Axis.f_252403_.m_252977_(bank));
        // a hurt ship shakes
        int hurt = ship.hurtTicks();
        if (hurt > 0)
            pose.m_252781_(Axis.f_252403_.m_252977_(Mth.m_14031_(time * 0.9f) * hurt * 0.6f));
        pose.m_252880_(0, -middle, 0);

        // the model is drawn mirrored on X and Y and scaled up
        float s = 6f;
        // Negative X and Y mirror the model. stands undoes this scale with -1 / s.
        pose.m_85841_(-s, -s, s);

        ShipShape shape = ship.shape();
        // doors swing open up to a quarter turn; the ramp lowers from up to down
        for (int i = 0; i < shape.doors.size() && i < ship.doorSwing.length; i++) {
            ShipModel.Piece door = model.byPart[shape.doors.get(i).part()];
            if (door == null) continue;
            // A swing of 1 adds a quarter turn.
            door.part().f_104204_ = door.yRot()
                    + Mth.m_14179_(partial, ship.doorSwingO[i], ship.doorSwing[i]) * (float) (Math.PI / 2);
        }
        ShipModel.Piece ramp = shape.ramp == null ? null : model.byPart[shape.ramp.part()];
        float low = 0;
        if (ramp != null) {
            low = Mth.m_14036_(Mth.m_14179_(partial, ship.rampLowO, ship.rampLow), 0f, 1f);
            // A low of 0 gives +PI/2 (up) and 1 gives -PI/4; for example, 0.5 gives PI/8.
            ramp.part().f_104205_ = ramp.zRot() + Mth.m_14179_(low,
                    (float) (Math.PI / 2), (float) -(Math.PI / 4));
        }
        // a glowing ramp is drawn with its own brightness (ShipFleet.Rules.rampLight)
        ShipModel.Piece lightRamp = ramp != null && "glow".equals(ramp.kind()) ? ramp : null;

        ResourceLocation texture = m_5478_(ship);
        VertexConsumer solid = buffers.m_6299_(RenderType.m_110458_(texture));
        for (ShipModel.Piece p : model.solid) {
            swing(p, time, pace);
            p.part().m_104301_(pose, solid, light, OverlayTexture.f_118083_);
        }
        VertexConsumer seen = buffers.m_6299_(RenderType.m_110473_(texture));
        for (ShipModel.Piece p : model.glass)
            p.part().m_104301_(pose, seen, light, OverlayTexture.f_118083_);
        // glowing parts are drawn at full brightness
        VertexConsumer glow = buffers.m_6299_(RenderType.m_234338_(texture));
        for (ShipModel.Piece p : model.glow) {
            if (p == lightRamp) continue; // drawn below with its own brightness
            swing(p, time, pace);
            // 0x00F000F0 is the packed full block and sky light, so the lighting passed in is
            // ignored.
            p.part().m_104301_(pose, glow, 0x00F000F0, OverlayTexture.f_118083_);
        }
        if (lightRamp != null)
            lightRamp.part().m_104306_(pose, glow, 0x00F000F0, OverlayTexture.f_118083_,
                    1, 1, 1, ShipFleet.Rules.rampLight(low) / 100f);
        // tech parts light up with the power, since waking and the ship's charge (ShipFleet.Rules.techLight)
        float since = ship.f_19797_ - ship.wokeAt + partial;
        // A kind with no qi gets a charge of 0 rather than a division by zero.
        float charge = ship.kind.qi > 0 ? (float) ship.qi() / ship.kind.qi : 0;
        for (ShipModel.Piece p : model.tech) {
            float b = ShipFleet.Rules.techLight(ship.powered(), since, p.along(), charge, time) / 100f;
            p.part().m_104306_(pose, glow, 0x00F000F0, OverlayTexture.f_118083_, b, b, b, 1f);
        }
        // sails shimmer, fill with the pace and grow clearer as the ship is lit
        float lit = Mth.m_14036_(Mth.m_14179_(partial, ship.litO, ship.lit), 0f, 1f);
        float shimmer = 0.85f + 0.15f * Mth.m_14031_(time * 0.15f);
        // For example, pace 1, lit 1 and shimmer 1 give 1.0, while pace 0 and lit 0 at shimmer
        // 0.85 give about 0.09.
        float sailAlpha = Mth.m_14036_((0.55f + 0.45f * pace) * shimmer * (0.2f + 0.8f * lit), 0f, 1f);
        for (ShipModel.Piece p : model.sail) {
            p.part().f_104203_ = p.xRot() - pace * 0.08f;
            p.part().m_104306_(pose, glow, 0x00F000F0, OverlayTexture.f_118083_, 1, 1, 1, sailAlpha);
        }
        // flames flicker, reach further with the pace and only burn while the ship is lit
        float flicker = 0.9f + 0.1f * Mth.m_14031_(time * 1.7f);
        float reach = (0.25f + 0.75f * pace) * flicker;
        for (ShipModel.Piece p : model.flame) {
            // lit is the same for every flame, so one check stops them all.
            if (lit <= 0) break;
            p.part().f_233555_ = reach * lit;
            p.part().f_233553_ = 0.8f + 0.2f * flicker;
            p.part().f_233554_ = 0.8f + 0.2f * flicker;
            p.part().m_104306_(pose, glow, 0x00F000F0, OverlayTexture.f_118083_, 1, 1, 1,
                    Mth.m_14036_((0.4f + 0.6f * pace) * lit, 0f, 1f));
        }

        stands(ship, shape, pose, buffers, light, time, s);
        pose.m_85849_();
    }

    /**
     * Items held in the ship's bays spin above the model's stands ("stand0", "stand1", ...).
     * The model's scale is undone for them.
     */
    private static void stands(VoidShip ship, ShipShape shape, PoseStack pose,
            MultiBufferSource buffers, int light, float time, float s) {
        // Without "stand0" no stands exist and the bays are not read. Stands are looked up by bay
        // index from 0.
        if (!shape.spots.containsKey("stand0")) return;
        // Tag type 8 is a string, so each bay entry is read as an item id.
        ListTag bays = ship.systemsTag().m_128437_("Bays", 8);
        ItemRenderer items = Minecraft.m_91087_().m_91291_();
        for (int i = 0; i < bays.size(); i++) {
            int[] spot = shape.spots.get("stand" + i);
            String id = bays.m_128778_(i);
            // An empty id is an empty bay. A bay with no matching stand is skipped.
            if (spot == null || id.isEmpty()) continue;
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
            if (item == null || item == Items.f_41852_) continue;
            pose.m_85836_();
            // Spot coordinates are in pixels (16 per block). Y is negated to match the model's
            // mirroring.
            pose.m_252880_(spot[0] / 16f, -spot[1] / 16f, spot[2] / 16f);
            // Undoes the model's (-s, -s, s) scale, so the item is drawn at its own size.
            pose.m_85841_(-1 / s, -1 / s, 1 / s);
            pose.m_252880_(0, 0.5f, 0);
            // Spins at 1.5 degrees per tick, 30 per second at 20 ticks a second. Each bay is
            // offset by another 36 degrees.
            pose.m_252781_(Axis.f_252436_.m_252977_(time * 30 / 20 + i * 36));
            pose.m_85841_(0.8f, 0.8f, 0.8f);
            items.m_269128_(new ItemStack(item),
                    ItemDisplayContext.FIXED, light,
                    OverlayTexture.f_118083_, pose, buffers, ship.m_9236_(), ship.m_19879_() * 31 + i);
            pose.m_85849_();
        }
    }

    /**
     * Swinging parts sway back and forth, each with its own phase in degrees ({@code swing()}),
     * and lean back with the pace.
     */
    private static void swing(ShipModel.Piece p, float time, float pace) {
        if (p.swing() == 0) return;
        // The phase is kept in degrees and turned into radians here; a swing of 90 offsets the
        // beat by PI/2.
        float beat = time * 0.12f + p.swing() * ((float) Math.PI / 180f);
        p.part().f_104203_ = p.xRot() - pace * 0.5f + Mth.m_14031_(beat) * 0.12f;
        p.part().f_104205_ = p.zRot() + Mth.m_14089_(beat * 0.7f) * 0.12f;
    }
}
