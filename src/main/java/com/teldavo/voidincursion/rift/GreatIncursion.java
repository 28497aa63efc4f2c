package com.teldavo.voidincursion.rift;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * A server-wide incursion on a fixed schedule: one rift opens beside every living player, and the
 * tide is held if all of them are sealed before time runs out. A held tide rewards every online
 * player with shards; a failed one scars the rift pressure of every world where rifts open.
 */
public final class GreatIncursion extends SavedData
{
    /**
     * The key this data is saved under; renaming it means the saved tide is no longer found and a
     * fresh one is scheduled.
     */
    static final String NAME = "teldavo_void_incursion_great_incursion";

    /** -1 until the first look schedules the first tide. */
    private long nextAt = -1L;

    private boolean active;

    private long endsAt;

    private int goal;

    private int sealed;

    /** Anchors broken this tide, per player, beside the name to print at the end. */
    private final Map<UUID, Integer> scores = new LinkedHashMap<>();

    private final Map<UUID, String> names = new LinkedHashMap<>();

    /** One boss bar, shown to every player while the tide runs. */
    private static ServerBossEvent bar;

    /**
     * Always read through the storage of the same level, so there is one tide for the whole server
     * whichever world asks.
     */
    static GreatIncursion of(MinecraftServer server)
    {
        return server.m_129783_().m_8895_()
            .m_164861_(GreatIncursion::load, GreatIncursion::new, NAME);
    }

    /** Schedules the first tide, starts a due one, or updates and ends the running one. */
    static void look(MinecraftServer server)
    {
        GreatIncursion great = of(server);
        // The same level's clock drives scheduling, start and end, so nextAt and endsAt are
        // compared on one time line.
        long now = server.m_129783_().m_46467_();
        // First look only: the first tide is set a full period away, 30 × 24000 = 720000 ticks
        // after now.
        if (great.nextAt < 0L)
        {
            great.nextAt = Rules.firstAt(now);
            great.m_77762_();
        }
        // While a tide runs, nothing new is scheduled or started. The bar is refreshed on each
        // look, which also rebuilds it after a restart because the bar is not saved.
        if (great.active)
        {
            great.showBar(server);
            if (Rules.over(now, great.endsAt)) great.end(server, false);
            return;
        }
        if (RiftSettings.enabled() && Rules.due(now, great.nextAt)) great.begin(server);
    }

