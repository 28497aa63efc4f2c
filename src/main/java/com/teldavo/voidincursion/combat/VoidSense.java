package com.teldavo.voidincursion.combat;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.rift.RiftAlerts;
import com.teldavo.voidincursion.space.VoidSpaceWorlds;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Divine sense, in the void.
    <p>
    Every other player the caster's sense touches is told who cast it, how far
    off and which way. The same pulse reveals formation mines
    ({@link FormationMine}) within its reach, and tells the caster how many
    were found.</p>
    <p>
    The reach is decided by {@link VoidCombatRules#touched}.</p> */
public final class VoidSense {
    private VoidSense() {}

    public static final String FEATURE = "Divine sense in the void";

    /** Tells those the caster's divine sense touches where it came from and
        reveals the mines within it. */
    public static void pulsed(ServerPlayer caster) {
        FailSoft.run(FEATURE, "telling those a divine sense touches where it came from", () -> tell(caster));
    }

    private static void tell(ServerPlayer caster) {
        // Checked inside FailSoft, so a disabled feature or a caster outside space returns
        // quietly.
        if (!VoidCombatSettings.enabled() || !VoidSpaceWorlds.isSpace(caster.m_9236_())) return;

        // Only players in the caster's own level can be touched.
        for (ServerPlayer touched : caster.m_284548_().m_6907_()) {
            if (touched == caster || touched.m_5833_()) continue;
            double dx = caster.m_20185_() - touched.m_20185_(), dy = caster.m_20186_() - touched.m_20186_(),
                    dz = caster.m_20189_() - touched.m_20189_();
            double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (!VoidCombatRules.touched(distance)) continue;
            // The offsets are caster minus touched, so the way points from the touched player
            // toward the caster on the horizontal plane only. The distance is rounded to whole
            // blocks.
            touched.m_5661_(Component.m_237110_(
                    "message.teldavo_void_incursion.void_sense.touched",
                    caster.m_5446_(), (int) Math.round(distance), RiftAlerts.way(dx, dz)), true);
        }

        // Reveal the mines within the sense's reach.
        int found = 0;
        // The 72-block box only narrows the search and touched decides. A mine farther than 72
        // blocks along any axis is never found, whatever touched allows.
        for (FormationMine mine : caster.m_284548_().m_6443_(FormationMine.class,
                caster.m_20191_().m_82400_(72.0),
                m -> VoidCombatRules.touched(m.m_20270_(caster)))) {
            mine.reveal();
            found++;
        }
        // Sends no message when no mine was revealed.
        if (found > 0)
            caster.m_5661_(Component.m_237110_(
                    "message.teldavo_void_incursion.void_sense.mines", found), true);
    }
}
