package com.teldavo.voidincursion.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

/**
 * The mod's common configuration. It owns no settings itself: each registered
 * section defines its own under its own name.
 */
public final class VoidIncursionConfig {
    private VoidIncursionConfig() {}

    /** a named section that defines its own settings. */
    public interface Section {
        String name();
        void define(ForgeConfigSpec.Builder builder);
    }

    /**
     * Sections are defined in the order they are added, and that is their order in the file.
     */
    private static final List<Section> SECTIONS = new ArrayList<>();

    /** the sections registered so far, read-only. */
    public static List<Section> sections() {
        // A read-only view: sections added later show up in it, but it cannot be changed through
        // it.
        return Collections.unmodifiableList(SECTIONS);
    }

    /** adds a section to be built into the spec by {@link #register()}. */
    public static void section(Section section) {
        // Only sections added before register() reach the spec; any added after are kept here but
        // never defined.
        SECTIONS.add(section);
    }

    private static ForgeConfigSpec spec;

    /**
     * Null until register() builds a spec, and still null if no section was ever added.
     */
    public static ForgeConfigSpec spec() {
        return spec;
    }

    public static void register() {
        // without sections no spec is built or registered.
        if (SECTIONS.isEmpty()) return;
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        for (Section section : SECTIONS) {
            // Each section's settings sit under its name. The pop returns the builder to the top
            // level before the next section.
            builder.push(section.name());
            section.define(builder);
            builder.pop();
        }
        spec = builder.build();
        // As a COMMON config it is loaded on both client and server.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, spec);
    }
}
