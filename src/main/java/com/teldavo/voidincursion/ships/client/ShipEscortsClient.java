package com.teldavo.voidincursion.ships.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.ships.ShipCrews;
import com.teldavo.voidincursion.ships.ShipEscorts;
import com.teldavo.voidincursion.ships.VoidShip;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Ship escorts, drawn: each cultivator escorting a seen ship stands still on a sword drawn under him.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion", value = Dist.CLIENT)
public final class ShipEscortsClient {

    private static final String FEATURE = "Ship escorts' swords";

    private ShipEscortsClient() {
    }

    /** The cultivation mod's swords the escorts ride, picked by entity id. */
    private static final String[] SWORDS = {"chi_yan_sword_mid", "han_bing_sword_mid", "qing_mu_sword_mid",
            "peach_sword_mid"};

    /**
     * Built on the first draw and kept for the session.
     */
    private static ItemStack[] swords;

    /** An escort stands still: his walk animation is settled before he is drawn. */
    @SubscribeEvent
    public static void onEscortStands(RenderLivingEvent.Pre<?, ?> event) {
        LivingEntity e = event.getEntity();
        // The type check comes first, so other entities cost only a registry lookup.
        if (!ShipCrews.CULTIVATOR.equals(ForgeRegistries.ENTITY_TYPES.getKey(e.getType()))) {
            return;
        }
        FailSoft.run(FEATURE, "standing an escort still on its sword", () -> {
            if (!escorting(e)) {
                return;
            }
            // With a lerp of 1, the first update zeroes the speed. The second also zeroes the old
            // speed, so the frame blend cannot bring back leg swing.
            for (int i = 0; i < 2; i++) {
                e.walkAnimation.update(0, 1);
            }
        });
    }

    /** The escort's sword, drawn lying flat under him, turned with his body and scaled up. */
    @SubscribeEvent
    public static void onEscortDrawn(RenderLivingEvent.Post<?, ?> event) {
        LivingEntity e = event.getEntity();
        if (!ShipCrews.CULTIVATOR.equals(ForgeRegistries.ENTITY_TYPES.getKey(e.getType()))) {
            return;
        }
        FailSoft.run(FEATURE, "drawing an escort's sword", () -> {
            if (!escorting(e)) {
                return;
            }
            PoseStack pose = event.getPoseStack();
            pose.pushPose();
            // Body yaw is blended by the partial tick so the sword turns smoothly.
            float yaw = Mth.lerp(event.getPartialTick(), e.yBodyRotO, e.yBodyRot);
            pose.translate(0.0F, -0.1F, 0.0F);
            pose.mulPose(Axis.YP.rotationDegrees(-yaw + 45));
            // The 90 degree turn about X lays the item flat.
            pose.mulPose(Axis.XP.rotationDegrees(90));
            float s = 1.5F;
            pose.scale(s, s, s);
            // The packed light is full block and sky light: 15<<20 | 15<<4 = 15728880.
            Minecraft.getInstance().getItemRenderer().renderStatic(sword(e.getId()), ItemDisplayContext.FIXED,
                    15 << 20 | 15 << 4, OverlayTexture.NO_OVERLAY, pose, event.getMultiBufferSource(), e.level(),
                    e.getId());
            pose.popPose();
        });
    }

    /** Whether the entity is in the escort list of a ship seen here. Ships that are gone are dropped
     * from the seen ones on the way. */
    static boolean escorting(LivingEntity e) {
        Level level = e.level();
        // Removal goes through the iterator, so seenShips() loses dead ships while it is walked.
        for (Iterator<Integer> it = ShipEscorts.seenShips().iterator(); it.hasNext(); ) {
            Entity s = level.getEntity(it.next());
            if (!(s instanceof VoidShip) || ((VoidShip) s).isRemoved()) {
                it.remove();
            } else if (Arrays.binarySearch(sorted((VoidShip) s), e.getId()) >= 0) {
                return true;
            }
        }
        return false;
    }

    /** Each ship's escort ids, sorted for {@link Arrays#binarySearch}. Weakly held, so a ship that
     * leaves the level takes its entry with it. */
    private static final Map<VoidShip, Known> KNOWN = new WeakHashMap<>();

    /** The list it was sorted from is kept by reference: a new list from the ship is sorted again. */
    private record Known(int[] told, int[] sorted) {
    }

    private static int[] sorted(VoidShip ship) {
        int[] told = ship.escortIds();
        // An empty list is returned as it is and never cached.
        if (told.length == 0) {
            return told;
        }
        Known known = KNOWN.get(ship);
        // The lists are compared by identity. A new array from the ship forces a resort; changes
        // made inside the same array are not seen.
        if (known == null || known.told() != told) {
            // The copy is sorted, so the ship's own array keeps its order.
            int[] sorted = told.clone();
            Arrays.sort(sorted);
            known = new Known(told, sorted);
            KNOWN.put(ship, known);
        }
        return known.sorted();
    }

    private static ItemStack sword(int escort) {
        if (swords == null) {
            swords = new ItemStack[SWORDS.length];
            for (int i = 0; i < SWORDS.length; i++) {
                Item item = ForgeRegistries.ITEMS.getValue(
                        new ResourceLocation("teldavo_cultivation", SWORDS[i]));
                /* A sword that cannot be found falls back to an iron sword. */
                swords[i] = new ItemStack(item == null || item == Items.AIR ? Items.IRON_SWORD : item);
            }
        }
        // floorMod keeps the index in 0..3 even for negative ids. For example, id 10 gives 2 and
        // id -1 gives 3.
        return swords[Math.floorMod(escort, swords.length)];
    }

    public static final class Rules {

        public static final int UNDER = 10;

        public static final int SIZE = 150;

        public static final int FLAT = 90;

        public static final int SLANT = 45;

        public static final int STILL = 2;

        private Rules() {
        }
    }
}
