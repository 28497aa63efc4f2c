package com.teldavo.voidincursion.rift.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The client's copy of the rift pressure per body, replaced whole each time it is told.
 */
public final class RiftPressureClient {

    private RiftPressureClient() {
    }

    private static final Map<String, Integer> PRESSURE = new ConcurrentHashMap<>();

    public static void told(Map<String, Integer> pressure) {
        // ConcurrentHashMap refuses null keys and values, so a null here throws after the clear. A
        // reader between these two calls can find the map empty or part-filled.
        PRESSURE.clear();
        PRESSURE.putAll(pressure);
    }

    /** The pressure for the given body, or null if none is known. */
    public static Integer of(String body) {
        // A null body throws here, since ConcurrentHashMap refuses null keys.
        return PRESSURE.get(body);
    }
}
