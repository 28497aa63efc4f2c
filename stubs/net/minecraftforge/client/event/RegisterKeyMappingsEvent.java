// Stand-in for Forge 47 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraftforge.eventbus.api.Event;

/** Collects the mod's key mappings. */
public class RegisterKeyMappingsEvent extends Event {
    private final Options options;
    private final List<KeyMapping> registered = new ArrayList<>();

    public RegisterKeyMappingsEvent(Options options) {
        this.options = options;
    }

    public void register(KeyMapping key) {
        // Forge appends the key to the Options' mappings; this stub only lists it.
        registered.add(key);
    }

    public List<KeyMapping> registered() {
        return Collections.unmodifiableList(registered);
    }

    public Options options() {
        return options;
    }
}
