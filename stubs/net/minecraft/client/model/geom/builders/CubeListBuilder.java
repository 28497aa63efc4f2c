// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Collects boxes for one part, each with the texture offset set before it. */
public class CubeListBuilder {
    private final List<CubeDefinition> cubes = new ArrayList<>();
    private int u;
    private int v;
    private boolean mirror;

    /** create */
    public static CubeListBuilder m_171558_() {
        return new CubeListBuilder();
    }

    public static CubeListBuilder create() {
        return m_171558_();
    }

    /** texOffs */
    public CubeListBuilder m_171514_(int u, int v) {
        this.u = u;
        this.v = v;
        return this;
    }

    public CubeListBuilder texOffs(int u, int v) {
        return m_171514_(u, v);
    }

    /** mirror */
    public CubeListBuilder m_171555_(boolean mirror) {
        this.mirror = mirror;
        return this;
    }

    /** addBox */
    public CubeListBuilder m_171481_(float x, float y, float z, float w, float h, float d) {
        cubes.add(new CubeDefinition(u, v, x, y, z, w, h, d, 0f, mirror));
        return this;
    }

    public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d) {
        return m_171481_(x, y, z, w, h, d);
    }

    /** addBox grown on every side */
    public CubeListBuilder m_171488_(float x, float y, float z, float w, float h, float d, CubeDeformation grow) {
        // Only the deformation's single grow is stored, with no texture scale, unlike the game's
        // cube definition.
        cubes.add(new CubeDefinition(u, v, x, y, z, w, h, d, grow.grow(), mirror));
        return this;
    }

    /** getCubes */
    public List<CubeDefinition> m_171557_() {
        return Collections.unmodifiableList(cubes);
    }

    /** One box as defined. */
    public record CubeDefinition(int u, int v, float x, float y, float z, float w, float h, float d,
                                 float grow, boolean mirror) {
    }
}
