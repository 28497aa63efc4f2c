// Stand-in for Forge 47 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraftforge.client.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

/** Collects dimension sky effects by id (also kept where DimensionSpecialEffects.byId finds them). */
public class RegisterDimensionSpecialEffectsEvent extends Event {
    private final Map<ResourceLocation, DimensionSpecialEffects> registered = new LinkedHashMap<>();

    public RegisterDimensionSpecialEffectsEvent() {
    }

    public void register(ResourceLocation id, DimensionSpecialEffects effects) {
        registered.put(id, effects);
        DimensionSpecialEffects.put(id, effects);
    }

    public Map<ResourceLocation, DimensionSpecialEffects> registered() {
        return Collections.unmodifiableMap(registered);
    }
}