    /**
     * Opens one rift per living, non-spectating player in every world that tears now. The tide only
     * starts if at least one rift opened.
     */
    boolean begin(MinecraftServer server)
    {
        long now = server.m_129783_().m_46467_();
        // nextAt moves a full period ahead before any rift opens. A pass that opens none then
        // waits another 720000 ticks instead of retrying on every look.
        nextAt = Rules.nextAfter(now);
        int opened = 0;
        for (ServerLevel level : server.m_129785_())
        {
            if (!VoidRifts.tearsNow(level)) continue;
            // A copy that grows with each rift opened below, so every tear also sees the rifts
            // opened earlier in this pass.
            List<VoidRift> open = new ArrayList<>(VoidRifts.riftsIn(level));
            for (ServerPlayer p : List.copyOf(level.m_6907_()))
            {
                // Spectators and dead players get no rift.
                if (p.m_5833_() || !p.m_6084_()) continue;
                VoidRift rift = VoidRifts.tear(level, p, open);
                if (rift != null)
                {
                    open.add(rift);
                    opened++;
                }
            }
        }
        // Nothing started, but the moved nextAt must still be saved.
        if (opened == 0)
        {
            m_77762_();
            return false;
        }
        active = true;
        // 60 minutes × 60 seconds × 20 ticks = 72000 ticks, matching LASTS_MINUTES.
        endsAt = now + 60L * 60L * 20L;
        // The goal is the number of rifts actually opened, not the number of players.
        goal = opened;
        sealed = 0;
        // The last tide's board stays stored until the next tide starts.
        scores.clear();
        names.clear();
        m_77762_();
        tellAll(server, Component.m_237110_(
            "message.teldavo_void_incursion.great.begins", goal, Rules.LASTS_MINUTES)
            .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD));
        showBar(server);
        return true;
    }

    /** A rift of the tide sealed — the bar grows, and the last one ends the tide as held. */
    static void riftSealed(MinecraftServer server)
    {
        GreatIncursion great = of(server);
        // Outside a tide a seal changes nothing; while one is active, every call counts once
        // toward the goal.
        if (!great.active) return;
        great.sealed++;
        great.m_77762_();
        great.showBar(server);
        if (Rules.held(great.sealed, great.goal)) great.end(server, true);
    }

    /** An anchor broken during the tide counts for the player who broke it. */
    static void anchorBroken(MinecraftServer server, ServerPlayer by)
    {
        GreatIncursion great = of(server);
        if (!great.active) return;
        // Counts add up per player, and the name is rewritten each time so the board prints the
        // latest one.
        great.scores.merge(by.m_20148_(), 1, Integer::sum);
        great.names.put(by.m_20148_(), by.m_36316_().getName());
        great.m_77762_();
    }

    void end(MinecraftServer server, boolean held)
    {
        // Marked over and saved before rewards and messages go out.
        active = false;
        m_77762_();
        if (bar != null)
        {
            bar.m_7706_();
            bar = null;
        }
        String ns = "teldavo_void_incursion";
        if (held)
        {
            // Only players online at the moment the tide ends are rewarded.
            for (ServerPlayer p : List.copyOf(server.m_6846_().m_11314_()))
            {
                // A new stack for each player, so no stack is shared between them.
                ItemStack reward = new ItemStack(VoidRifts.SHARD.get(), Rules.REWARD_SHARDS);
                if (!p.m_36356_(reward)) p.m_36176_(reward, false);
            }
            tellAll(server, Component.m_237110_(
                "message." + ns + ".great.held", Rules.REWARD_SHARDS).m_130940_(ChatFormatting.GOLD));
        }
        else
        {
            // a failed tide raises the pressure of every world where rifts open to at least the scar
            RiftPressure pressure = RiftPressure.of(server);
            for (ServerLevel level : server.m_129785_())
            {
                if (!VoidRifts.opensIn(level)) continue;
                String world = VoidRifts.worldKey(level);
                // For example 500 becomes 800, while 1200 stays 1200.
                pressure.set(world, Rules.scarred(pressure.get(world)));
            }
            tellAll(server, Component.m_237115_("message." + ns + ".great.failed")
                .m_130940_(ChatFormatting.DARK_RED));
        }
        // Highest count first. List.sort is stable, so ties keep the order in which players first
        // scored. Only the top BOARD (10) are named.
        List<Map.Entry<UUID, Integer>> board = new ArrayList<>(scores.entrySet());
        board.sort((first, second) -> Integer.compare(second.getValue(), first.getValue()));
        for (int i = 0; i < Math.min(Rules.BOARD, board.size()); i++)
        {
            Map.Entry<UUID, Integer> e = board.get(i);
            tellAll(server, Component.m_237110_("message." + ns + ".great.board",
                i + 1, names.getOrDefault(e.getKey(), "?"), e.getValue())
                .m_130940_(ChatFormatting.LIGHT_PURPLE));
        }
    }

    /** The tide's bar — empty at the start, filling as rifts seal. */
    private void showBar(MinecraftServer server)
    {
        Component name = Component.m_237110_("message.teldavo_void_incursion.great.bar",
            sealed, goal);
        // Created on first use and kept in a static field, shared by the whole server and never
        // saved.
        if (bar == null) bar = new ServerBossEvent(name, BossEvent.BossBarColor.PURPLE,
            BossEvent.BossBarOverlay.NOTCHED_10);
        bar.m_6456_(name);
        // For example, 3 of 4 sealed fills 0.75 of the bar.
        bar.m_142711_(Rules.filled(sealed, goal));
        // every player in any dimension
        for (ServerPlayer p : server.m_6846_().m_11314_())
            bar.m_6543_(p);
    }

    private static void tellAll(MinecraftServer server, Component line)
    {
        for (ServerPlayer p : List.copyOf(server.m_6846_().m_11314_()))
            p.m_213846_(line);
    }

    boolean active()
    {
        return active;
    }

    static GreatIncursion load(CompoundTag tag)
    {
        GreatIncursion out = new GreatIncursion();
        // A missing NextAt loads as -1, so the next look schedules the first tide from then.
        out.nextAt = tag.m_128441_("NextAt") ? tag.m_128454_("NextAt") : -1L;
        out.active = tag.m_128471_("Active");
        out.endsAt = tag.m_128454_("EndsAt");
        out.goal = tag.m_128451_("Goal");
        out.sealed = tag.m_128451_("Sealed");
        // 10: a list of compound tags
        for (Tag t : tag.m_128437_("Board", 10))
        {
            CompoundTag one = (CompoundTag) t;
            // Board entries without an Id are skipped.
            if (!one.m_128403_("Id")) continue;
            out.scores.put(one.m_128342_("Id"), one.m_128451_("Anchors"));
            out.names.put(one.m_128342_("Id"), one.m_128461_("Name"));
        }
        return out;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag)
    {
        tag.m_128356_("NextAt", nextAt);
        tag.m_128379_("Active", active);
        tag.m_128356_("EndsAt", endsAt);
        tag.m_128405_("Goal", goal);
        tag.m_128405_("Sealed", sealed);
        ListTag board = new ListTag();
        for (Map.Entry<UUID, Integer> e : scores.entrySet())
        {
            CompoundTag one = new CompoundTag();
            one.m_128362_("Id", e.getKey());
            one.m_128405_("Anchors", e.getValue());
            // An empty name is stored when none was recorded.
            one.m_128359_("Name", names.getOrDefault(e.getKey(), ""));
            board.add(one);
        }
        tag.m_128365_("Board", board);
        return tag;
    }

    public static final class Rules
    {
        private Rules() {}

        /** Days between tides. */
        public static final int EVERY_DAYS = 30;

        /** How long the tide may last before it fails. */
        public static final int LASTS_MINUTES = 60;

        /** The shards each online player receives when the tide is held. */
        public static final int REWARD_SHARDS = 20;

        /** How many players the end names. */
        public static final int BOARD = 10;

        /** The pressure a failed tide leaves each world at, at least. */
        public static final int SCAR = 800;

        public static long firstAt(long now)
        {
            return now + (long) EVERY_DAYS * 24000L;
        }

        public static long nextAfter(long now)
        {
            return now + (long) EVERY_DAYS * 24000L;
        }

        public static boolean due(long now, long nextAt)
        {
            // A negative nextAt is never due. A look that comes late still starts the tide,
            // because the check is >= and not ==.
            return nextAt >= 0L && now >= nextAt;
        }

        public static boolean over(long now, long endsAt)
        {
            return now >= endsAt;
        }

        /** The tide is held when all of its rifts are sealed. */
        public static boolean held(int sealed, int goal)
        {
            // A goal of 0 is never held.
            return goal > 0 && sealed >= goal;
        }

        public static float filled(int sealed, int goal)
        {
            // Clamped to 0..1; a goal of 0 shows an empty bar.
            return goal <= 0 ? 0.0F : Math.max(0.0F, Math.min(1.0F, (float) sealed / goal));
        }

        public static int scarred(int pressure)
        {
            // Raises the value to at least SCAR and never lowers it.
            return Math.max(pressure, SCAR);
        }
    }
}
