// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/**
 * A screen: a title, a size, and the widgets init() adds. Input is handed plainly to the widgets
 * (mouse to the first that takes it, keys to the focused one); Escape closes a screen that allows it.
 * Modifier keys are what setModifiers last said (all up by default).
 */
public abstract class Screen implements Renderable, GuiEventListener {
    private static boolean shiftDown;
    private static boolean controlDown;
    private static boolean altDown;

    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;

    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    private GuiEventListener focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    // ---- modifier keys (set by a test or launcher) -----------------------------------------

    public static void setModifiers(boolean shift, boolean control, boolean alt) {
        shiftDown = shift;
        controlDown = control;
        altDown = alt;
    }

    /** hasShiftDown */
    public static boolean m_96638_() {
        // The real Screen asks the window whether either Shift key is held now; this stub returns
        // only the setModifiers flag, and so do the Control and Alt checks.
        return shiftDown;
    }

    public static boolean hasShiftDown() {
        return shiftDown;
    }

    /** hasControlDown */
    public static boolean m_96637_() {
        return controlDown;
    }

    public static boolean hasControlDown() {
        return controlDown;
    }

    /** hasAltDown */
    public static boolean m_96639_() {
        return altDown;
    }

    public static boolean hasAltDown() {
        return altDown;
    }

    // ---- life ------------------------------------------------------------------------------

    /** init(minecraft, width, height): sets the size and builds the widgets afresh. */
    public void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_232761_();
    }

    public void init(Minecraft minecraft, int width, int height) {
        m_6575_(minecraft, width, height);
    }

    /** rebuildWidgets */
    protected void m_232761_() {
        m_169413_();
        m_7522_(null);
        m_7856_();
    }

    /** init(): where a screen adds its widgets. */
    protected void m_7856_() {
    }

    /** resize */
    public void m_6574_(Minecraft minecraft, int width, int height) {
        m_6575_(minecraft, width, height);
    }

    /** tick */
    public void m_86600_() {
    }

    public void tick() {
        m_86600_();
    }

    /** onClose: back to the game. */
    public void m_7379_() {
        if (f_96541_ != null) {
            f_96541_.m_91152_(null);
        } else {
            Minecraft.m_91087_().m_91152_(null);
        }
    }

    public void onClose() {
        m_7379_();
    }

    /** removed: when another screen takes this one's place. */
    public void m_7861_() {
    }

    /** isPauseScreen */
    public boolean m_7043_() {
        return true;
    }

    /** shouldCloseOnEsc */
    public boolean m_6913_() {
        return true;
    }

    public Component m_96636_() {
        return f_96539_;
    }

    public Component getTitle() {
        return f_96539_;
    }

    // ---- widgets ---------------------------------------------------------------------------

    /** addRenderableWidget */
    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    protected <T extends GuiEventListener & Renderable> T addRenderableWidget(T widget) {
        return m_142416_(widget);
    }

    /** addRenderableOnly */
    protected <T extends Renderable> T m_169394_(T widget) {
        renderables.add(widget);
        return widget;
    }

    /** addWidget */
    protected <T extends GuiEventListener> T m_7787_(T widget) {
        children.add(widget);
        return widget;
    }

    /** removeWidget */
    protected void m_169411_(GuiEventListener widget) {
        children.remove(widget);
        if (widget instanceof Renderable r) {
            renderables.remove(r);
        }
        if (focused == widget) {
            focused = null;
        }
    }

    /** clearWidgets */
    protected void m_169413_() {
        children.clear();
        renderables.clear();
    }

    /** children */
    public List<? extends GuiEventListener> m_6702_() {
        return Collections.unmodifiableList(children);
    }

    public List<? extends GuiEventListener> children() {
        return m_6702_();
    }

    /** The drawn widgets, in the order they were added. */
    public List<Renderable> renderables() {
        return Collections.unmodifiableList(renderables);
    }

    /** getFocused */
    public GuiEventListener m_7222_() {
        return focused;
    }

    public GuiEventListener getFocused() {
        return focused;
    }

    /** setFocused */
    public void m_7522_(GuiEventListener listener) {
        if (focused != null && focused != listener) {
            focused.m_93692_(false);
        }
        if (listener != null) {
            listener.m_93692_(true);
        }
        this.focused = listener;
    }

    public void setFocused(GuiEventListener listener) {
        m_7522_(listener);
    }

    /** setInitialFocus */
    protected void m_264313_(GuiEventListener listener) {
        m_7522_(listener);
    }

    @Override
    public void m_93692_(boolean focused) {
    }

    @Override
    public boolean m_93696_() {
        return true;
    }

    // ---- drawing (nothing reaches a screen) ------------------------------------------------

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (Renderable r : new ArrayList<>(renderables)) {
            r.m_88315_(g, mouseX, mouseY, partialTick);
        }
    }

    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_88315_(g, mouseX, mouseY, partialTick);
    }

    /** renderBackground */
    public void m_280273_(GuiGraphics g) {
    }

    public void renderBackground(GuiGraphics g) {
        m_280273_(g);
    }

    // ---- input: handed to the widgets ------------------------------------------------------

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener c : new ArrayList<>(children)) {
            if (c.m_6375_(mouseX, mouseY, button)) {
                m_7522_(c);
                if (button == 0) {
                    dragging = true;
                }
                return true;
            }
        }
        return false;
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            dragging = false;
        }
        for (GuiEventListener c : new ArrayList<>(children)) {
            if (c.m_5953_(mouseX, mouseY) && c.m_6348_(mouseX, mouseY, button)) {
                return true;
            }
        }
        return focused != null && focused.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dx, double dy) {
        return focused != null && dragging && button == 0 && focused.m_7979_(mouseX, mouseY, button, dx, dy);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Each hovered child is tried until one takes the scroll; the real handler offers it only
        // to the first child under the mouse.
        for (GuiEventListener c : new ArrayList<>(children)) {
            if (c.m_5953_(mouseX, mouseY) && c.m_6050_(mouseX, mouseY, delta)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_7933_(int key, int scan, int modifiers) {
        if (key == 256 && m_6913_()) {
            m_7379_();
            return true;
        }
        // When the focused widget does not take the key, the real Screen moves focus with Tab and
        // the arrow keys; this stub does not.
        return focused != null && focused.m_7933_(key, scan, modifiers);
    }

    public boolean keyPressed(int key, int scan, int modifiers) {
        return m_7933_(key, scan, modifiers);
    }

    @Override
    public boolean m_7920_(int key, int scan, int modifiers) {
        return focused != null && focused.m_7920_(key, scan, modifiers);
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        return focused != null && focused.m_5534_(c, modifiers);
    }

    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        return true;
    }
}
