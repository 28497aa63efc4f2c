// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

/** A way of drawing: a name, a vertex layout and mode, and the texture if any. Equal by those. */
public class RenderType {
    private final String name;
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final ResourceLocation texture;

    /**
     * Only name, format, mode and texture are held; the game's types also carry shader, blending,
     * depth and other draw state.
     */
    protected RenderType(String name, VertexFormat format, VertexFormat.Mode mode, ResourceLocation texture) {
        this.name = name;
        this.format = format;
        this.mode = mode;
        this.texture = texture;
    }

    private static final RenderType LIGHTNING = new RenderType("lightning", DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, null);
    private static final RenderType LINES = new RenderType("lines", DefaultVertexFormat.f_85816_, VertexFormat.Mode.LINES, null);
    private static final RenderType TEXT_BACKGROUND = new RenderType("text_background", DefaultVertexFormat.f_85820_, VertexFormat.Mode.QUADS, null);
    private static final RenderType DEBUG_QUADS = new RenderType("debug_quads", DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, null);
    private static final RenderType GUI_OVERLAY = new RenderType("gui_overlay", DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, null);

    /** entity, cutout, both sides drawn */
    public static RenderType m_110458_(ResourceLocation texture) {
        // These texture factories build a new, equal object on each call, while the game memoizes
        // them and returns the same instance for the same texture.
        return new RenderType("entity_cutout_no_cull", DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, texture);
    }

    /** entity, translucent */
    public static RenderType m_110473_(ResourceLocation texture) {
        return new RenderType("entity_translucent", DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, texture);
    }

    /** eyes, drawn at full brightness */
    public static RenderType m_110488_(ResourceLocation texture) {
        return new RenderType("eyes", DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, texture);
    }

    /** text */
    public static RenderType m_110497_(ResourceLocation texture) {
        return new RenderType("text", DefaultVertexFormat.f_166851_, VertexFormat.Mode.QUADS, texture);
    }

    /** lightning: untextured coloured quads */
    public static RenderType m_110502_() {
        return LIGHTNING;
    }

    /** lines */
    public static RenderType m_110504_() {
        return LINES;
    }

    /** entity, translucent and emissive */
    public static RenderType m_234338_(ResourceLocation texture) {
        return new RenderType("entity_translucent_emissive", DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, texture);
    }

    /** text background */
    public static RenderType m_269058_() {
        return TEXT_BACKGROUND;
    }

    /** debug quads */
    public static RenderType m_269166_() {
        return DEBUG_QUADS;
    }

    /** gui overlay fill */
    public static RenderType m_286086_() {
        return GUI_OVERLAY;
    }

    /** entity, cutout */
    public static RenderType m_110452_(ResourceLocation texture) {
        return new RenderType("entity_cutout", DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, texture);
    }

    public String name() {
        return name;
    }

    public VertexFormat m_110508_() {
        return format;
    }

    public VertexFormat.Mode m_173186_() {
        return mode;
    }

    public ResourceLocation texture() {
        return texture;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RenderType t && t.name.equals(name) && Objects.equals(t.texture, texture);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, texture);
    }

    @Override
    public String toString() {
        return texture == null ? name : name + "[" + texture + "]";
    }
}
