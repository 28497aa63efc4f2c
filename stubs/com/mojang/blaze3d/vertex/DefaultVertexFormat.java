// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package com.mojang.blaze3d.vertex;

/** The vertex layouts, as plain named instances. */
public final class DefaultVertexFormat {
    private DefaultVertexFormat() {
    }

    /**
     * Each format here holds only a name, with no vertex elements or byte size, unlike Minecraft's
     * formats, which list their elements.
     */
    public static final VertexFormat f_85811_ = new VertexFormat("block");
    public static final VertexFormat f_85812_ = new VertexFormat("new_entity");
    public static final VertexFormat f_85813_ = new VertexFormat("particle");
    public static final VertexFormat f_85814_ = new VertexFormat("position");
    public static final VertexFormat f_85815_ = new VertexFormat("position_color");
    public static final VertexFormat f_85816_ = new VertexFormat("position_color_normal");
    public static final VertexFormat f_85817_ = new VertexFormat("position_tex");
    public static final VertexFormat f_85818_ = new VertexFormat("position_color_tex");
    public static final VertexFormat f_85819_ = new VertexFormat("position_tex_color");
    public static final VertexFormat f_85820_ = new VertexFormat("position_color_lightmap");
    public static final VertexFormat f_166851_ = new VertexFormat("position_color_tex_lightmap");
    public static final VertexFormat POSITION_COLOR = f_85815_;
    public static final VertexFormat POSITION_TEX = f_85817_;
}
