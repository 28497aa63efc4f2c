/*
 * Defines a grove resident mob that is kept within a radius of its grove, chooses among fleeing,
 * ladder climbing, walking home, returning inside its restriction and strolling through goals
 * ranked by priority, and trades a held item for a grove gift on a cooldown. settle fills the
 * home, grove, reach, floor cells and floor height that the goals and the restriction read, and
 * the tag write and read carry the same fields across reloads. When one is hurt by another living
 * entity, it and the folk of the same grove inside the kept box store that entity and an end tick.
 * afraid() then gates sleep, gifts, ladders and strolls until that tick passes or the entity dies.
 */
package com.teldavo.voidincursion.world.folk;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.world.HeavenGroveSettings;
import com.teldavo.voidincursion.world.HeavenGroves;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsRestrictionGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The grove's residents. They stroll the floors of their treehouse, climb its
 * ladders, sleep at home by night and flee together from whatever strikes one
 * of them. Offered something to eat, they give a gift of the grove in return,
 * but not again until some time has passed.
 */
public class TreehouseFolk extends PathfinderMob {

    /**
     * Synced number that picks the renderer's look; it starts at 0 in the data setup below and is
     * set by settle and on load.
     */
    private static final EntityDataAccessor<Integer> LOOK =
            SynchedEntityData.m_135353_(TreehouseFolk.class, EntityDataSerializers.f_135028_);

    /**
     * Translation key for a given gift, filled with this folk's name and the gift's name.
     */
    public static final String THANKS =
            "message.teldavo_void_incursion.treehouse_folk.thanks";
    /**
     * Translation key for a gift asked too soon, filled with this folk's name only.
     */
    public static final String TOMORROW =
            "message.teldavo_void_incursion.treehouse_folk.tomorrow";

    /**
     * Base value of the speed attribute; STROLL and RUN are the speeds handed to path and move
     * requests.
     */
    static final double WALK_SPEED = 0.5;
    static final double STROLL = 0.6;
    static final double RUN = 1.0;
    static final float LOOK_REACH = 8.0F;
    /** One chance in this many to start a stroll. */
    static final int STROLL_ONE_IN = 120;
    /**
     * Horizontal and vertical reach of the random spot Flee picks away from the attacker.
     */
    static final int AWAY_REACH = 16;
    static final int AWAY_RISE = 7;
    /** Close enough to the bed to lie down. */
    static final double HOME_NEAR = 1.5;

    /** Where it sleeps. ZERO when it has none. */
    private BlockPos home = BlockPos.f_121853_;
    /** The grove it belongs to. */
    private BlockPos grove = BlockPos.f_121853_;
    /**
     * Passed to HeavenGroves.Rules.keptWithin; zero or less makes keepToGrove apply no
     * restriction.
     */
    private int groveReach;

    /** Floor cells, x in the high and z in the low half of each long. */
    private long[] floors = new long[0];
    /**
     * Height the floor cells stand at; strolls aim one block above it and ladder planning passes
     * it to the level rules.
     */
    private int floorY;

    /**
     * Far below any game time, so the cooldown starts long past; the same value is used when a
     * loaded tag has no LastGift.
     */
    private long lastGift = -4611686018427387904L;
    /**
     * Attacker to run from; it is never cleared, so fear ends only when fearUntil passes or the
     * attacker dies.
     */
    private LivingEntity fear;
    private long fearUntil;

    static final double FOLLOW_RANGE = 48.0;

    public TreehouseFolk(EntityType<? extends TreehouseFolk> type, Level level) {
        super(type, level);
        this.m_21530_();
    }

