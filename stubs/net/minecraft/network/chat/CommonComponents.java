// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.network.chat;

/** Shared button and list words. */
public final class CommonComponents {
    private CommonComponents() {}

    /** EMPTY */
    public static final Component f_237098_ = Component.m_237119_();
    /** GUI_DONE */
    public static final Component f_130655_ = Component.m_237115_("gui.done");
    /** GUI_CANCEL */
    public static final Component f_130656_ = Component.m_237115_("gui.cancel");
    /** GUI_YES */
    public static final Component f_130657_ = Component.m_237115_("gui.yes");
    /** GUI_NO */
    public static final Component f_130658_ = Component.m_237115_("gui.no");
    /** GUI_PROCEED */
    public static final Component f_130659_ = Component.m_237115_("gui.proceed");
    /** GUI_BACK */
    public static final Component f_130660_ = Component.m_237115_("gui.back");
}
