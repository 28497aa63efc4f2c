// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.server.packs.repository;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

/** A pack offered to the game: its id, title, where it goes in the order, and how to open it. */
public class Pack {
    /** Opens a pack's files. */
    @FunctionalInterface
    public interface ResourcesSupplier {
        PackResources m_247679_(String id);
    }

    /** Where a new pack goes: above or below the others. */
    public enum Position { TOP, BOTTOM }

    private final String id;
    private final Component title;
    private final boolean required;
    private final ResourcesSupplier resources;
    private final PackType type;
    private final Position position;
    private final PackSource source;

    private Pack(String id, Component title, boolean required, ResourcesSupplier resources, PackType type,
            Position position, PackSource source) {
        this.id = id;
        this.title = title;
        this.required = required;
        this.resources = resources;
        this.type = type;
        this.position = position;
        this.source = source;
    }

    /** readMetaAndCreate: the pack, or null when its files cannot be opened. */
    public static Pack m_245429_(String id, Component title, boolean required, ResourcesSupplier resources,
            PackType type, Position position, PackSource source) {
        // Only checks that the pack opens. pack.mcmeta is never read, so a pack without valid
        // metadata is still made, where the game's readMetaAndCreate gives null.
        try (PackResources opened = resources.m_247679_(id)) {
            if (opened == null) return null;
        } catch (RuntimeException e) {
            return null;
        }
        return new Pack(id, title, required, resources, type, position, source);
    }

    /** getId */
    public String m_10446_() { return id; }
    /** getTitle */
    public Component m_10429_() { return title; }
    /** isRequired */
    public boolean m_10449_() { return required; }
    /** getDefaultPosition */
    public Position m_10451_() { return position; }
    /** getPackSource */
    public PackSource m_10453_() { return source; }
    /** The pack type it was made for. */
    public PackType type() { return type; }
    /** open */
    public PackResources m_10445_() { return resources.m_247679_(id); }
}
