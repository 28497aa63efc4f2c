// Stand-in for Forge 47 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraftforge.eventbus.api.Event;

/**
 * Fired on the MOD bus for each pack type: listeners add sources of packs. A source is called with where
 * to put each pack it offers ({@link #offered()} calls them all).
 */
public class AddPackFindersEvent extends Event {
    private final PackType packType;
    private final List<Consumer<Consumer<Pack>>> sources = new ArrayList<>();

    public AddPackFindersEvent(PackType packType) {
        this.packType = packType;
    }

    public PackType getPackType() {
        return packType;
    }

    /**
     * Forge takes a RepositorySource here; this stub takes a plain consumer of pack sinks instead.
     */
    public void addRepositorySource(Consumer<Consumer<Pack>> source) {
        sources.add(source);
    }

    /** Every pack the added sources offer. */
    public List<Pack> offered() {
        List<Pack> out = new ArrayList<>();
        for (Consumer<Consumer<Pack>> s : sources) {
            s.accept(out::add);
        }
        return out;
    }
}
