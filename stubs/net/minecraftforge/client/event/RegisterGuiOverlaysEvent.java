// Stand-in for Forge 47 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

/**
 * Collects HUD overlays in drawing order, starting from the vanilla ones. An id given as a plain
 * string is put in the namespace the event was made for (the mod being loaded).
 */
public class RegisterGuiOverlaysEvent extends Event {
    private final String namespace;
    private final List<NamedGuiOverlay> ordered = new ArrayList<>();

    public RegisterGuiOverlaysEvent(String namespace) {
        this.namespace = namespace;
        for (VanillaGuiOverlay v : VanillaGuiOverlay.values()) {
            ordered.add(v.type());
        }
    }

    private NamedGuiOverlay named(String id, IGuiOverlay overlay) {
        ResourceLocation key = new ResourceLocation(namespace, id);
        for (NamedGuiOverlay o : ordered) {
            if (o.id().equals(key)) {
                // Forge also rejects a duplicate id, but it throws IllegalArgumentException rather
                // than IllegalStateException.
                throw new IllegalStateException("Overlay already registered: " + key);
            }
        }
        return new NamedGuiOverlay(key, overlay);
    }

    private int indexOf(ResourceLocation other) {
        for (int i = 0; i < ordered.size(); i++) {
            if (ordered.get(i).id().equals(other)) {
                return i;
            }
        }
        throw new IllegalArgumentException("No overlay " + other);
    }

    public void registerBelowAll(String id, IGuiOverlay overlay) {
        ordered.add(0, named(id, overlay));
    }

    public void registerBelow(ResourceLocation other, String id, IGuiOverlay overlay) {
        NamedGuiOverlay n = named(id, overlay);
        ordered.add(indexOf(other), n);
    }

    public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) {
        NamedGuiOverlay n = named(id, overlay);
        ordered.add(indexOf(other) + 1, n);
    }

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        ordered.add(named(id, overlay));
    }

    /** Every overlay, bottom first. */
    public List<NamedGuiOverlay> ordered() {
        return Collections.unmodifiableList(ordered);
    }

    /** The overlay registered under an id, or null. */
    public NamedGuiOverlay get(ResourceLocation id) {
        for (NamedGuiOverlay o : ordered) {
            if (o.id().equals(id)) {
                return o;
            }
        }
        return null;
    }
}
