package com.teldavo.voidincursion.beasts;

import com.teldavo.voidincursion.FailSoft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ForgeEventFactory;

/**
 * The Peng-Bird (白鹏): a giant Phantom that rises from a slain Kun and hunts the player who struck it.
 *
 * <p>It has no target goals of its own; each tick it looks up its hunt and sets its target on its
 * quarry.  The hunt is kept in the world's saved data rather than the entity, so a new bird can take
 * it up again with the health the last one had.  The hunt ends when it runs out of time or when the
 * bird dies.</p>
 */
public class PengBird extends Phantom {

    /** The player this bird hunts, by UUID, so the hunt can look it up again each tick. */
    private UUID quarry;

    public PengBird(EntityType<? extends PengBird> type, Level level) {
        super(type, level);
        m_21530_();
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
        f_21346_.m_262460_(goal -> true); // drop the vanilla target goals; the hunt picks the target
    }

    @Override
    protected boolean m_21527_() {
        return false; // never burns in daylight
    }

    // ---- the hunt -----------------------------------------------------------------------------

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (m_9236_() instanceof ServerLevel server) {
            FailSoft.run("Void creatures", "the Peng's hunt", () -> hunt(server));
        }
    }

    private void hunt(ServerLevel level) {
        Hunts hunts = Hunts.of(level.m_7654_());
        Hunt ours = quarry == null ? null : hunts.get(quarry);
        // Only the bird whose UUID the hunt records may act on it. When findAgain spawns a
        // replacement, the old bird removes itself on its next tick. A bird loaded without a
        // Quarry lands here too.
        if (ours == null || !m_20148_().equals(ours.peng())) {
            // Orphaned: the data is gone, or another bird took this hunt on.  Pass quietly.
            m_146870_();
            return;
        }

        long now = level.m_46467_();
        ServerPlayer prey = level.m_7654_().m_6846_().m_11259_(quarry);
        if (now >= ours.ends()) {
            // The hunt is over: the bird goes back to the void.
            hunts.end(quarry);
            if (prey != null) {
                prey.m_5661_(Component.m_237115_("message.teldavo_void_incursion.peng.gone"), false);
            }
            level.m_8767_(ParticleTypes.f_123796_, m_20185_(), m_20186_(), m_20189_(), 40, 2.0, 1.0, 2.0, 0.1);
            m_146870_();
            return;
        }

        // While the prey is offline, in another level, dead, creative or spectating, the hunt
        // stays standing and its deadline keeps running.
        if (prey == null || prey.m_9236_() != level || !prey.m_6084_() || prey.m_7500_() || prey.m_5833_()) {
            // The prey is out of reach for now; drop the target until they return.
            m_6710_(null);
            return;
        }

        m_6710_(prey);
        if (VoidBeastRules.catchesUp(m_20280_(prey))) {
            comeUpon(level, this, prey); // fallen too far behind: jump back onto them
        }
    }

    /** Puts the bird 40 blocks behind the prey and 10 above, with a cry. */
    static void comeUpon(ServerLevel level, PengBird peng, ServerPlayer prey) {
        // Only the x and z of the scaled look vector are used, so the bird lands 40 blocks back
        // horizontally only when the prey looks level. Looking straight down gives (0, -1, 0)
        // times -40, so x and z are 0 and the bird appears directly above, 10 up.
        Vec3 behind = prey.m_20154_().m_82490_(-40.0);
        peng.m_7678_(prey.m_20185_() + behind.f_82479_, prey.m_20186_() + 10.0, prey.m_20189_() + behind.f_82481_,
                prey.m_146908_(), 0.0f);
        level.m_6263_(null, peng.m_20185_(), peng.m_20186_(), peng.m_20189_(), SoundEvents.f_11893_, SoundSource.HOSTILE,
                6.0f, 0.6f);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        boolean hurt = super.m_6469_(source, amount);
        // Only wounds that landed are recorded. The health is read after the damage, so the hunt
        // holds what is left.
        if (hurt && m_9236_() instanceof ServerLevel server && quarry != null) {
            FailSoft.run("Void creatures", "keeping the Peng's wounds with its hunt",
                    () -> Hunts.of(server.m_7654_()).wounded(quarry, m_20148_(), m_21223_()));
        }
        return hurt;
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        if (m_9236_() instanceof ServerLevel server && quarry != null) {
            FailSoft.run("Void creatures", "ending the hunt of a fallen Peng", () -> {
                Hunts hunts = Hunts.of(server.m_7654_());
                Hunt ours = hunts.get(quarry);
                // A bird that no longer owns the hunt must not end the hunt of its replacement.
                if (ours != null && m_20148_().equals(ours.peng())) {
                    hunts.end(quarry);
                }
                ServerPlayer prey = server.m_7654_().m_6846_().m_11259_(quarry);
                if (prey != null) {
                    prey.m_5661_(Component.m_237115_("message.teldavo_void_incursion.peng.falls"), false);
                }
            });
        }
    }

    // ---- spawning ------------------------------------------------------------------------------

    /** Burst out of a slain Kun and announce the hunt to everyone in range. */
    static void rise(ServerLevel level, Kun kun, ServerPlayer attacker) {
        // The bird is spawned before the Kun is touched, so a failed spawn leaves the Kun as it
        // was.
        PengBird peng = born(level, attacker, 400.0f, kun.m_20182_());
        if (peng == null) {
            return;
        }
        kun.m_20153_();

        level.m_8767_(ParticleTypes.f_123796_, kun.m_20185_(), kun.m_20186_() + kun.m_20206_() / 2.0, kun.m_20189_(),
                200, 6.0, 3.0, 6.0, 0.2);
        level.m_6263_(null, kun.m_20185_(), kun.m_20186_(), kun.m_20189_(), SoundEvents.f_11894_, SoundSource.HOSTILE,
                10.0f, 0.6f);
        kun.m_146870_();

        Component told = Component.m_237110_("message.teldavo_void_incursion.peng.rises", attacker.m_5446_());
        // Distance is measured to the new bird, not to the attacker.
        double reach = 40000.0; // 200 blocks, squared
        for (ServerPlayer p : level.m_6907_()) {
            if (p.m_20280_(peng) <= reach) {
                p.m_5661_(told, false);
            }
        }
    }

    /** Put a bird on a player at a given health, and record the hunt. */
    static PengBird born(ServerLevel level, ServerPlayer quarry, float health, Vec3 at) {
        PengBird peng = VoidBeasts.PENG.get().m_20615_(level);
        if (peng == null) {
            return null;
        }
        peng.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, quarry.m_146908_(), 0.0f);
        ForgeEventFactory.onFinalizeSpawn(peng, level, level.m_6436_(peng.m_20183_()), MobSpawnType.EVENT, null, null);
        peng.m_33108_(20); // a giant Phantom
        peng.quarry = quarry.m_20148_();

        AttributeInstance most = peng.m_21051_(Attributes.f_22276_);
        if (most != null) {
            // Max health is raised before health is set, since setting health clamps to the
            // current max. A hunt health of 250 stays 250; 500 becomes 400.
            most.m_22100_(400.0);
        }
        peng.m_21153_(Math.min(health, peng.m_21233_()));
        if (!level.m_7967_(peng)) {
            return null;
        }

        // The hunt is recorded only once the entity is in the world. begin overwrites any earlier
        // entry, which orphans the earlier bird.
        Hunts hunts = Hunts.of(level.m_7654_());
        Hunt old = hunts.get(quarry.m_20148_());
        // A new hunt gets a new deadline; a bird replacing an unexpired one keeps that one's deadline.
        hunts.begin(quarry.m_20148_(), peng.m_20148_(), peng.m_21223_(),
                old != null && level.m_46467_() < old.ends() ? old.ends() : VoidBeastRules.huntEnds(level.m_46467_()));
        return peng;
    }

    /**
     * If the player is hunted, sends a new bird after them at the hunt's health — unless their bird
     * is alive and not too far behind.
     */
    static void findAgain(ServerLevel level, ServerPlayer prey) {
        Hunts hunts = Hunts.of(level.m_7654_());
        Hunt hunt = hunts.get(prey.m_20148_());
        if (hunt == null || prey.m_7500_() || prey.m_5833_()) {
            return;
        }
        // Expired hunts are also cleared here, since no bird may be ticking to notice the
        // deadline.
        if (level.m_46467_() >= hunt.ends()) {
            hunts.end(prey.m_20148_());
            return;
        }
        // The lookup covers only this level. A bird that is unloaded or elsewhere reads as absent,
        // and a new one is sent.
        Entity existing = level.m_8791_(hunt.peng());
        if (existing instanceof PengBird near && near.m_6084_()
                && !VoidBeastRules.catchesUp(near.m_20280_(prey))) {
            return; // still close enough; nothing to do
        }
        Vec3 behind = prey.m_20154_().m_82490_(-40.0);
        // The same spot comeUpon uses: 40 blocks behind in x and z, 10 above.
        PengBird peng = born(level, prey, hunt.health(),
                prey.m_20182_().m_82520_(behind.f_82479_, 10.0, behind.f_82481_));
        if (peng != null) {
            prey.m_5661_(Component.m_237115_("message.teldavo_void_incursion.peng.found"), false);
        }
    }

    // ---- persistence ---------------------------------------------------------------------------

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (quarry != null) {
            tag.m_128362_("Quarry", quarry);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Without a Quarry the bird has no hunt and discards itself on its first tick.
        quarry = tag.m_128403_("Quarry") ? tag.m_128342_("Quarry") : null;
    }

    // ---- the saved hunt ------------------------------------------------------------------------

    /** One standing hunt: the bird, its health, and the game time it ends. */
    public record Hunt(UUID peng, float health, long ends) {
    }

    /**
     * The world's hunt ledger: which bird is hunting each player, how much health it has left,
     * and when the bird gives up and goes home to the void.
     *
     * <p>Stored in the overworld's data storage, so a hunt outlives the bird's entity.</p>
     */
    public static final class Hunts extends SavedData {

        static final String NAME = "teldavo_void_incursion_peng_hunts";

        /**
         * One hunt per player, keyed by the player's UUID. Insertion order keeps saves in a stable
         * order.
         */
        private final Map<UUID, Hunt> byQuarry = new LinkedHashMap<>();

        static Hunts of(MinecraftServer server) {
            return server.m_129783_().m_8895_().m_164861_(Hunts::load, Hunts::new, NAME);
        }

        Hunt get(UUID quarry) {
            return byQuarry.get(quarry);
        }

        void begin(UUID quarry, UUID peng, float health, long ends) {
            byQuarry.put(quarry, new Hunt(peng, health, ends));
            m_77762_();
        }

        void wounded(UUID quarry, UUID peng, float health) {
            Hunt hunt = byQuarry.get(quarry);
            if (hunt == null || !hunt.peng().equals(peng)) {
                return; // a stale callback from an orphaned bird, or a hunt that already ended
            }
            byQuarry.put(quarry, new Hunt(peng, health, hunt.ends()));
            m_77762_();
        }

        void end(UUID quarry) {
            // Only marks the data dirty when something was actually removed.
            if (byQuarry.remove(quarry) != null) {
                m_77762_();
            }
        }

        static Hunts load(CompoundTag tag) {
            Hunts out = new Hunts();
            CompoundTag all = tag.m_128469_("Hunts");
            for (String key : all.m_128431_()) {
                CompoundTag h = all.m_128469_(key);
                if (!h.m_128403_("Peng")) {
                    continue;
                }
                try {
                    // A key that is not a UUID throws and that entry is dropped. Missing Health or
                    // Ends read as 0, so such a hunt expires at its first check.
                    out.byQuarry.put(UUID.fromString(key), new Hunt(h.m_128342_("Peng"), h.m_128457_("Health"),
                            h.m_128454_("Ends")));
                } catch (IllegalArgumentException ignored) {
                }
            }
            return out;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            CompoundTag all = new CompoundTag();
            for (var e : byQuarry.entrySet()) {
                CompoundTag h = new CompoundTag();
                h.m_128362_("Peng", e.getValue().peng());
                h.m_128350_("Health", e.getValue().health());
                h.m_128356_("Ends", e.getValue().ends());
                // The key is the quarry's UUID as text so load can parse it back.
                all.m_128365_(e.getKey().toString(), h);
            }
            tag.m_128365_("Hunts", all);
            return tag;
        }
    }
}
