// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.dimension;

import java.nio.file.Path;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/** The fixed facts of a dimension: build height, sky, effects. */
public class DimensionType {
    /** -64..320 with a sky, as the overworld. */
    public static final DimensionType OVERWORLD_LIKE = new DimensionType(-64, 384, true, new ResourceLocation("minecraft", "overworld"));

    private final int minY;
    private final int height;
    private final boolean hasSkyLight;
    private final ResourceLocation effectsLocation;

    public DimensionType(int minY, int height, boolean hasSkyLight, ResourceLocation effectsLocation) {
        this.minY = minY;
        this.height = height;
        this.hasSkyLight = hasSkyLight;
        this.effectsLocation = effectsLocation;
    }

    public int f_156647_() { return minY; }
    public int minY() { return minY; }
    public int f_156648_() { return height; }
    public int height() { return height; }
    public boolean f_223549_() { return hasSkyLight; }
    public boolean hasSkyLight() { return hasSkyLight; }
    public ResourceLocation f_63837_() { return effectsLocation; }
    public ResourceLocation effectsLocation() { return effectsLocation; }

    /** The folder of a dimension's files under the world folder. */
    public static Path m_196975_(ResourceKey<Level> key, Path root) {
        ResourceLocation id = key.m_135782_();
        if (key == Level.f_46428_ || (id.m_135827_().equals("minecraft") && id.m_135815_().equals("overworld"))) return root;
        if (id.m_135827_().equals("minecraft") && id.m_135815_().equals("the_nether")) return root.resolve("DIM-1");
        if (id.m_135827_().equals("minecraft") && id.m_135815_().equals("the_end")) return root.resolve("DIM1");
        return root.resolve("dimensions").resolve(id.m_135827_()).resolve(id.m_135815_());
    }
    public static Path getStorageFolder(ResourceKey<Level> key, Path root) { return m_196975_(key, root); }
}
