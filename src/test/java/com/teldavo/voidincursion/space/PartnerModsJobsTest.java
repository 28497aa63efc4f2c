/*
 * Boots with the partner mods present and reads every inter-mod message sent at start-up,
 * splitting them by receiving mod into lines of the form "method value". It then checks which
 * worlds are reported as airless, what heat and air each one is given, and that the vanilla
 * overworld is never named.
 */
package com.teldavo.voidincursion.space;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraftforge.fml.InterModComms;

import org.junit.jupiter.api.Test;

import standin.Launcher;

/**
 * The start beside the partner mods: run in a JVM of its own, booted with Realm Expansion and Black Tech present
 * ({@code -Dstandin.mods}, the pom's second test run).
 */
class PartnerModsJobsTest {

    @Test
    void otherModsAreToldWhichWorldsLackAirAndWhatAirTheyHave() {
        Launcher.boot(false);
        List<InterModComms.IMCMessage> sent = InterModComms.sent();
        List<String> rooms = sent.stream().filter(m -> m.modId().equals(RealmRooms.ROOMS))
                .map(m -> m.method() + " " + m.thing().get()).toList();
        List<String> tech = sent.stream().filter(m -> m.modId().equals(RealmRooms.TECH))
                .map(m -> m.method() + " " + m.thing().get()).toList();
        String ns = "teldavo_void_incursion:";
        assertTrue(rooms.contains("airless_world " + ns + "space"));
        assertTrue(rooms.contains("world_heat " + ns + "space 2.725"));
        assertTrue(tech.contains("world_air " + ns + "space 0"));
        SolarSystem.Body mars = SolarSystem.get("mars");
        assertTrue(rooms.contains("airless_world " + ns + "mars"));
        // Mars's expected line is built by the same Rules.air from its pressure of 610, its gases
        // and its traces, so the check follows the table.
        assertTrue(rooms.contains("world_air " + RealmRooms.Rules.air(ns + "mars", 610, mars.gases(), SolarSystem.traces("mars"))));
        assertTrue(rooms.contains("airless_world " + ns + "moon"));
        // The moon is airless and sends no air line to this mod at all.
        assertFalse(rooms.stream().anyMatch(s -> s.startsWith("world_air " + ns + "moon ")), "no air to tell");
        assertFalse(rooms.contains("airless_world " + ns + "nine_peaks"), "nine peaks breathes");
        // Only the pressure is pinned here; the gases that follow it are left to the table.
        assertTrue(tech.stream().anyMatch(s -> s.startsWith("world_air " + ns + "nine_peaks 90000 ")));
        assertFalse(rooms.stream().anyMatch(s -> s.contains("minecraft:overworld")) || tech.stream().anyMatch(s -> s.contains("minecraft:overworld")));
    }
}
