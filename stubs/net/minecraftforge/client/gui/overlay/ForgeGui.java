// Stand-in for Forge 47 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraftforge.client.gui.overlay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * Forge's HUD: draws the overlays in order (setOverlays, e.g. from a RegisterGuiOverlaysEvent's
 * ordered()), posting RenderGuiEvent.Pre/Post around them and RenderGuiOverlayEvent.Pre/Post around
 * each; a cancelled Pre skips that overlay (or the whole HUD).
 */
public class ForgeGui extends Gui {
    private final List<NamedGuiOverlay> overlays = new ArrayList<>();

    public ForgeGui(Minecraft minecraft) {
        super(minecraft);
    }

    public void setOverlays(List<NamedGuiOverlay> ordered) {
        overlays.clear();
        overlays.addAll(ordered);
    }

    public List<NamedGuiOverlay> overlays() {
        return Collections.unmodifiableList(overlays);
    }

    public Minecraft getMinecraft() {
        return f_92986_;
    }

    /** Draws the HUD once. */
    public void render(GuiGraphics g, float partialTick) {
        int width = g.m_280182_();
        int height = g.m_280206_();
        RenderGuiEvent.Pre pre = new RenderGuiEvent.Pre(f_92986_.m_91268_(), g, partialTick);
        MinecraftForge.EVENT_BUS.post(pre);
        if (pre.isCanceled()) {
            return;
        }
        for (NamedGuiOverlay overlay : new ArrayList<>(overlays)) {
            RenderGuiOverlayEvent.Pre before = new RenderGuiOverlayEvent.Pre(f_92986_.m_91268_(), g, partialTick, overlay);
            MinecraftForge.EVENT_BUS.post(before);
            if (before.isCanceled()) {
                continue;
            }
            // An overlay that throws ends this whole draw here. Forge's HUD catches and logs each
            // overlay's exception, then goes on to the next overlay.
            overlay.overlay().render(this, g, partialTick, width, height);
            MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(f_92986_.m_91268_(), g, partialTick, overlay));
        }
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(f_92986_.m_91268_(), g, partialTick));
    }
}
