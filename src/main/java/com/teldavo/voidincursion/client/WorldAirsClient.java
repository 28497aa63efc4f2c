package com.teldavo.voidincursion.client;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.space.SolarSystem;
import com.teldavo.voidincursion.space.VoidAir;

import java.util.HashMap;
import java.util.Map;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * What a server said about the worlds' air, for the client's screens: a
 * world the server told of answers from the server's word, any other from
 * the planet's own values. Forgotten on leaving the server.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion", value = Dist.CLIENT)
public final class WorldAirsClient {
    private WorldAirsClient() {}

    /** Body id → {pressure, oxygen share, carbon dioxide share}. */
    private static volatile Map<String, int[]> told = Map.of();

    /** Takes a server's word: a whole word replaces what was known, a
     *  partial one patches it. Entries without a key or with fewer than
     *  three values are skipped; negative values are held at zero. */
    public static void told(boolean whole, Map<String, int[]> airs) {
        Map<String, int[]> next =
                new HashMap<>(whole ? Map.of() : told);
        for (Map.Entry<String, int[]> e : airs.entrySet()) {
            int[] air = e.getValue();
            if (e.getKey() == null || air == null || air.length < 3) continue;
            // Fresh arrays, so later changes to the sender's arrays do not reach what is held.
            next.put(e.getKey(), new int[] {
                    Math.max(0, air[0]), Math.max(0, air[1]), Math.max(0, air[2]) });
        }
        told = Map.copyOf(next);
    }

    /** The pressure a world holds as the server's last word has it. */
    public static int pressure(SolarSystem.Body body) {
        if (body == null) return 0;
        int[] air = told.get(body.id());
        // A body the server never named keeps its own pressure.
        return air == null ? body.pressure() : air[0];
    }

    /** The pressure a world holds beyond its own. */
    public static int given(SolarSystem.Body body) {
        // E.g. own 2 and told 5 gives 3; told below its own gives 0.
        return body == null ? 0 : Math.max(0, pressure(body) - body.pressure());
    }

    /** Whether the world holds any air at all. */
    public static boolean hasAir(SolarSystem.Body body) {
        return pressure(body) > 0;
    }

    /** Whether the world's air is breathable: judged on the server's word,
     *  or on the planet's own values when the server has not spoken. */
    public static boolean breathable(SolarSystem.Body body) {
        if (body == null) return false;
        int[] air = told.get(body.id());
        if (air == null) {
            return VoidAir.Rules.airOf(body.pressure(), SolarSystem.share(body, "oxygen"),
                    SolarSystem.share(body, "carbon_dioxide")) == 0;
        }
        // Breathable only when airOf gives 0, the same test as for the planet's own values.
        return VoidAir.Rules.airOf(air[0], air[1], air[2]) == 0;
    }

    @SubscribeEvent
    public static void onWorldAirsLeave(ClientPlayerNetworkEvent.LoggingOut event) {
        // Cleared on logging out so the next server starts from the planets' own values.
        FailSoft.run("The worlds' air on a screen",
                "forgetting a server's word of the worlds' air",
                () -> told = Map.of());
    }
}
