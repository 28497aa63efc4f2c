/*
 * Runs a rideable flying creature whose m_8024_ step first steers and moves it through swim, then,
 * on counter checks by SlumberRules and VoidBeastRules, lulls creatures within radius 30 and eats
 * nearby StarJelly entities that are not lamps, healing 10 per jelly. With no Player rider, swim
 * follows a random course that is kept for 600 calls; with one, it follows the rider's yaw and
 * pitch, and VoidBeastRules.kunMayGo turns it back instead of moving it past a boundary. The
 * interaction handler mounts server players whose cultivation rank passes VoidBeastRules.mayRide,
 * up to ten passengers, and the damage handler makes a single roll for the change into PengBird.
 * changeRolled and the wanted yaw and pitch are written to and read from the entity tag.
 */
package com.teldavo.voidincursion.beasts;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.slumber.SlumberRules;
import com.teldavo.voidincursion.slumber.VoidSlumber;
import com.teldavo.voidincursion.space.CultivationLink;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.FlyingMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The Kun: a vast flying whale that cultivators can ride. Without a rider it
 * wanders on a random course that changes after a while; a rider steers it
 * from the saddle. It eats star jellies (each swallowed jelly heals it), its
 * song lulls creatures around it, and when badly wounded by a player it may,
 * once, change into the Peng.
 */
public class Kun extends FlyingMob {

    /** The course the whale turns toward. */
    private float wantYaw;
    /**
     * Pitch target for swim; a random course gives (r - 0.5) * 40, so r = 0.25 yields -10 degrees.
     */
    private float wantPitch;
    /**
     * Counts down in each riderless swim; at zero or below a new random course is picked and it
     * resets to 600. It is not saved, so it starts at 0 after loading too, and the first riderless
     * swim picks a course at once.
     */
    private int wayAge;

    /** The one change a Kun ever undergoes is only risked once. */
    private boolean changeRolled;

    public Kun(EntityType<? extends Kun> type, Level level) {
        super(type, level);
        this.m_20242_(true);
    }

    protected void m_8099_() { }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // Swim runs first so the heading and motion are set before the song and feeding checks,
        // and each step is wrapped in its own FailSoft.run call under a category and description.
        FailSoft.run("Void creatures", "letting a Kun swim", this::swim);

        // Adding m_19879_() to the counter shifts each Kun's timing against the 1200 passed to
        // SlumberRules.lulls, so separate Kun need not sing together.
        if (SlumberRules.lulls(this.f_19797_ + this.m_19879_(), 1200)) {
            int radius = 30;
            int duration = 100;
            FailSoft.run("Void creatures", "a Kun's song",
                    () -> VoidSlumber.lull(this, radius, duration));
        }

