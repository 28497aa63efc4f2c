// Stand-in for Forge 47 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraftforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Forge's own registered things: the gravity attribute every living thing has, and the fluid types. */
public final class ForgeMod {
    private ForgeMod() {
    }

    /** The pull of gravity on a living thing, in blocks per tick squared (0.08 by default). */
    public static final RegistryObject<Attribute> ENTITY_GRAVITY = RegistryObject.filled(
            ForgeRegistries.ATTRIBUTES, new ResourceLocation("forge", "entity_gravity"),
            new Attribute("forge.entity_gravity", 0.08D, -8.0D, 8.0D));

    /** No fluid: air. */
    public static final RegistryObject<FluidType> EMPTY_TYPE = RegistryObject.filled(
            ForgeRegistries.FLUID_TYPES, new ResourceLocation("minecraft", "empty"), new FluidType("block.minecraft.air", true));

    /**
     * Only a description id and one flag are set in this stub, while Forge's water type also
     * carries its sounds and motion properties.
     */
    public static final RegistryObject<FluidType> WATER_TYPE = RegistryObject.filled(
            ForgeRegistries.FLUID_TYPES, new ResourceLocation("minecraft", "water"), new FluidType("block.minecraft.water", false));

    public static final RegistryObject<FluidType> LAVA_TYPE = RegistryObject.filled(
            ForgeRegistries.FLUID_TYPES, new ResourceLocation("minecraft", "lava"), new FluidType("block.minecraft.lava", false));
}
