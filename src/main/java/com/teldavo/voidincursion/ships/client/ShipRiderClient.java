package com.teldavo.voidincursion.ships.client;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.ships.ShipAttitude;
import com.teldavo.voidincursion.ships.ShipFleet;
import com.teldavo.voidincursion.ships.VoidShip;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Quaternionf;

/**
 * Draws a being seated on a ship turned as the ship lies, beyond its heading, with its head
 * kept within the seated range; the turn and the head angles are put back after the drawing.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion", value = Dist.CLIENT)
public final class ShipRiderClient {

    private static final String FEATURE = "Void ships' riders";
    private ShipRiderClient() {}

    /** For each turned rider: its head and old head yaw, then the applied turn (w, x, y, z). */
    private static final Map<LivingEntity, float[]> DRAWN = new WeakHashMap<>();

    /**
     * LOW priority places the turn after normal-priority Pre handlers. The HIGH-priority Post
     * undoes it ahead of normal Post handlers.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onRiderDrawn(RenderLivingEvent.Pre<?, ?> event) {
        LivingEntity rider = event.getEntity();
        if (!(rider.m_20202_() instanceof VoidShip ship)) return;
        FailSoft.run(FEATURE, "drawing a rider as the ship lies", () -> {
            float partial = event.getPartialTick();
            float body = Mth.m_14189_(partial, rider.f_20884_, rider.f_20883_);
            // Interpolated body yaw, from old to current.
            double[] t = ShipAttitude.beyondHeading(ship.attitude(partial), body);
            float[] kept = {rider.f_20885_, rider.f_20886_,
                    (float) t[0], (float) t[1], (float) t[2], (float) t[3]};
            // Each head angle is held within the seated range of its own body angle, current and
            // old alike.
            rider.f_20885_ = ShipFleet.Rules.seatedHead(rider.f_20885_, rider.f_20883_);
            rider.f_20886_ = ShipFleet.Rules.seatedHead(rider.f_20886_, rider.f_20884_);
            event.getPoseStack().m_252781_(new Quaternionf(kept[3], kept[4], kept[5], kept[2]));
            // Stored only after the turn is applied. If anything before this fails, Post finds no
            // entry and undoes nothing.
            DRAWN.put(rider, kept);
        });
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onRiderDrawnDone(RenderLivingEvent.Post<?, ?> event) {
        // Removed so each turn is undone exactly once.
        float[] kept = DRAWN.remove(event.getEntity());
        if (kept == null) return; // not turned: nothing to put back
        FailSoft.run(FEATURE, "putting a rider's look back after the drawing", () -> {
            LivingEntity rider = event.getEntity();
            rider.f_20885_ = kept[0];
            rider.f_20886_ = kept[1];
            // the inverse turn
            event.getPoseStack().m_252781_(new Quaternionf(-kept[3], -kept[4], -kept[5], kept[2]));
        });
    }
}
