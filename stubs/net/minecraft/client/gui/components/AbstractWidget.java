// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/** A widget: a box with a message, active/visible flags and a tooltip. A left click inside an active, visible widget calls onClick. */
public abstract class AbstractWidget implements Renderable, GuiEventListener {
    protected int f_93618_;
    protected int f_93619_;
    private int f_93620_;
    private int f_93621_;
    private Component f_93614_;
    protected boolean f_93622_;
    public boolean f_93623_ = true;
    public boolean f_93624_ = true;
    private boolean focused;
    private Tooltip tooltip;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.f_93620_ = x;
        this.f_93621_ = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.f_93614_ = message;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) {
            return;
        }
        // This requires the widget to be active, whereas the game marks a disabled widget as
        // hovered by its bounds alone.
        f_93622_ = m_5953_(mouseX, mouseY);
        m_87963_(g, mouseX, mouseY, partialTick);
    }

    /** renderWidget: nothing is drawn. */
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        return f_93623_ && f_93624_ && mouseX >= f_93620_ && mouseY >= f_93621_
                && mouseX < f_93620_ + f_93618_ && mouseY < f_93621_ + f_93619_;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0 && m_5953_(mouseX, mouseY)) {
            // No click sound plays before onClick, unlike the game.
            m_5716_(mouseX, mouseY);
            return true;
        }
        return false;
    }

    /** onClick */
    public void m_5716_(double mouseX, double mouseY) {
    }

    @Override
    public void m_93692_(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean m_93696_() {
        return focused;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        m_93692_(focused);
    }

    /** setMessage */
    public void m_93666_(Component message) {
        this.f_93614_ = message;
    }

    public void setMessage(Component message) {
        m_93666_(message);
    }

    /** getMessage */
    public Component m_6035_() {
        return f_93614_;
    }

    public Component getMessage() {
        return f_93614_;
    }

    /** setTooltip */
    public void m_257544_(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    public void setTooltip(Tooltip tooltip) {
        m_257544_(tooltip);
    }

    /** getTooltip */
    public Tooltip m_278622_() {
        return tooltip;
    }

    public Tooltip getTooltip() {
        return tooltip;
    }

    public int m_252754_() {
        return f_93620_;
    }

    public int getX() {
        return f_93620_;
    }

    public int m_252907_() {
        return f_93621_;
    }

    public int getY() {
        return f_93621_;
    }

    public void m_252865_(int x) {
        this.f_93620_ = x;
    }

    public void setX(int x) {
        this.f_93620_ = x;
    }

    public void m_253211_(int y) {
        this.f_93621_ = y;
    }

    public void setY(int y) {
        this.f_93621_ = y;
    }

    /** setPosition */
    public void m_264152_(int x, int y) {
        this.f_93620_ = x;
        this.f_93621_ = y;
    }

    public int m_5711_() {
        return f_93618_;
    }

    public int getWidth() {
        return f_93618_;
    }

    public int m_93694_() {
        return f_93619_;
    }

    public int getHeight() {
        return f_93619_;
    }

    public void m_93674_(int width) {
        this.f_93618_ = width;
    }

    /** isActive */
    public boolean m_142518_() {
        return f_93624_ && f_93623_;
    }

    public boolean isActive() {
        return m_142518_();
    }

    public boolean m_198029_() {
        return f_93622_;
    }
}