    /**
     * The health value of 20 is a default that settle replaces with its own health argument.
     */
    public static AttributeSupplier.Builder attributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, WALK_SPEED)
                .m_22268_(Attributes.f_22277_, FOLLOW_RANGE);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(LOOK, 0);
    }

    /** Which look the renderer gives this one. */
    public int look() {
        return this.f_19804_.m_135370_(LOOK);
    }

    /** Sets it up with its home, look and grove, at full health. */
    public void settle(BlockPos home, int look, BlockPos grove, int reach, long[] floors, int floorY, int health) {
        this.home = home.m_7949_();
        this.grove = grove.m_7949_();
        this.groveReach = reach;
        // Copied so that later writes to the caller's array cannot change this folk's floors.
        this.floors = floors.clone();
        this.floorY = floorY;
        this.f_19804_.m_135381_(LOOK, look);
        // When the attribute is missing the base stays at 20; either way current health is then
        // raised to the maximum.
        AttributeInstance max = this.m_21051_(Attributes.f_22276_);
        if (max != null) max.m_22100_(health);
        this.m_21153_(this.m_21233_());
        this.keepToGrove();
    }

    /** Restricts it to within reach of its grove. */
    private void keepToGrove() {
        // With no reach the current restriction is left as it is rather than cleared.
        if (this.groveReach > 0) {
            this.m_21446_(this.grove, HeavenGroves.Rules.keptWithin(this.groveReach));
        }
    }

    @Override
    public boolean m_6573_(Player player) {
        return false;
    }

    public boolean sleepsAt(net.minecraft.core.BlockPos pos) {
        return this.home.equals(pos);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers win when goals want the same flags, so fleeing overrides ladders, which
        // override going home, the return inside the restriction and strolling.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new Flee());
        this.f_21345_.m_25352_(2, new TakeTheLadder());
        this.f_21345_.m_25352_(3, new GoHomeToSleep());
        this.f_21345_.m_25352_(4, new MoveTowardsRestrictionGoal(this, STROLL));
        this.f_21345_.m_25352_(5, new StrollTheFloors());
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, LOOK_REACH));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
    }

    private boolean afraid() {
        return this.fear != null && this.fear.m_6084_()
                && this.m_9236_().m_46467_() < this.fearUntil;
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // A sleeping folk is roused when the level reports day or while a fear is active.
        if (this.m_5803_() && (this.m_9236_().m_46461_() || this.afraid())) {
            this.m_5796_();
        }
        // They never stay on a leash.
        if (this.m_21523_()) {
            this.m_21455_(true, true);
        }
        // Put the grove restriction back if it was changed or lost.
        if (!HeavenGroves.Rules.keptToGrove(this.m_21536_(), this.m_21534_().m_121878_(),
                this.grove.m_121878_(), this.m_21535_(), this.groveReach)) {
            keepToGrove();
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Others are called only when the hit took, on the non-client side, and when the source
        // entity is a living entity other than this folk.
        boolean was = super.m_6469_(source, amount);
        if (was && !this.m_9236_().f_46443_
                && source.m_7639_() instanceof LivingEntity killer && killer != this) {
            FailSoft.run("The Treehouse Folk",
                    "calling the grove's folk away from what struck one of them",
                    () -> callOthers(killer));
        }
        return was;
    }

    private void callOthers(LivingEntity killer) {
        // This folk is scared first, then each mate; a zero or negative setting makes every scare
        // call do nothing.
        int seconds = HeavenGroveSettings.fleeSeconds();
        this.scare(killer, seconds);
        double reach = HeavenGroves.Rules.keptWithin(this.groveReach);
        // The box is centred on the grove rather than on this folk, so mates anywhere inside the
        // kept radius are reached; if keptWithin gave 32 the box would span 65 blocks.
        AABB round = new AABB(this.grove).m_82400_(reach);
        for (TreehouseFolk mate : this.m_9236_().m_6443_(TreehouseFolk.class, round,
                f -> f != this && f.grove.equals(this.grove))) {
            mate.scare(killer, seconds);
        }
    }

    /** Makes it flee from the attacker for the given number of seconds. */
    private void scare(LivingEntity killer, int seconds) {
        if (seconds <= 0) return;
        this.fear = killer;
        // Twenty ticks per second; scared at tick 1000 for 10 seconds gives fearUntil 1200, and
        // the long multiply cannot overflow.
        this.fearUntil = this.m_9236_().m_46467_() + seconds * 20L;
        if (this.m_5803_()) this.m_5796_();
        // Stopping the current path lets Flee choose a new one at once, since it only paths when
        // navigation is done.
        this.m_21573_().m_26573_();
    }

    // --- Gifts. ---

    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        if (HeavenGroveSettings.gifts(this.m_9236_().f_46443_)
                && held.m_41614_() && !this.m_5803_() && !this.afraid()) {
            // The client side only reports success; the gift itself is chosen and handed over on
            // the other side, with PASS as the fallback result.
            if (this.m_9236_().f_46443_) return InteractionResult.SUCCESS;
            return FailSoft.get("The Treehouse Folk",
                    "thanking a player with a gift of the grove",
                    () -> this.give(player, held), InteractionResult.PASS);
        }
        return super.m_6071_(player, hand);
    }

    private InteractionResult give(Player player, ItemStack held) {
        long now = this.m_9236_().m_46467_();
        // Asked too soon: a sound and a status message, and CONSUME without taking the held item
        // or restarting the cooldown.
        if (!HeavenGroves.Rules.giftReady(this.lastGift, now, HeavenGroveSettings.giftMinutes())) {
            this.m_5496_(SoundEvents.f_12507_, 1.0F, this.m_6100_());
            player.m_5661_(
                    Component.m_237110_(TOMORROW, this.m_5446_()), true);
            return InteractionResult.CONSUME;
        }
        // A roll from 0 to 99 chooses the gift's item name and count.
        var picked = HeavenGroves.Rules.gift(this.m_217043_().m_188503_(100));
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation("teldavo_void_incursion", picked.item()));
        // An unknown name leaves the held item, the cooldown and the player untouched.
        if (item == null || item == Items.f_41852_) return InteractionResult.PASS;

        // The held stack loses one item unless the player's ability flag is set.
        if (!player.m_150110_().f_35937_) held.m_41774_(1);
        ItemStack gift = new ItemStack(item, picked.count());
        Component what = gift.m_41786_();
        // When the inventory call returns false, the gift is dropped at this folk instead.
        if (!player.m_150109_().m_36054_(gift)) {
            this.m_19983_(gift);
        }
        // The cooldown restarts only after a gift is actually given.
        this.lastGift = now;
        this.m_5496_(SoundEvents.f_12509_, 1.0F, this.m_6100_());
        if (this.m_9236_() instanceof ServerLevel server) {
            // Ten particles at head height, spread 0.3 blocks on each axis, with no speed.
            server.m_8767_(ParticleTypes.f_123748_, this.m_20185_(), this.m_20186_() + this.m_20206_(),
                    this.m_20189_(), 10, 0.3, 0.3, 0.3, 0.0);
        }
        player.m_5661_(Component.m_237110_(THANKS, this.m_5446_(), what), true);
        return InteractionResult.CONSUME;
    }

    @Override
    public boolean m_6785_(double distance) {
        return false;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_12323_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12322_;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Positions are saved as packed longs and unpacked with BlockPos.m_122022_ on load.
        tag.m_128356_("Home", this.home.m_121878_());
        tag.m_128356_("Grove", this.grove.m_121878_());
        tag.m_128405_("GroveReach", this.groveReach);
        tag.m_128388_("Floors", this.floors);
        tag.m_128405_("FloorY", this.floorY);
        tag.m_128356_("LastGift", this.lastGift);
        tag.m_128405_("Look", look());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.home = BlockPos.m_122022_(tag.m_128454_("Home"));
        this.grove = BlockPos.m_122022_(tag.m_128454_("Grove"));
        this.groveReach = tag.m_128451_("GroveReach");
        this.floors = tag.m_128467_("Floors");
        this.floorY = tag.m_128451_("FloorY");
        // Older saves without this key get the same far-past value as a new folk.
        this.lastGift = tag.m_128441_("LastGift") ? tag.m_128454_("LastGift") : -4611686018427387904L;
        this.f_19804_.m_135381_(LOOK, tag.m_128451_("Look"));
        // The restriction is rebuilt from the loaded grove and reach.
        this.keepToGrove();
    }

    /** Runs away from whatever struck one of the grove's folk. */
    final class Flee extends Goal {
        Flee() {
            // Only the move flag is taken, so the look goals can still run while fleeing.
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            return afraid() && !m_5803_();
        }

        @Override
        public boolean m_8045_() {
            return afraid();
        }

        @Override
        public void m_8037_() {
            // A new spot is picked only once the last path has finished, so the folk keeps moving
            // away in stages.
            if (!m_21573_().m_26571_() || fear == null) return;
            // The random spot lies within 16 blocks across and 7 up or down, away from the
            // attacker's current position; when none is found the next tick tries again.
            Vec3 away = DefaultRandomPos.m_148407_(TreehouseFolk.this, AWAY_REACH, AWAY_RISE,
                    fear.m_20182_());
            if (away != null) m_21573_().m_26519_(away.f_82479_, away.f_82480_, away.f_82481_, RUN);
        }

        @Override
        public void m_8041_() {
            // Stops the flight path as soon as the fear ends.
            m_21573_().m_26573_();
        }
    }

    /** At night, walks home and sleeps there. */
    final class GoHomeToSleep extends Goal {
        GoHomeToSleep() {
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            // A home of ZERO means none, so a folk without one never goes home to sleep.
            return m_9236_().m_46462_() && !m_5803_()
                    && !afraid() && !home.equals(BlockPos.f_121853_);
        }

        @Override
        public void m_8037_() {
            // Compared squared: 1.5 squared is 2.25.
            if (home.m_203193_(m_20182_()) <= HOME_NEAR * HOME_NEAR) {
                // Close enough: lie down.
                m_21573_().m_26573_();
                m_5802_(home);
                return;
            }
            if (m_21573_().m_26571_()) {
                // Aims at the block's centre, and only re-paths once the previous path has ended.
                m_21573_().m_26519_(home.m_123341_() + 0.5, home.m_123342_(), home.m_123343_() + 0.5, STROLL);
            }
        }

        @Override
        public boolean m_8045_() {
            // Lying down makes the start test false, so the goal ends once the folk is asleep.
            return m_8036_();
        }
    }

    /** Takes the nearest ladder that leads to the floor it wants to be on. */
    final class TakeTheLadder extends Goal {

        /**
         * Phases run in order: walk to the foot, climb, step off, finished.
         */
        private static final int APPROACH = 0;
        private static final int CLIMB = 1;
        private static final int OFF = 2;
        private static final int DONE = 3;

        /**
         * Ladder column, start and goal heights, ticks spent, tick limit, direction and the
         * earliest tick for the next search.
         */
        private int lx, lz;
        private int fromY, toY;
        private int phase;
        private int ticks;
        private int most;
        private boolean up;
        private long nextLook;

        TakeTheLadder() {
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.JUMP));
        }

        @Override
        public boolean m_8036_() {
            if (m_5803_() || afraid() || m_20159_() || floors.length == 0
                    || home.equals(BlockPos.f_121853_)) return false;

            long now = m_9236_().m_46467_();
            if (now < nextLook) return false; // Looks again once a second.
            nextLook = now + 20;

            int feet = m_20183_().m_123342_();
            boolean bedTime = m_9236_().m_46462_();
            // Rules pick the level the folk wants for the time of day, then the next stage toward
            // it; a ladder is sought only when that stage needs one.
            int horizon = HeavenGroves.Rules.wantedLevel(bedTime, home.m_123342_(), floorY);
            int want = HeavenGroves.Rules.stageLevel(feet, horizon, floorY);
            return HeavenGroves.Rules.ladderWanted(feet, want) && choose(feet, want);
        }

        /** Of the ladders that go the right direction, the closest one. */
        private boolean choose(int feet, int want) {
            boolean upward = want > feet;
            // run[0] is the near end when climbing and the far end when descending, and run[1] the
            // reverse.
            int[] run = HeavenGroves.Rules.ladderRun(feet, want);

            // The first cell that passes both end checks wins, so the order laddersNearest returns
            // decides the pick.
            for (long cell : HeavenGroves.Rules.laddersNearest(floors, m_20183_().m_123341_(), m_20183_().m_123343_())) {
                int[] ladder = HeavenGroves.Rules.ladder(cell);
                // The ladder must reach their own floor.
                int from = Integer.MIN_VALUE;
                if (upward) {
                    // Climbing may start up to two blocks above run[0]; the lowest ladder block
                    // found sets the start height.
                    for (int y = run[0]; y <= run[0] + 2; y++) {
                        if (ladderAt(ladder[0], y, ladder[1])) { from = y; break; }
                    }
                } else if (ladderAt(ladder[0], run[1], ladder[1])) {
                    // Descending starts at the folk's current feet height.
                    from = feet + 0;
                }
                if (from == Integer.MIN_VALUE) continue;
                // And the other end too.
                if (!ladderAt(ladder[0], upward ? run[1] : run[0], ladder[1])) continue;

                lx = ladder[0]; lz = ladder[1];
                fromY = from; toY = want; up = upward;
                return true;
            }
            return false;
        }

        private boolean ladderAt(int x, int y, int z) {
            BlockPos pos = new BlockPos(x, y, z);
            return m_9236_().m_46749_(pos) && m_9236_().m_8055_(pos).m_204336_(BlockTags.f_13082_);
        }

        @Override
        public void m_8056_() {
            phase = APPROACH;
            ticks = 0;
            // A single limit for the whole attempt, from the walk to the step off.
            most = HeavenGroves.Rules.ladderTicks(HeavenGroveSettings.folkLadderSeconds());
            // Walks to the centre of the ladder column at the start height.
            m_21573_().m_26519_(lx + 0.5, fromY, lz + 0.5, STROLL);
        }

        @Override
        public boolean m_8045_() {
            return phase != DONE && ticks < most && !m_5803_() && !afraid() && !m_20159_();
        }

        @Override
        public void m_8037_() {
            ticks++;
            double cx = lx + 0.5;
            double cz = lz + 0.5;
            double dx = cx - m_20185_();
            double dz = cz - m_20189_();

            if (phase == APPROACH) {
                // Still approaching while more than one block away across or 1.5 or more blocks
                // off the start height; it re-paths at most every 20 ticks.
                if (dx * dx + dz * dz > 1.0 || Math.abs(m_20186_() - fromY) >= 1.5) {
                    if (m_21573_().m_26571_() && ticks % 20 == 0) {
                        m_21573_().m_26519_(cx, fromY, cz, STROLL);
                    }
                    return;
                }
                phase = CLIMB;
                // The path is dropped so navigation does not pull against the climb.
                m_21573_().m_26573_();
                return;
            }

            if (phase == CLIMB) {
                // Pulls toward the column centre at a fifth of the gap each tick, keeping vertical
                // speed: 0.5 off gives 0.1.
                m_20334_(dx * 0.2, m_20184_().f_82480_, dz * 0.2);
                if (up) {
                    // Climbing ends when the feet reach toY; descending ends on the ground within
                    // 0.1 of toY.
                    if (m_20186_() < toY) {
                        m_21569_().m_24901_();
                    } else {
                        phase = OFF;
                    }
                } else if (m_20186_() <= toY + 0.1 && m_20096_()) {
                    phase = OFF;
                }
                return;
            }

            // Step off the ladder toward +x.
            m_21566_().m_6849_(lx + 1.5, toY, cz, STROLL);
            // Clear when past the column edge by half the body width: with lx 10 and width 0.6, x
            // must reach 11.3.
            boolean clear = m_20185_() >= lx + 1.0 + m_20205_() / 2.0;
            if (up && !clear) m_21569_().m_24901_();
            // Climbing up also needs the ground underfoot before the goal counts as done.
            if (clear && (m_20096_() || !up)) phase = DONE;
        }

        @Override
        public void m_8041_() {
            m_21573_().m_26573_();
            // Gave up: wait before looking again.
            if (phase != DONE) nextLook = m_9236_().m_46467_() + most;
        }
    }

    /** Now and then walks to a spot near the landing of one of the floors. */
    final class StrollTheFloors extends Goal {
        StrollTheFloors() {
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            if (m_5803_() || afraid() || floors.length == 0) return false;
            // One chance in 120 per check to start.
            if (m_217043_().m_188503_(STROLL_ONE_IN) != 0) return false;
            long floor = floors[m_217043_().m_188503_(floors.length)];
            int[] spot = HeavenGroves.Rules.homeSpot(m_217043_().m_188503_(50), HeavenGroves.Role.LANDING, 10);
            // High half gives x and low half gives z: cell (5 << 32) | 3 is x 5, z 3, and the int
            // cast keeps a negative z.
            int x = (int) (floor >> 32) + spot[0];
            int z = (int) floor + spot[1];
            // Starts only when a path could be made, to a point one block above the floor.
            return m_21573_().m_26519_(x + 0.5, floorY + 1, z + 0.5, STROLL);
        }

        @Override
        public boolean m_8045_() {
            // Runs until the path ends or the folk sleeps or takes fright.
            return !m_21573_().m_26571_() && !m_5803_() && !afraid();
        }
    }
}
