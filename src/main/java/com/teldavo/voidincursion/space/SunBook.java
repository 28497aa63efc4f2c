package com.teldavo.voidincursion.space;

import com.teldavo.voidincursion.FailSoft;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * The book's Sun chapter: the realms that live on it, by the names {@link CultivationLink} gives
 * them, with the burn each takes and what the wards ease, in {@link SunBurn.Rules}'s own numbers.
 */
public final class SunBook {

    private SunBook() {}

    private static final String FEATURE = "The Sun's chapter of the book";

    /** The most realm lines a page may hold. */
    public static final int LIST_LINES = 10;

    /** The lines one realm takes on a page. */
    public static final int LINES_A_REALM = 2;

    /** Passed for pages that do not count the wards worn. */
    public static final int WARDS_UNKNOWN = -1;

    /** One realm's showing on the page. */
    public record Realm(int rank, Component name) {}

    public static MutableComponent t(String key, Object... args) {
        return Component.m_237110_("manual.teldavo_void_incursion.sun." + key, args);
    }

    /**
     * The chapter's pages.
     *
     * @param wards how many of the Sun wards the player wears, or {@link #WARDS_UNKNOWN} for a
     *              page that doesn't count them
     */
    public static List<Component> pages(int wards) {
        return pages(realms(), wards);
    }

    /**
     * The realms that live on the Sun, as {@link CultivationLink} names them; by rank alone when
     * it names none.
     */
    public static List<Realm> realms() {
        // FailSoft.get is given null to return when reading fails. An empty list is treated the
        // same way, so the chapter always lists realms.
        List<Realm> known = FailSoft.get(FEATURE, "naming the realms that live on the Sun",
                SunBook::readRealms, null);
        return known == null || known.isEmpty() ? byRank() : known;
    }

    private static List<Realm> readRealms() {
        List<Realm> out = new ArrayList<>();
        // Only realms at or above SURVIVE_RANK are asked for. They keep the order CultivationLink
        // gives them.
        for (Map.Entry<Integer, Component> realm : CultivationLink.realmsFrom(SunBurn.Rules.SURVIVE_RANK)) {
            out.add(new Realm(realm.getKey(), realm.getValue()));
        }
        return out;
    }

    /**
     * One realm per rank, from {@link SunBurn.Rules#SURVIVE_RANK} to {@link #leastRank()}, named
     * only by its rank number.
     */
    public static List<Realm> byRank() {
        List<Realm> out = new ArrayList<>();
        // With SURVIVE_RANK 10 and leastRank 19 this gives ten realms, which make two pages of
        // five.
        for (int rank = SunBurn.Rules.SURVIVE_RANK; rank <= leastRank(); rank++) {
            out.add(new Realm(rank, t("rank", rank)));
        }
        return out;
    }

    /** The last rank {@link #byRank()} lists. */
    public static int leastRank() {
        // 19 is the first rank where the bare burn reaches BURN_LEAST: 100 - 10 × 9 = 10.
        return 19;
    }

    /** The most wards the ward page counts with. */
    public static int mostWards() {
        return 4;
    }

    /**
     * The opening page, the realms' burns a few realms to a page, and the ward page, with the
     * wards worn when they are known.
     */
    public static List<Component> pages(List<Realm> realms, int wards) {
        List<Component> out = new ArrayList<>();
        // The first realm listed stands for the least surviving realm, so the list is expected
        // lowest first. An empty list shows the bare rank number.
        Component least = realms.isEmpty() ? t("rank", SunBurn.Rules.SURVIVE_RANK) : realms.get(0).name();

        out.add(words(
                t("title"),
                t("text",
                        least,
                        SunBurn.Rules.WARN_REACH,
                        SunBurn.Rules.percent(SunBurn.Rules.BURN_AT_SURVIVAL))));

        // 10 / 2 = 5 realms a page. Ten realms make two pages and eleven make three.
        int realmsAPage = LIST_LINES / LINES_A_REALM;
        for (int i = 0; i < realms.size(); i += realmsAPage) {
            MutableComponent list = Component.m_237119_()
                    .m_7220_(t("burn.title").m_130940_(ChatFormatting.BOLD))
                    .m_130946_("\n");
            for (int j = i; j < Math.min(realms.size(), i + realmsAPage); j++) {
                Realm r = realms.get(j);
                list.m_130946_("\n").m_7220_(t("burn.realm",
                        SunBurn.Rules.percent(SunBurn.Rules.burnThousandths(r.rank(), 0)),
                        r.name().m_6881_().m_130940_(ChatFormatting.DARK_RED)));
            }
            out.add(list);
        }

        MutableComponent sit = Component.m_237119_()
                .m_7220_(t("ward.title").m_130940_(ChatFormatting.BOLD))
                .m_130946_("\n\n")
                .m_7220_(t("ward",
                        SunBurn.Rules.percent(SunBurn.Rules.WARD_EASE),
                        SunBurn.Rules.percent(SunBurn.Rules.WARD_MOST),
                        least,
                        SunBurn.Rules.percent(SunBurn.Rules.burnThousandths(SunBurn.Rules.SURVIVE_RANK, mostWards()))));
        // WARDS_UNKNOWN gives no worn-wards line. Zero, or any other count not above zero, gives
        // the "none" line.
        if (wards != WARDS_UNKNOWN) {
            sit.m_130946_("\n\n").m_7220_(wards > 0 ? t("ward.here", wards) : t("ward.none"));
        }
        out.add(sit);
        return out;
    }

    private static Component words(MutableComponent title, Component text) {
        return Component.m_237119_().m_7220_(title.m_130940_(ChatFormatting.BOLD)).m_130946_("\n\n").m_7220_(text);
    }
}
