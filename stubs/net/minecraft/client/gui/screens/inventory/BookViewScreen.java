// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.FormattedText;

/** A book reader: pages from a BookAccess, turned with the page buttons, closed with Done. */
public class BookViewScreen extends Screen {
    private BookAccess book;
    private int page;

    public BookViewScreen(BookAccess book) {
        super(Component.m_237119_());
        this.book = book;
    }

    @Override
    protected void m_7856_() {
        m_142416_(Button.m_253074_(CommonComponents.f_130655_, b -> m_7379_())
                .m_252987_(f_96543_ / 2 - 100, 196, 200, 20).m_253136_());
        // Both page buttons always stay shown here, and Page Up and Page Down do nothing; the real
        // screen hides back on the first page and forward on the last, and turns pages with those
        // keys.
        m_142416_(Button.m_253074_(Component.m_237113_(">"), b -> m_98327_())
                .m_252987_(f_96543_ / 2 + 60, 159, 23, 13).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("<"), b -> m_98326_())
                .m_252987_(f_96543_ / 2 - 83, 159, 23, 13).m_253136_());
    }

    /** setBookAccess */
    public void m_98288_(BookAccess book) {
        this.book = book;
        this.page = Math.max(0, Math.min(page, book.m_5732_() - 1));
    }

    /** setPage */
    public boolean m_98275_(int page) {
        int p = Math.max(0, Math.min(page, book.m_5732_() - 1));
        if (p != this.page) {
            this.page = p;
            return true;
        }
        return false;
    }

    /** pageBack */
    protected void m_98326_() {
        if (page > 0) {
            page--;
        }
    }

    /** pageForward */
    protected void m_98327_() {
        if (page < book.m_5732_() - 1) {
            page++;
        }
    }

    /** The page shown now. */
    public int page() {
        return page;
    }

    /** The text of the page shown now. */
    public FormattedText pageText() {
        return book.m_98310_(page);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /** The book's pages. */
    public interface BookAccess {
        /** getPageCount */
        int m_5732_();

        /** getPageRaw */
        FormattedText m_7303_(int page);

        /** getPage: a page in range, else empty. */
        default FormattedText m_98310_(int page) {
            return page >= 0 && page < m_5732_() ? m_7303_(page) : FormattedText.f_130760_;
        }
    }
}
