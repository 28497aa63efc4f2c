package com.teldavo.voidincursion.client;

import com.teldavo.voidincursion.space.VoidBuildings;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * The buildings the server has told this client about, as drawn on the star chart.
 *
 * <p>{@link Rules} holds the parsing of the server's keys.
 */
public final class VoidBuildingsClient {

    private VoidBuildingsClient() {
    }

    /** One building: what kind it is, and where. */
    public record Found(VoidBuildings.Kind kind, int x, int y, int z) {
    }

    /**
     * Replaced whole, never changed in place, so draw walks one list even if told runs meanwhile.
     */
    private static volatile List<Found> found = List.of();

    public static List<Found> found() {
        return found;
    }

    /** Replaces the known buildings with the ones in {@code keys}; keys that do not parse are skipped. */
    public static void told(List<String> keys) {
        List<Found> out = new ArrayList<>();
        for (String key : keys) {
            Found f = Rules.parse(key);
            if (f != null) {
                out.add(f);
            }
        }
        // An unmodifiable copy that found() can hand out as is.
        found = List.copyOf(out);
    }

    /**
     * Draws the known buildings on the chart.
     *
     * @return the one the cursor is over, or {@code null}
     */
    static Found draw(GuiGraphics g, int cx, int cy,
                      double span, double zoom, int mouseX, int mouseY) {
        Found hovered = null;
        for (Found f : found) {
            // Placed by its distance from the middle on the chart's rings, and skipped when far off the chart.
            double ring = StarChartScreen.Rules.ringRadius(Math.hypot(f.x(), f.z()), span, zoom);
            // Ring radius comes from distance across x and z only; height is ignored on the chart.
            // Beyond 1.5 spans the building is not drawn.
            if (ring > span * 1.5) {
                continue;
            }
            double a = Math.atan2(f.z(), f.x());
            int bx = cx + (int) Math.round(Math.cos(a) * ring);
            int by = cy + (int) Math.round(Math.sin(a) * ring);
            // Same values as Rules.STATION_COLOUR and Rules.BASE_COLOUR. Change them together.
            int colour = f.kind().station() ? 0xFF80D8F0 : 0xFFF0B050;
            // A dark 5 by 5 square under a 3 by 3 coloured one.
            g.m_280509_(bx - 2, by - 2, bx + 3, by + 3, 0xFF101018);
            g.m_280509_(bx - 1, by - 1, bx + 2, by + 2, colour);
            // A 7 by 7 hover box. Where boxes overlap, the building drawn last wins.
            if (Math.abs(mouseX - bx) <= 3 && Math.abs(mouseY - by) <= 3) {
                hovered = f;
            }
        }
        return hovered;
    }

    /** The tooltip for one building; the distance and flying time only when there is a place and a pace. */
    static List<Component> lines(Found f, double[] from, double pace) {
        String ns = "teldavo_void_incursion";
        List<Component> lines = new ArrayList<>();
        lines.add(Component.m_237115_("building." + ns + "." + f.kind().id()));
        lines.add(Component.m_237115_("screen." + ns + ".star_chart.building."
                + (f.kind().station() ? "station" : "base")));
        // pace is in blocks per second: 3,600 blocks at 10 gives 6 minutes.
        if (from != null && pace > 0) {
            double dx = f.x() - from[0];
            double dy = f.y() - from[1];
            double dz = f.z() - from[2];
            long blocks = Math.round(Math.sqrt(dx * dx + dy * dy + dz * dz));
            // Distance here is three-dimensional, unlike the chart. A building at the same place
            // gets no road line.
            if (blocks > 0) {
                lines.add(Component.m_237110_("screen." + ns + ".star_chart.road",
                        String.format("%,d", blocks),
                        StarChartScreen.Rules.minutesShown(blocks / pace / 60.0)));
            }
        }
        return lines;
    }

    public static final class Rules {

        public static final int STATION_COLOUR = 0xFF80D8F0;
        public static final int BASE_COLOUR = 0xFFF0B050;

        private Rules() {
        }

        /** Parses {@code kind@x,y,z}; {@code null} for anything else. */
        public static Found parse(String key) {
            if (key == null) {
                return null;
            }
            int at = key.indexOf('@');
            // Rejects a key with no '@' and one with an empty kind.
            if (at <= 0) {
                return null;
            }
            VoidBuildings.Kind kind = VoidBuildings.kind(key.substring(0, at));
            // split drops trailing empty pieces, so "1,2," yields two and is rejected, as is
            // "1,2,3,4".
            String[] xyz = key.substring(at + 1).split(",");
            if (kind == null || xyz.length != 3) {
                return null;
            }
            try {
                int x = Integer.parseInt(xyz[0].trim());
                int y = Integer.parseInt(xyz[1].trim());
                int z = Integer.parseInt(xyz[2].trim());
                // Only x and z are bounded; y is taken as parsed.
                if (Math.abs(x) > 10_000_000 || Math.abs(z) > 10_000_000) {
                    return null;
                }
                return new Found(kind, x, y, z);
            } catch (NumberFormatException notOne) {
                return null;
            }
        }
    }
}