        if (VoidBeastRules.feeds(this.f_19797_)) {
            FailSoft.run("Void creatures", "a Kun feeding on star jellies", this::feed);
        }
    }

    private void feed() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        // Takes StarJelly entities inside the bounding box grown by 2 on every side, dropping
        // those failing m_6084_ and lamp jellies. The loop below eats the first bites(size) of
        // them in list order, so VoidBeastRules.bites must not return more than the list size or
        // get(i) throws.
        List<StarJelly> jellies = serverLevel.m_6443_(StarJelly.class,
                this.m_20191_().m_82400_(2.0D),
                jelly -> jelly.m_6084_() && !jelly.isLamp());
        int eaten = VoidBeastRules.bites(jellies.size());
        for (int i = 0; i < eaten; i++) {
            StarJelly jelly = jellies.get(i);
            serverLevel.m_8767_(ParticleTypes.f_175827_,
                    jelly.m_20185_(), jelly.m_20186_(), jelly.m_20189_(), 10, 0.2D, 0.2D, 0.2D, 0.0D);
            jelly.m_146870_();
        }
        if (eaten > 0) {
            // One heal call for the whole meal: three jellies give 10 * 3 = 30.
            this.m_5634_(10.0F * eaten);
        }
    }

    private void swim() {
        Entity rider = this.m_146895_();
        // A Player rider steers with their own yaw and pitch on every call; a rider that is not a
        // Player leaves the random course in charge.
        if (rider instanceof Player) {
            this.wantYaw = rider.m_146908_();
            this.wantPitch = rider.m_146909_();
        } else if (--this.wayAge <= 0) {
            this.wayAge = 600;
            this.wantYaw = this.f_19796_.m_188501_() * 360.0F;
            this.wantPitch = (this.f_19796_.m_188501_() - 0.5F) * 40.0F;
        }

        // VoidBeastRules.turned gives each new angle from the current angle, the wanted one and
        // this turnSpeed, so a course change is spread over several calls.
        float turnSpeed = 1.0F;
        float newYaw = VoidBeastRules.turned(this.m_146908_(), this.wantYaw, turnSpeed);
        float newPitch = VoidBeastRules.turned(this.m_146909_(), this.wantPitch, turnSpeed);
        this.m_146922_(newYaw);
        this.m_146926_(newPitch);
        // Both fields get newYaw as well, keeping them in line with the entity's yaw.
        this.f_20883_ = newYaw;
        this.f_20885_ = newYaw;

        double blocksPerSecond = rider instanceof Player ? 400 : 200;
        // Distance per call is the value divided by 1000: 0.4 with a Player rider, 0.2 without.
        double perTick = blocksPerSecond / 1000.0D;
        Vec3 look = Vec3.m_82498_(newPitch, newYaw).m_82490_(perTick);

        // The boundary test looks 20 steps ahead, so at 0.2 per step the checked point is 4 blocks
        // along the heading (8 with a rider) and the Kun turns before reaching the edge.
        if (!VoidBeastRules.kunMayGo(this.m_20185_() + look.f_82479_ * 20.0D,
                this.m_20186_() + look.f_82480_ * 20.0D, this.m_20189_() + look.f_82481_ * 20.0D)) {
            // At the boundary of the Kun's domain: turn back, take a new
            // course, no transit.
            this.wantYaw = VoidBeastRules.wrapDegrees(newYaw + 180.0F);
            // Negating pitch sends a climbing Kun back down, and resetting wayAge keeps the
            // reversed course from being swapped for a random one for 600 calls.
            this.wantPitch = -newPitch;
            this.wayAge = 600;
            this.m_20256_(Vec3.f_82478_);
            return;
        }
        this.m_20256_(look);
    }

    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        // When m_5776_() holds, SUCCESS is returned without mounting; mount runs only for a
        // ServerPlayer.
        if (this.m_9236_().m_5776_()) {
            return InteractionResult.SUCCESS;
        }
        // A player for whom m_20159_() holds gets PASS, and a failure inside mount also falls back
        // to PASS through FailSoft.get.
        if (player instanceof ServerPlayer serverPlayer && !player.m_20159_()) {
            return FailSoft.get("Void creatures", "a cultivator climbing onto a Kun",
                    () -> mount(serverPlayer), InteractionResult.PASS);
        }
        return InteractionResult.PASS;
    }

    private InteractionResult mount(ServerPlayer player) {
        String m = "teldavo_void_incursion";
        // A failed rank lookup counts as realm 0, which mayRide then judges like any other rank.
        int realm = FailSoft.get("Kun riders' realms", "reading the realm of a cultivator by a Kun",
                () -> CultivationLink.rank(player), 0);
        if (!VoidBeastRules.mayRide(realm)) {
            // The refusal names realm 6 through CultivationLink.realmName; if that yields null,
            // the literal text "6" is shown instead.
            Component name = FailSoft.get("Kun riders' realms", "naming the realm a Kun heeds",
                    () -> CultivationLink.realmName(6), null);
            player.m_5661_(Component.m_237110_(
                    "message." + m + ".kun.refuse",
                    new Object[]{name != null ? name : Component.m_237113_(String.valueOf(6))}), true);
            return InteractionResult.CONSUME;
        }
        // Ten passengers is the same cap m_7310_ enforces; checking it here lets a full Kun send a
        // message instead of failing silently.
        if (this.m_20197_().size() >= 10) {
            player.m_5661_(Component.m_237115_(
                    "message." + m + ".kun.full"), true);
            return InteractionResult.CONSUME;
        }
        // CONSUME is returned whether or not m_20329_ succeeds; only the ride message depends on
        // it.
        if (player.m_20329_(this)) {
            player.m_5661_(Component.m_237115_(
                    "message." + m + ".kun.ride"), true);
        }
        return InteractionResult.CONSUME;
    }

    protected boolean m_7310_(Entity passenger) {
        return this.m_20197_().size() < 10;
    }

    protected void m_19956_(Entity passenger, Entity.MoveFunction move) {
        List<Entity> passengers = this.m_20197_();
        // indexOf gives -1 for an entity not in the list, which Math.max turns into seat 0.
        int index = Math.max(0, passengers.indexOf(passenger));
        double offset = VoidBeastRules.seat(index, passengers.size());
        // The direction is taken with pitch 0, so seats lie in a level line along the heading,
        // each shifted by VoidBeastRules.seat(index, count).
        Vec3 forward = Vec3.m_82498_(0.0F, this.m_146908_());
        move.m_20372_(passenger,
                this.m_20185_() + forward.f_82479_ * offset,
                this.m_20186_() + this.m_6048_() + passenger.m_6049_(),
                this.m_20189_() + forward.f_82481_ * offset);
    }

    public double m_6048_() {
        // Used in the passenger placement above as the height of the seats over the Kun's
        // position.
        return this.m_20206_();
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // The change is tried only when the hit landed, m_6084_ still holds, no roll was made
        // before, VoidBeastRules.badlyHurt accepts current and maximum health, and m_7639_ of the
        // source is a ServerPlayer.
        boolean hurt = super.m_6469_(source, amount);
        if (hurt && this.m_9236_() instanceof ServerLevel serverLevel
                && this.m_6084_() && !changeRolled
                && VoidBeastRules.badlyHurt(this.m_21223_(), this.m_21233_())
                && source.m_7639_() instanceof ServerPlayer attacker) {
            // Set before rolling, so a failed roll also spends the single chance.
            changeRolled = true;
            // The roll uses bound 1000 and VoidBeastRules.rolls compares it with 500.
            int roll = this.f_19796_.m_188503_(1000);
            if (VoidBeastRules.rolls(roll, 500)) {
                FailSoft.run("Void creatures", "a wounded Kun changing into the Peng",
                        () -> PengBird.rise(serverLevel, this, attacker));
            }
        }
        return hurt;
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Every tenth counter value where m_5776_() holds, ten particles are spawned at points
        // from m_20208_, m_20187_ and m_20262_ with zero velocity.
        if (this.m_9236_().m_5776_() && this.f_19797_ % 10 == 0) {
            for (int i = 0; i < 10; i++) {
                this.m_9236_().m_7106_(ParticleTypes.f_123810_,
                        this.m_20208_(1.0D), this.m_20187_(), this.m_20262_(1.0D),
                        0.0D, 0.0D, 0.0D);
            }
        }
    }

    public boolean m_6785_(double distanceSqr) {
        // Removal at this squared distance is left to VoidBeastRules.kunLeaves, which is also told
        // whether the Kun carries riders.
        return VoidBeastRules.kunLeaves(distanceSqr, this.m_20160_());
    }

    /** A Kun carrying riders is never despawned. */
    @Override
    public boolean m_8023_() {
        return super.m_8023_() || this.m_20160_();
    }

    public boolean m_6094_() {
        return false;
    }

    public int m_8100_() {
        return 400;
    }

    protected float m_6121_() {
        return 6.0F;
    }

    public float m_6100_() {
        return 0.4F;
    }

    protected SoundEvent m_7515_() {
        return SoundEvents.f_11878_;
    }

    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_11884_;
    }

    protected SoundEvent m_5592_() {
        return SoundEvents.f_11881_;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The keys must match those read in m_7378_; wayAge is not written.
        tag.m_128379_("ChangeRolled", changeRolled);
        tag.m_128350_("WantYaw", wantYaw);
        tag.m_128350_("WantPitch", wantPitch);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        changeRolled = tag.m_128471_("ChangeRolled");
        wantYaw = tag.m_128457_("WantYaw");
        wantPitch = tag.m_128457_("WantPitch");
    }
}
