/*
 * Sends the coordinate mark table to the client as one record: a most value, the marks, the course
 * as two strings, and the ships under way. VoidMarks supplies both the mark shape and the name
 * limit, so server and client read names under one rule. handle passes the whole rebuilt record to
 * VoidMarksClient.told, only on the client.
 */
package com.teldavo.voidincursion.network;

import com.teldavo.voidincursion.client.VoidMarksClient;
import com.teldavo.voidincursion.space.VoidMarks;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * 座標標記表：標記清單、目前航線，還有路上的船各在哪。
 */
public record VoidMarksPacket(int most, List<VoidMarks.Mark> marks,
                              String courseKind, String course, List<Ship> ships) {

    /** 航線與船欄位的字串最長幾個字 */
    static final int WORD_MOST = 100;

    /** 路上的船：id、種類、世界、座標 */
    public record Ship(UUID ship, String kind, String world,
                       double x, double y, double z) {}

    /**
     * Field order must match decode exactly. Marks are capped at 100 with names up to NAME_MOST code
     * points (twice as many chars), and ships at 10; decode applies the same caps and limits, so both sides stay aligned.
     */
    public static void encode(VoidMarksPacket p, FriendlyByteBuf buf) {
        // most goes out first and unchanged; no cap applies to it on either side.
        buf.m_130130_(p.most());
        // Marks past the first 100 by list position are dropped: with 120 marks the header says
        // 100 and entries 100 to 119 stay behind.
        int n = Math.min(p.marks().size(), 100);
        buf.m_130130_(n);
        for (int i = 0; i < n; i++) {
            VoidMarks.Mark m = p.marks().get(i);
            buf.m_130072_(m.name(), VoidMarks.Rules.NAME_MOST * 2);
            buf.writeDouble(m.x());
            buf.writeDouble(m.y());
            buf.writeDouble(m.z());
        }
        // The two course strings sit between the mark list and the ship count, so decode has to
        // read them at exactly this point.
        buf.m_130072_(p.courseKind(), WORD_MOST);
        buf.m_130072_(p.course(), WORD_MOST);
        int s = Math.min(p.ships().size(), 10);
        buf.m_130130_(s);
        for (int i = 0; i < s; i++) {
            Ship ship = p.ships().get(i);
            buf.m_130077_(ship.ship());
            buf.m_130072_(ship.kind(), WORD_MOST);
            buf.m_130072_(ship.world(), WORD_MOST);
            buf.writeDouble(ship.x());
            buf.writeDouble(ship.y());
            buf.writeDouble(ship.z());
        }
    }

    public static VoidMarksPacket decode(FriendlyByteBuf buf) {
        int most = buf.m_130242_();
        int n = Math.min(buf.m_130242_(), 100);
        List<VoidMarks.Mark> marks = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Java evaluates constructor arguments left to right, so the name is read before x, y
            // and z, matching the order encode writes them.
            marks.add(new VoidMarks.Mark(buf.m_130136_(VoidMarks.Rules.NAME_MOST * 2), buf.readDouble(), buf.readDouble(), buf.readDouble()));
        }
        String courseKind = buf.m_130136_(WORD_MOST);
        String course = buf.m_130136_(WORD_MOST);
        int s = Math.min(buf.m_130242_(), 10);
        List<Ship> ships = new ArrayList<>();
        for (int i = 0; i < s; i++) {
            // Arguments are read in Ship's field order, UUID, kind, world, then x, y, z, which is
            // the order encode writes them.
            ships.add(new Ship(buf.m_130259_(), buf.m_130136_(WORD_MOST), buf.m_130136_(WORD_MOST),
                    buf.readDouble(), buf.readDouble(), buf.readDouble()));
        }
        return new VoidMarksPacket(most, marks, courseKind, course, ships);
    }

    public static void handle(VoidMarksPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().setPacketHandled(true);
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> VoidMarksClient.told(p));
    }
}
