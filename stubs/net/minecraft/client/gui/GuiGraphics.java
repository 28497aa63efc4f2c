// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * The 2D drawing surface of a screen or overlay. Nothing is drawn: each call is a no-op, the string
 * calls give back the x where the text ends (by Font's plain measure). The pose stack is real.
 */
public class GuiGraphics {
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    /**
     * Never ended here, because flush is empty, whereas the game's flush ends this batch.
     */
    private final MultiBufferSource.BufferSource buffers;

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource buffers) {
        this.minecraft = minecraft;
        this.buffers = buffers;
    }

    public GuiGraphics(Minecraft minecraft) {
        this(minecraft, minecraft.m_91269_().m_110104_());
    }

    /** guiWidth */
    public int m_280182_() {
        return minecraft.m_91268_().m_85445_();
    }

    public int guiWidth() {
        return m_280182_();
    }

    /** guiHeight */
    public int m_280206_() {
        return minecraft.m_91268_().m_85446_();
    }

    public int guiHeight() {
        return m_280206_();
    }

    /** pose */
    public PoseStack m_280168_() {
        return pose;
    }

    public PoseStack pose() {
        return pose;
    }

    /** bufferSource */
    public MultiBufferSource.BufferSource m_280091_() {
        return buffers;
    }

    /** flush */
    public void m_280262_() {
    }

    // ---- fills -----------------------------------------------------------------------------

    public void m_280509_(int x0, int y0, int x1, int y1, int argb) {
    }

    public void fill(int x0, int y0, int x1, int y1, int argb) {
        m_280509_(x0, y0, x1, y1, argb);
    }

    public void m_280046_(int x0, int y0, int x1, int y1, int z, int argb) {
    }

    public void m_285944_(RenderType type, int x0, int y0, int x1, int y1, int argb) {
    }

    public void fill(RenderType type, int x0, int y0, int x1, int y1, int argb) {
        m_285944_(type, x0, y0, x1, y1, argb);
    }

    /** fillGradient */
    public void m_280024_(int x0, int y0, int x1, int y1, int top, int bottom) {
    }

    /** hLine */
    public void m_280656_(int x0, int x1, int y, int argb) {
    }

    /** vLine */
    public void m_280315_(int x, int y0, int y1, int argb) {
    }

    /** renderOutline */
    public void m_280637_(int x, int y, int width, int height, int argb) {
    }

    /** enableScissor */
    public void m_280588_(int x0, int y0, int x1, int y1) {
    }

    /** disableScissor */
    public void m_280618_() {
    }

    // ---- text ------------------------------------------------------------------------------

    public int m_280488_(Font font, String text, int x, int y, int colour) {
        return m_280056_(font, text, x, y, colour, true);
    }

    public int drawString(Font font, String text, int x, int y, int colour) {
        return m_280488_(font, text, x, y, colour);
    }

    public int m_280056_(Font font, String text, int x, int y, int colour, boolean shadow) {
        return text == null ? 0 : x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    public int drawString(Font font, String text, int x, int y, int colour, boolean shadow) {
        return m_280056_(font, text, x, y, colour, shadow);
    }

    public int m_280430_(Font font, Component text, int x, int y, int colour) {
        return m_280614_(font, text, x, y, colour, true);
    }

    public int drawString(Font font, Component text, int x, int y, int colour) {
        return m_280430_(font, text, x, y, colour);
    }

    public int m_280614_(Font font, Component text, int x, int y, int colour, boolean shadow) {
        return x + font.m_92852_(text) + (shadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int colour, boolean shadow) {
        return m_280614_(font, text, x, y, colour, shadow);
    }

    public int m_280648_(Font font, FormattedCharSequence text, int x, int y, int colour) {
        return m_280649_(font, text, x, y, colour, true);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int colour) {
        return m_280648_(font, text, x, y, colour);
    }

    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int colour, boolean shadow) {
        return x + font.m_92724_(text) + (shadow ? 1 : 0);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int colour, boolean shadow) {
        return m_280649_(font, text, x, y, colour, shadow);
    }

    /** drawCenteredString */
    public void m_280137_(Font font, String text, int x, int y, int colour) {
    }

    public void m_280653_(Font font, Component text, int x, int y, int colour) {
    }

    public void m_280364_(Font font, FormattedCharSequence text, int x, int y, int colour) {
    }

    /** drawWordWrap */
    public void m_280554_(Font font, net.minecraft.network.chat.FormattedText text, int x, int y, int width, int colour) {
    }

    // ---- textures --------------------------------------------------------------------------

    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
    }

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                          int textureWidth, int textureHeight) {
    }

    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                          int uWidth, int vHeight, int textureWidth, int textureHeight) {
    }

    // ---- items -----------------------------------------------------------------------------

    /** renderItem */
    public void m_280480_(ItemStack stack, int x, int y) {
    }

    /** renderFakeItem */
    public void m_280203_(ItemStack stack, int x, int y) {
    }

    /** renderItemDecorations */
    public void m_280370_(Font font, ItemStack stack, int x, int y) {
    }

    public void m_280302_(Font font, ItemStack stack, int x, int y, String count) {
    }

    // ---- tooltips --------------------------------------------------------------------------

    /** renderTooltip for an item */
    public void m_280153_(Font font, ItemStack stack, int x, int y) {
    }

    /** renderTooltip for one line */
    public void m_280557_(Font font, Component text, int x, int y) {
    }

    /** renderComponentTooltip */
    public void m_280666_(Font font, List<Component> lines, int x, int y) {
    }

    /** renderTooltip for wrapped lines */
    public void m_280245_(Font font, List<? extends FormattedCharSequence> lines, int x, int y) {
    }
}
