package com.teldavo.voidincursion.ships;

import com.teldavo.voidincursion.FailSoft;

import java.util.List;
import java.util.function.IntToLongFunction;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * What lives in a ship's equipment bays — fittings, not cargo.
 * A stack that is simply a battery holds charge through Forge's energy
 * capability. A stack that is a {@code ShipModuleItem} is doing something —
 * a shield, a generator, a hull, an atomic storage — and each system does
 * that thing from here.
 *
 * Every module tallies off the {@code ModuleMake} stored on the item, and
 * rates are saturated at {@code Integer.MAX_VALUE} where they are read as ints.
 */
public final class ShipSystems {
    private final VoidShip ship;
    final SimpleContainer bays;
    /**
     * These are setting bits. Bit 0 switches the shield off, and load keeps only the low 19 bits.
     */
    private int settings;
    private int shield;
    /**
     * This is the charge the burning stone still owes the batteries, saved as "GeneratorLeft".
     */
    private long burnLeft;
    private long made;
    /**
     * hits, made, clock and the last hit spot are never saved, so they start fresh after a load.
     */
    private int hits;
    private int clock;
    /**
     * This is paid for once a second in holdShield and cleared whenever the shield goes down.
     */
    private boolean woven;
    // held steps per side from the fitted shell.
    private int stepsAlong;
    private int stepsAcross;
    private int stepsUp;
    // where the last blow landed, as an offset from the fitted shell's middle
    // in the ship's frame.
    private float hitX;
    private float hitY;
    private float hitZ;
    private int filmWide = 100;
    // what the wrap widens to for its escorts (100 bare), eased on the tick by
    // the clash guard. Not persisted.
    final ShipClash.Rules.Widening widening = new ShipClash.Rules.Widening();
    private int escortWide = 100;

    /**
     * The ship's stored goods, usable while the ship lives and the player
     * stands within the deck reach.
     */
    final SimpleContainer store = new SimpleContainer(50) {
        @Override
        public boolean m_6542_(Player player) {
            double reach = ShipFleet.Rules.deckReach(ShipSystems.this.ship.kind);
            // The reach is squared before comparing. For example, a reach of 8 tests against 64.
            return ShipSystems.this.ship.m_6084_() && player.m_20280_(ShipSystems.this.ship) < reach * reach;
        }
    };

    ShipSystems(VoidShip ship, int bays) {
        this.ship = ship;
        // There is always at least one bay, even if zero or a negative count is asked for.
        this.bays = new SimpleContainer(Math.max(1, bays));
        // Any change to the bays resends the systems tag, but only when the level's f_46443_ flag
        // is false.
        this.bays.m_19164_(c -> {
            if (!ship.m_9236_().f_46443_) tell();
        });
    }

    /** The energy storage a bay stack exposes, or null if it does not. */
    @Nullable
    public static IEnergyStorage battery(ItemStack stack) {
        if (stack.m_41619_()) return null;
        IEnergyStorage e = stack.getCapability(ForgeCapabilities.ENERGY).resolve().orElse(null);
        // A storage reporting a capacity of zero or less is not treated as a battery.
        return e != null && e.getMaxEnergyStored() > 0 ? e : null;
    }

    public static boolean bayTakes(ItemStack stack) {
        return ShipModuleItem.of(stack) != null || battery(stack) != null;
    }

    /**
     * What a stack fits as: its module kind, BATTERY for a plain battery,
     * null for anything else (no bay takes that).
     */
    @Nullable
    public static ShipModules.Kind kindOf(ItemStack stack) {
        ShipModuleItem m = ShipModuleItem.of(stack);
        // A module kind wins over the battery check, so a module that also exposes energy fits as
        // its module kind, not as BATTERY.
        if (m != null) return m.kind();
        return battery(stack) != null ? ShipModules.Kind.BATTERY : null;
    }

    /** May this stack go in this bay, given what else those bays hold? */
    public static boolean fitsBay(Container bays, int bay, ItemStack stack) {
        ShipModules.Kind kind = kindOf(stack);
        // The bay being filled is left out of the count, so swapping a stack into an occupied bay
        // does not count the stack it replaces.
        return kind != null && ShipModules.Rules.fits(kind, count(bays, kind, bay));
    }

    /**
     * Pass -1 as except to count every bay.
     */
    public static int count(Container bays, ShipModules.Kind kind, int except) {
        int n = 0;
        for (int i = 0; i < bays.m_6643_(); i++) {
            if (i != except && kindOf(bays.m_8020_(i)) == kind) n++;
        }
        return n;
    }

    /** The kinds fitted across these bays, as bits. */
    public static int fitted(Container bays) {
        int out = 0;
        for (int i = 0; i < bays.m_6643_(); i++) {
            ShipModules.Kind k = kindOf(bays.m_8020_(i));
            // Bits are OR'd together, so several modules of one kind show as a single bit. Use
            // count for how many there are.
            if (k != null) out |= k.bit();
        }
        return out;
    }

    /**
     * Only module stacks count, never plain batteries. Each is scaled by its own make and summed
     * as a long.
     */
    private long sum(ShipModules.Kind kind, IntToLongFunction byGrade) {
        long out = 0;
        for (int i = 0; i < bays.m_6643_(); i++) {
            ItemStack stack = bays.m_8020_(i);
            ShipModuleItem m = ShipModuleItem.of(stack);
            if (m != null && m.kind() == kind) {
                // Scale the grade's value by this module's rolled make.
                out += ModuleMake.made(stack, byGrade.applyAsLong(m.grade()));
            }
        }
        return out;
    }

    public Container bays() { return bays; }
    public int fitted() { return fitted(bays); }
    public boolean has(ShipModules.Kind kind) { return (fitted() & kind.bit()) != 0; }
    public int settings() { return settings; }
    public int hullMost() {
        return ShipModules.Rules.hullMost(ship.kind.hull, sum(ShipModules.Kind.HULL, ShipModules.Rules::hullPoints));
    }
    // the last hull ceiling told, so the ceiling-moved notice fires only when
    // it changes.
    private int lastHullMost = -1;
    /**
     * This is the most receive or extract calls made on one battery per request, so a battery that
     * keeps taking small amounts cannot loop without end.
     */
    private static final int GOES = 100;
    private static final int WALL_REACH = 120;
    private static final int WALL_PAST = 10;
    /**
     * These keys name the fields of the tag tell builds. The save tag uses its own separate keys.
     */
    public static final String FIT = "Fit";
    public static final String SET = "Set";
    public static final String CHARGE = "Charge";
    public static final String CHARGE_MOST = "ChargeMost";
    public static final String SHIELD = "Shield";
    public static final String SHIELD_MOST = "ShieldMost";
    public static final String CORE = "Core";
    public static final String MADE = "Made";
    public static final String HITS = "Hits";
    public static final String HULL_MOST = "HullMost";
    public static final String BAYS = "Bays";
    public static final String LOX = "Lox";
    public static final String LOX_MOST = "LoxMost";
    public static final String CO2_HELD = "Co2Held";
    public static final String CO2_HELD_MOST = "Co2HeldMost";
    public static final String SHELL = "Shell";
    public static final String SHELL_STEPS = "ShellSteps";
    public static final String SHELL_SIDES = "ShellSides";
    public static final String SHELL_GROWTH = "ShellGrowth";
    public static final String SHIELD_SHARE = "ShieldShare";
    public static final String HIT_X = "HitX";
    public static final String HIT_Y = "HitY";
    public static final String HIT_Z = "HitZ";
    public static final String FILM = "Film";
    public static final String STRIKE_COST = "StrikeCost";

    public long coreMost() { return ShipModules.Rules.coreMost(ship.kind.qi, sum(ShipModules.Kind.ENERGY, ShipModules.Rules::energyRoom)); }

    /** What the core's ceiling would read with the module in bay {@code skip}
     *  left out. */
    public long coreMostWithout(int skip) {
        ShipModuleItem m = ShipModuleItem.of(bays.m_8020_(skip));
        // Only an ENERGY module in that bay lowers the figure. Any other stack, or an empty bay,
        // gives the same result as coreMost.
        long less = m != null && m.kind() == ShipModules.Kind.ENERGY
                ? ModuleMake.made(bays.m_8020_(skip), ShipModules.Rules.energyRoom(m.grade())) : 0L;
        return ShipModules.Rules.coreMost(ship.kind.qi,
                sum(ShipModules.Kind.ENERGY, ShipModules.Rules::energyRoom) - less);
    }

    public long charge() {
        long out = 0;
        for (int i = 0; i < bays.m_6643_(); i++) {
            IEnergyStorage b = battery(bays.m_8020_(i));
            if (b != null) out += Math.max(0, b.getEnergyStored());
        }
        return out;
    }

    public long chargeMost() {
        long out = 0;
        for (int i = 0; i < bays.m_6643_(); i++) {
            IEnergyStorage b = battery(bays.m_8020_(i));
            if (b != null) out += Math.max(0, b.getMaxEnergyStored());
        }
        return out;
    }

    /** Charge room left across the batteries, so generation never makes more
     *  than can be kept. */
    private long chargeRoom() {
        long out = 0;
        for (int i = 0; i < bays.m_6643_(); i++) {
            IEnergyStorage b = battery(bays.m_8020_(i));
            // Only batteries that can receive add room, and a full one adds nothing.
            if (b != null && b.canReceive()) out += Math.max(0, b.getMaxEnergyStored() - b.getEnergyStored());
        }
        return out;
    }

    /** Fill batteries greedily; returns amount stored. */
    long putCharge(long energy) {
        long left = Math.max(0, energy);
        for (int i = 0; i < bays.m_6643_() && left > 0; i++) {
            IEnergyStorage b = battery(bays.m_8020_(i));
            if (b != null && b.canReceive()) {
                for (int go = 0; go < GOES && left > 0; go++) {
                    // Each call is capped at Integer.MAX_VALUE, and a battery may accept less than
                    // it is offered. For example, 5,000,000,000 is offered as 2,147,483,647 on the
                    // first call. The GOES cap bounds how many calls one battery gets.
                    int in = b.receiveEnergy((int) Math.min(Integer.MAX_VALUE, left), false);
                    if (in <= 0) break;
                    left -= in;
                }
            }
        }
        // For a positive request, the bays are marked changed only when some charge actually
        // moved.
        if (left != energy) bays.m_6596_();
        return energy - left;
    }

    /** Empty batteries greedily; returns amount drawn. */
    long takeCharge(long energy) {
        long left = Math.max(0, energy);
        for (int i = 0; i < bays.m_6643_() && left > 0; i++) {
            IEnergyStorage b = battery(bays.m_8020_(i));
            if (b != null && b.canExtract()) {
                for (int go = 0; go < GOES && left > 0; go++) {
                    int out = b.extractEnergy((int) Math.min(Integer.MAX_VALUE, left), false);
                    if (out <= 0) break;
                    left -= out;
                }
            }
        }
        if (left != energy) bays.m_6596_();
        return energy - left;
    }

    // MARK: tanks

    /** How much of a module kind the fitted tanks hold, and their total room. */
    public long held(ShipModules.Kind kind) {
        long out = 0;
        for (int i = 0; i < bays.m_6643_(); i++) {
            ItemStack s = bays.m_8020_(i);
            if (ShipModuleItem.of(s) != null && ShipModuleItem.of(s).kind() == kind) out += ShipModuleItem.held(s);
        }
        return out;
    }

    public long heldMost(ShipModules.Kind kind) {
        long out = 0;
        for (int i = 0; i < bays.m_6643_(); i++) {
            ItemStack s = bays.m_8020_(i);
            if (ShipModuleItem.of(s) != null && ShipModuleItem.of(s).kind() == kind) out += ShipModuleItem.tankMost(s);
        }
        return out;
    }

    /** Pour units into the kind's tanks; the amount taken, the rest comes back. */
    long put(ShipModules.Kind kind, long amount) {
        long left = Math.max(0, amount);
        for (int i = 0; i < bays.m_6643_() && left > 0; i++) {
            ItemStack s = bays.m_8020_(i);
            ShipModuleItem m = ShipModuleItem.of(s);
            if (m == null || m.kind() != kind) continue;
            int have = ShipModuleItem.held(s);
            // Tanks fill in bay order, each up to its room, until the amount is used up.
            int in = (int) Math.min(left, Math.max(0, ShipModuleItem.tankMost(s) - have));
            if (in > 0) {
                ShipModuleItem.setHeld(s, have + in);
                left -= in;
            }
        }
        if (left != amount) bays.m_6596_();
        return amount - left;
    }

    /** Draw units out of the kind's tanks; the amount drawn. */
    long take(ShipModules.Kind kind, long amount) {
        long left = Math.max(0, amount);
        for (int i = 0; i < bays.m_6643_() && left > 0; i++) {
            ItemStack s = bays.m_8020_(i);
            ShipModuleItem m = ShipModuleItem.of(s);
            if (m == null || m.kind() != kind) continue;
            int have = ShipModuleItem.held(s);
            int out = (int) Math.min(left, have);
            if (out > 0) {
                ShipModuleItem.setHeld(s, have - out);
                left -= out;
            }
        }
        if (left != amount) bays.m_6596_();
        return amount - left;
    }

    /** The fitted vaporizers' summed pace. */
    public int vaporizerPace() {
        // The long sum is saturated to fit an int.
        return (int) Math.min(Integer.MAX_VALUE, sum(ShipModules.Kind.VAPORIZER, ShipModules.Rules::vaporizerPace));
    }

    /** The fitted carbon dioxide vents' summed pace. */
    public int ventPace() {
        return (int) Math.min(Integer.MAX_VALUE, sum(ShipModules.Kind.CO2_VENT, ShipModules.Rules::co2VentPace));
    }

    // MARK: tick

    void tick() {
        if (ship.m_9236_().f_46443_) return;
        ShipModules.Settings.Formation form = ShipModules.Settings.formation(settings);
        // Weaving needs the paid woven flag, a standing shield and a formation other than PLAIN. A
        // barrier works every tick, while the others work only when f_19797_ is a multiple of 10.
        boolean weaves = woven && shield > 0 && form != ShipModules.Settings.Formation.PLAIN
            && (form == ShipModules.Settings.Formation.BARRIER || ship.f_19797_ % 10 == 0);
        // The solid cut need not be woven; a woven barrier already does its work.
        boolean walls = shield > 0 && ShipShieldSettings.solid()
            && ShipModules.Settings.shape(settings) != ShipModules.Settings.Shape.SKIN
            && !(woven && form == ShipModules.Settings.Formation.BARRIER);
        // The wrap's place is read once per tick and shared by the weave and
        // the wall.
        double[] c = weaves || walls
            ? FailSoft.get("Void ships", "a ship's shell this tick", this::shell, null) : null;
        if (weaves && c != null) FailSoft.run("Void ships", "a ship's woven formation", () -> weave(form, c));
        if (walls && c != null) FailSoft.run("Void ships", "a ship's shield holding matter out", () -> wall(c));
        // Everything below runs once every 20 ticks. Order matters: generation comes first so
        // fresh charge can pay the shield's upkeep, the shield is paid before the core draws, and
        // tell runs last so it reports this second's figures.
        if (++clock < 20) return;
        clock = 0;
        generate();
        holdShield();
        feedCore();
        widenFilm();
        FailSoft.run("Void ships", "a ship's shield widening for its escorts", this::easeWidening);
        tell();
    }

    private void generate() {
        long pace = sum(ShipModules.Kind.GENERATOR, ShipModules.Rules::generatorPace);
        // made is cleared every second, so MADE reads zero on any second without generation.
        made = 0;
        if (pace <= 0) return;
        long room = chargeRoom();
        // A new stone is burned only once the last one's charge is fully spent. The room passed in
        // lets takeStone refuse a stone when the batteries have nowhere to keep its charge.
        if (burnLeft <= 0) burnLeft = takeStone(room);
        long make = ShipModules.Rules.generatorMakes(pace, burnLeft, room);
        if (make <= 0) return;
        made = putCharge(make);
        // The burn owed shrinks by what the batteries actually kept, not by what was asked for.
        burnLeft -= made;
    }

    /**
     * Burns one stone from the fittings' second slot or the cargo, if the
     * generator may take its charge; returns the charge it gives, or 0.
     */
    private long takeStone(long room) {
        long most = coreMost();
        Container[] from = {ship.fittings, ship.cargo()};
        for (Container c : from) {
            // From the fittings, only slot 1 is looked at; from the cargo, every slot is.
            int start = c == ship.fittings ? 1 : 0;
            int end = c == ship.fittings ? 2 : c.m_6643_();
            for (int i = start; i < end; i++) {
                ItemStack stack = c.m_8020_(i);
                long qi = VoidShip.stoneQi(stack);
                if (qi <= 0) continue;
                long charge = ShipModules.Rules.stoneCharge(qi);
                if (!ShipModules.Rules.generatorTakes(charge, room,
                        ShipModules.Rules.coreFits(most, ship.qi(), qi))) continue;
                // The first stone that qualifies is used. One item is consumed and its container
                // is marked changed.
                stack.m_41774_(1);
                c.m_6596_();
                return charge;
            }
        }
        return 0;
    }

    /** Upkeep first: no charge to hold it means the shield goes down. */
    private void holdShield() {
        int most = shieldMost();
        // The first settings bit switches the shield off.
        if (most <= 0 || (settings & 1) != 0) {
            // Weaving stops along with the shield, so the formation must be paid for again once
            // the shield is back.
            shield = 0;
            woven = false;
            return;
        }
        // This clamps the reserve when shield modules were removed since the last second.
        shield = Math.min(shield, most);
        // The base upkeep is 100 charge, scaled by the hull size share.
        long upkeep = ShipShield.Rules.bySize(100, sizeShare());
        // A partial upkeep payment is not given back: whatever was drawn stays spent and the
        // shield still drops to zero.
        if (takeCharge(upkeep) < upkeep) {
            shield = 0;
            woven = false;
            return;
        }
        // A woven formation is paid for after the upkeep above and before
        // the shield is restored.
        woven = ship.started() && ShipModules.Settings.formation(settings) != ShipModules.Settings.Formation.PLAIN
            && takeCharge(100L) >= 100L;
        int restored = ShipModules.Rules.shieldRestored(shield, most, charge());
        if (restored <= 0) return;
        // Each restored point costs 1000 charge, and only whole thousands count. For example, if
        // 2,500 is drawn, 2 points are restored and the other 500 is spent.
        long paid = takeCharge((long) restored * 1000L);
        shield += (int) (paid / 1000L);
    }

    // MARK: shield

    /**
     * The hull size's share of the shield, against the skiff; 100 when the
     * size setting is off.
     */
    int sizeShare() {
        return ShipShieldSettings.sizeMatters()
            ? ShipShield.Rules.sizeShare(ship.kind.length, ShipFleet.Kind.JADE_LEAF_SKIFF.length)
            : 100;
    }

    /** The shield's reserve ceiling: summed shield modules, scaled by hull size. */
    public int shieldMost() {
        return (int) Math.min(Integer.MAX_VALUE,
            ShipShield.Rules.bySize(sum(ShipModules.Kind.SHIELD, ShipModules.Rules::shieldPoints), sizeShare()));
    }

    /** How far the shell grows from the fitted shield modules. */
    int shellGrowth() {
        return ShipShield.Rules.growth(count(bays, ShipModules.Kind.SHIELD, -1),
            ShipShieldSettings.growthPerModule(), ShipShieldSettings.growthMost());
    }

    /** A held step's scale from the fitted shell, under the current setting. */
    private static int side(int steps) {
        return ShipShield.Rules.side(steps, ShipShieldSettings.sideStep(),
            ShipShieldSettings.sideLeast(), ShipShieldSettings.sideMost());
    }

    /** The fitted shell with the escort widening, the held steps, the scale
     *  setting and the modules' growth applied. */
    ShipShield.Shell shellFitted() {
        return shellAt(escortWide);
    }

    /** The fitted shell with the escort widening forced to {@code wide}
     *  percent — the geometry the clash guard tests against. */
    private ShipShield.Shell shellAt(int wide) {
        ShipShield.Shell fit = ShipShield.fit(ship.kind, ShipModules.Settings.shape(settings),
            ShipShieldSettings.fitMargin());
        // Widening is applied only above 100. At 100 or below, the fitted shell keeps its own
        // size.
        if (wide > 100) fit = fit.sized(wide, wide, wide);
        int scale = ShipModules.Settings.shellScale(settings);
        int growth = shellGrowth();
        return fit.sized(ShipShield.Rules.whole(side(stepsAcross), scale, growth),
            ShipShield.Rules.whole(side(stepsUp), scale, growth),
            ShipShield.Rules.whole(side(stepsAlong), scale, growth));
    }

    /** Eases the escort widening toward what the escorts want, only as far as
     *  the wider shell stays clear of other bodies; a down or skin shield
     *  drops back to 100. */
    private void easeWidening() {
        ShipModules.Settings.Shape form = ShipModules.Settings.shape(settings);
        int want = ShipClashes.escortWidening(ship, ShipShield.fit(ship.kind, form, ShipShieldSettings.fitMargin()),
            form);
        // A down shield or a SKIN shape drops the escort widening straight back to 100.
        if (shield <= 0 || form == ShipModules.Settings.Shape.SKIN) {
            escortWide = 100;
            return;
        }
        List<ShipClash.Body> others = ShipClashes.others(ship);
        // The widening moves by the configured growth step, and each candidate width must pass
        // clearAt.
        escortWide = ShipClash.Rules.widened(escortWide, want, ShipShieldSettings.shellGrowthStep(),
            wide -> clearAt(form, wide, others));
    }

    /** Whether the shell at {@code wide} percent touches none of the other
     *  bodies. */
    private boolean clearAt(ShipModules.Settings.Shape form, int wide, List<ShipClash.Body> others) {
        // With no other bodies nearby, any width counts as clear.
        if (others.isEmpty()) return true;
        ShipClash.Body own = ShipClash.Rules.shell(form, ship.m_20185_(), ship.m_20186_(), ship.m_20189_(),
            ship.attitude(), shellAt(wide));
        ShipClash.Rules.Search search = ShipClashes.search();
        for (ShipClash.Body o : others) {
            // A non-null result from touching means the shell meets that body.
            if (ShipClash.Rules.touching(own, o, null, search) != null) return false;
        }
        return true;
    }

    /** The fitted shell's place and sizes right now: the world-space middle and
     *  the three sizes. */
    private double[] shell() {
        ShipShield.Shell s = shellFitted();
        double[] mid = ship.toWorldOffset(s.x(), s.y(), s.z());
        // The array layout is [0..2] for the world-space middle, then [3] across, [4] up and [5]
        // along. Every c[] index in this class relies on that order.
        return new double[] {ship.m_20185_() + mid[0], ship.m_20186_() + mid[1], ship.m_20189_() + mid[2],
            s.across(), s.up(), s.along()};
    }

    /** A spot moved into the wrap's own frame: the middle taken off, the
     *  attitude undone. */
    private double[] inFrame(double[] c, double x, double y, double z) {
        return ShipAttitude.toShip(ship.attitude(), x - c[0], y - c[1], z - c[2]);
    }

    /** Is this point within the shell's wrap? */
    boolean inShell(Vec3 at) {
        return inShell(shell(), at);
    }

    private boolean inShell(double[] c, Vec3 at) {
        double[] l = inFrame(c, at.f_82479_, at.f_82480_, at.f_82481_);
        // A gauge of 1.0 or less means on or inside the surface.
        return ShipShield.Rules.gauge(ShipModules.Settings.shape(settings), l[0], l[1], l[2],
            c[3], c[4], c[5]) <= 1.0;
    }

    /** One step of one side (0 along, 1 across, 2 up), or 3 to reset all;
     *  only with a shield fitted. */
    void shellStep(int side, boolean larger) {
        // Without a shield module the steps stay as they are and nothing is told.
        if (!has(ShipModules.Kind.SHIELD)) return;
        int step = ShipShieldSettings.sideStep();
        int lo = ShipShieldSettings.sideLeast();
        int hi = ShipShieldSettings.sideMost();
        switch (side) {
            case 0 -> stepsAlong = ShipShield.Rules.stepped(stepsAlong, larger, step, lo, hi);
            case 1 -> stepsAcross = ShipShield.Rules.stepped(stepsAcross, larger, step, lo, hi);
            case 2 -> stepsUp = ShipShield.Rules.stepped(stepsUp, larger, step, lo, hi);
            case 3 -> stepsAlong = stepsAcross = stepsUp = 0;
            // An unknown side changes nothing and tells nothing.
            default -> { return; }
        }
        tell();
    }

    /** What the film widens to for its escorts (100 bare). */
    public int filmWide() {
        return filmWide;
    }

    /**
     * The film's widening: wide enough to hold every escort slot at the deck
     * height. Recomputed each second; not persisted.
     */
    private void widenFilm() {
        int wide = 100;
        if (ShipShieldSettings.filmHoldsEscorts() && !ship.escorts.isEmpty()) {
            // The film is always fitted as an ellipse with no margin, whatever the shape setting
            // is.
            ShipShield.Shell film = ShipShield.fit(ship.kind, ShipModules.Settings.Shape.ELLIPSE, 0);
            ShipEscortRules.Map map = ShipEscorts.map(ship.kind);
            double up = ShipEscorts.deckHeight(ship.kind);
            for (int slot : ship.escortSlots()) {
                double[] mid = ShipEscortRules.middle(slot, map.cell());
                // The widest value any escort slot needs wins, measured at the deck height.
                wide = Math.max(wide, ShipShield.Rules.filmFor(
                    mid[0] - film.x(), up - film.y(), mid[1] - film.z(), film,
                    ShipShieldSettings.filmWidest()));
            }
        }
        filmWide = wide;
    }

    // MARK: wall

    /**
     * The solid cut: a shot crossing the wrap's wall this tick is stopped at
     * the surface and costs the shield; a body inside the wrap is shoved out.
     */
    private void wall(double[] c) {
        ShipModules.Settings.Shape form = ShipModules.Settings.shape(settings);
        // Reach is the largest size times 120% plus 10 blocks. For example, a largest size of 20
        // gives 20 * 120 / 100 + 10 = 34.
        double reach = Math.max(c[3], Math.max(c[4], c[5])) * WALL_REACH / 100.0 + WALL_PAST;
        AABB around = new AABB(c[0] - reach, c[1] - reach, c[2] - reach, c[0] + reach, c[1] + reach, c[2] + reach);
        for (Entity e : ship.m_9236_().m_6249_(ship, around,
                x -> x.m_6084_() && (x instanceof Projectile || x instanceof Mob || x instanceof Player))) {
            if (e instanceof Projectile shot) {
                Entity from = shot.m_19749_();
                if (sparesShotOf(from)) continue;
                Vec3 v = shot.m_20184_();
                // The shot is tested as a segment from one velocity step behind to one step ahead,
                // so a fast shot that would jump clean across the wall in a single tick is still
                // caught.
                double[] a = inFrame(c, shot.m_20185_() - v.f_82479_, shot.m_20186_() - v.f_82480_, shot.m_20189_() - v.f_82481_);
                double[] b = inFrame(c, shot.m_20185_() + v.f_82479_, shot.m_20186_() + v.f_82480_, shot.m_20189_() + v.f_82481_);
                double t = ShipShield.Rules.crossing(form, a, b, c[3], c[4], c[5]);
                // A negative t means the segment does not cross the wall.
                if (t < 0) continue;
                // the stopped shot still costs the shield, landing where it
                // crossed the wall.
                shieldTakes(shotPoints(shot), ShipShield.Rules.along(a, b, t));
                ShipStrikes.stopped(from);
                if (ship.m_9236_() instanceof ServerLevel server) {
                    server.m_8767_(ParticleTypes.f_123808_, shot.m_20185_(), shot.m_20186_(),
                        shot.m_20189_(), 6, 0.2, 0.2, 0.2, 0.1);
                }
                shot.m_146870_();
                // a broken shield stops nothing more this tick.
                if (shield <= 0) return;
                continue;
            }
            // This cast holds because the filter admits only projectiles, mobs and players, and
            // projectiles have already left the loop above.
            LivingEntity one = (LivingEntity) e;
            if (spares(one)) continue;
            // the body's middle is what counts as inside.
            double[] l = inFrame(c, one.m_20185_(), one.m_20186_() + one.m_20206_() / 2.0, one.m_20189_());
            if (ShipShield.Rules.gauge(form, l[0], l[1], l[2], c[3], c[4], c[5]) <= 1.0) shove(one, c);
        }
    }

    /** Who a wrap leaves alone: spectators, creative players, riders, those
     *  aboard or let through, other ships' wards, and anything that is neither
     *  a mob nor a player, or a mob without AI. */
    private boolean spares(LivingEntity e) {
        return ShipShield.Rules.spares(e.m_5833_(), e instanceof Player p && p.m_7500_(),
            e.m_20159_(), ship.aboard(e), ship.shieldLets(e),
            ShipWard.shipOf(e) != null,
            !(e instanceof Mob) && !(e instanceof Player) || (e instanceof Mob still && still.m_21525_()));
    }

    /** Whether a shot passes by its owner: whether it has one, and whether
     *  that owner is aboard or let through. */
    private boolean sparesShotOf(@Nullable Entity from) {
        return ShipShield.Rules.sparesShot(from != null,
            from != null && ship.aboard(from), from != null && ship.shieldLets(from));
    }

    /** What one shot is worth to the shield: an arrow by its speed times its
     *  base damage, every other shot by the configured points. */
    private static int shotPoints(Projectile shot) {
        if (shot instanceof AbstractArrow arrow) {
            // Points are speed times base damage, rounded up, with a minimum of 1. For example,
            // speed 3 with damage 2.0 gives 6.
            double struck = arrow.m_20184_().m_82553_() * arrow.m_36789_();
            return (int) Math.max(1.0, Math.min(Integer.MAX_VALUE, Math.ceil(struck)));
        }
        // This is floored at 0. With a setting of zero, the shot is still stopped, but shieldTakes
        // returns at once without costing anything.
        return Math.max(0, ShipShieldSettings.shotPoints());
    }

    // MARK: coverage

    /**
     * Where a blow lands on the shell, in the shell's frame: along the
     * attacker's look if it crosses the shell, else the face nearest the
     * source's position, or null with neither.
     */
    @Nullable
    double[] struckAt(DamageSource source) {
        double[] c = shell();
        ShipModules.Settings.Shape form = ShipModules.Settings.shape(settings);
        if (source.m_7640_() instanceof LivingEntity by) {
            Vec3 eye = by.m_146892_();
            Vec3 look = by.m_20154_();
            // The look ray reaches twice the largest size plus 60 blocks. For example, a largest
            // size of 20 gives 100.
            double far = Math.max(c[3], Math.max(c[4], c[5])) * 2.0 + 60.0;
            double[] a = inFrame(c, eye.f_82479_, eye.f_82480_, eye.f_82481_);
            double[] b = inFrame(c, eye.f_82479_ + look.f_82479_ * far, eye.f_82480_ + look.f_82480_ * far, eye.f_82481_ + look.f_82481_ * far);
            double t = ShipShield.Rules.crossing(form, a, b, c[3], c[4], c[5]);
            if (t >= 0) return ShipShield.Rules.along(a, b, t);
        }
        Vec3 from = source.m_7270_();
        // With no look crossing and no source position, this returns null, and shieldTakes then
        // records the hit at the top of the shell.
        if (from == null) return null;
        double[] l = inFrame(c, from.f_82479_, from.f_82480_, from.f_82481_);
        return ShipShield.Rules.onFace(form, l[0], l[1], l[2], c[3], c[4], c[5]);
    }

    /**
     * Does the shield take this harm for a victim on deck? Only with a
     * standing shield covering the deck, for harm from someone not aboard and
     * not the victim, and not when the attacker stands inside the shell.
     * Returns whether the shield absorbed all of it.
     */
    boolean covers(LivingEntity victim, DamageSource source, float harm) {
        if (shield <= 0 || harm <= 0 || !ShipShieldSettings.coversDeck()) return false;
        // Harm with the f_268738_ tag is never taken by the shield.
        if (source.m_269533_(DamageTypeTags.f_268738_)) return false;
        Entity from = source.m_7639_() != null ? source.m_7639_() : source.m_7640_();
        if (from == null || from == victim || ship.aboard(from)) return false;
        // An attacker already inside the shell is not stopped by it.
        if (ShipModules.Settings.shape(settings) != ShipModules.Settings.Shape.SKIN
            && inShell(from.m_20182_().m_82520_(0, from.m_20206_() / 2.0, 0))) return false;
        // Harm is rounded up to whole points with a minimum of 1. This returns true only when
        // nothing is left over for the hull.
        return shieldTakes(Math.max(1, Mth.m_14167_(harm)), struckAt(source)) <= 0;
    }

    /** Is this wrap woven, standing and under the haze formation? */
    boolean hazes() {
        return woven && shield > 0 && ShipModules.Settings.formation(settings) == ShipModules.Settings.Formation.HAZE;
    }

    // MARK: formations

    /**
     * The woven formation's work on everything around the shell: a barrier
     * shoves bodies out and stops shots inside it, a maze slows and blinds
     * those inside, a haze makes mobs outside drop targets aboard the ship.
     */
    private void weave(ShipModules.Settings.Formation form, double[] c) {
        // A haze reaches 60 blocks further out, since it acts on mobs outside the wrap.
        double reach = Math.max(c[3], Math.max(c[4], c[5])) * 2.0
            + (form == ShipModules.Settings.Formation.HAZE ? 60.0 : 0.0);
        AABB around = new AABB(c[0] - reach, c[1] - reach, c[2] - reach, c[0] + reach, c[1] + reach, c[2] + reach);
        for (LivingEntity e : ship.m_9236_().m_6443_(LivingEntity.class, around, LivingEntity::m_6084_)) {
            if (spares(e)) continue;
            boolean inside = inShell(c, e.m_20182_().m_82520_(0, e.m_20206_() / 2.0, 0));
            switch (form) {
                case BARRIER -> { if (inside) shove(e, c); }
                case MAZE -> { if (inside) lose(e); }
                case HAZE -> {
                    // Only a mob outside the wrap whose target is someone aboard has its target
                    // set to null.
                    if (!inside && e instanceof Mob mob && mob.m_5448_() != null
                        && ship.aboard(mob.m_5448_())) {
                        mob.m_6710_(null);
                    }
                }
                default -> { }
            }
        }
        // Only a barrier stops shots. Unlike the wall, it tests the shot's present position, not a
        // crossing.
        if (form != ShipModules.Settings.Formation.BARRIER) return;
        for (Projectile shot : ship.m_9236_().m_6443_(Projectile.class, around, Entity::m_6084_)) {
            // shots from those aboard or let through pass the barrier.
            Entity from = shot.m_19749_();
            if (sparesShotOf(from)) continue;
            if (inShell(c, shot.m_20182_())) {
                if (ship.m_9236_() instanceof ServerLevel server) {
                    server.m_8767_(ParticleTypes.f_123808_, shot.m_20185_(), shot.m_20186_(),
                        shot.m_20189_(), 6, 0.2, 0.2, 0.2, 0.1);
                }
                shot.m_146870_();
            }
        }
    }

    /** Pushes a body outward from the shell's middle. */
    private static void shove(LivingEntity e, double[] c) {
        // from the middle to the body's centre; straight up if they coincide.
        Vec3 out = new Vec3(e.m_20185_() - c[0], e.m_20186_() + e.m_20206_() / 2 - c[1], e.m_20189_() - c[2]);
        // This guards the normalize against a zero-length vector.
        if (out.m_82556_() < 1.0E-6) out = new Vec3(0, 1, 0);
        // The push is a unit direction scaled to 0.6.
        e.m_20256_(out.m_82541_().m_82490_(0.6));
        e.f_19864_ = true;
    }

    private static void lose(LivingEntity e) {
        // This lasts 40 ticks at amplifier 1. Players also get a second effect for 40 ticks, and a
        // mob's target is set to null.
        e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 1));
        if (e instanceof Player) e.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 40, 0));
        if (e instanceof Mob mob) {
            mob.m_6710_(null);
            mob.m_21573_().m_26573_();
        }
    }

    // MARK: core

    private void feedCore() {
        long most = coreMost();
        long qi = ship.qi();
        // The core draws only when coreDraws allows it for the current Qi and ceiling.
        if (!ShipModules.Rules.coreDraws(qi, most)) return;
        long want = ShipModules.Rules.coreDraw(qi, most, charge());
        if (want <= 0) return;
        // 100 charge per Qi; a partial remainder goes back to the batteries.
        long got = takeCharge(want * 100L);
        long whole = got / 100L;
        // Example: wanting 5 Qi asks for 500 charge. If 350 comes back, the core gains 3 Qi and
        // the 50 left over is put back into the batteries.
        if (got % 100L != 0) putCharge(got % 100L);
        if (whole > 0) ship.setQi(qi + whole);
    }

    // MARK: strikes and docking

    /** Answer a strike's blow: the shield spends, the leftover is the hull's. */
    int shieldTakes(int blow) { return shieldTakes(blow, null); }

    /**
     * The shield takes the blow and records where it landed (the top of the
     * fitted shell when unknown). The charge it costs scales with the points
     * taken and the hull size; what the batteries cannot pay is taken from
     * the core's Qi. Returns what is left for the hull.
     */
    int shieldTakes(int blow, @Nullable double[] at) {
        // With no shield, or a blow of zero or less, the blow passes through unchanged. Nothing is
        // recorded, charged or told.
        if (shield <= 0 || blow <= 0) return blow;
        // t[0] is the points the shield spends and t[1] is what is left for the hull.
        int[] t = ShipModules.Rules.shieldTakes(shield, blow);
        shield -= t[0];
        // Every blow that reaches a standing shield is counted, however small.
        hits++;
        double[] landed = at;
        // An unknown landing spot is placed on the face straight up from the middle.
        if (landed == null) {
            ShipShield.Shell s = shellFitted();
            landed = ShipShield.Rules.onFace(ShipModules.Settings.shape(settings), 0, 1, 0,
                s.across(), s.up(), s.along());
        }
        hitX = (float) landed[0];
        hitY = (float) landed[1];
        hitZ = (float) landed[2];
        long cost = ShipShield.Rules.strikeCost(t[0], ShipShieldSettings.strikeCharge(), sizeShare());
        if (cost > 0) {
            // Cost the batteries cannot cover is turned into Qi through strikeQi, and the core
            // never goes below zero.
            long unpaid = cost - takeCharge(cost);
            if (unpaid > 0) ship.setQi(Math.max(0, ship.qi() - ShipShield.Rules.strikeQi(unpaid)));
        }
        // The sound plays for every blow a standing shield takes, even when the charge cost is
        // zero.
        ship.m_9236_().m_6263_(null, ship.m_20185_(), ship.m_20186_(), ship.m_20189_(),
            SoundEvents.f_276532_, SoundSource.NEUTRAL, 1.0F, 1.6F);
        tell();
        return t[1];
    }

    /** A docking ship tops this one up from its own batteries. */
    long dockCharge(long energy) { return putCharge(energy); }

    /** Room left across the batteries — what a docking ship asks before it offers. */
    long dockRoom() { return chargeRoom(); }

    /**
     * off is passed straight to Settings.with for that setting's bit.
     */
    void set(int setting, boolean off) {
        // A setting tied to a module kind needs that module fitted; the ship's
        // own settings always pass.
        ShipModules.Kind of = ShipModules.Settings.of(setting);
        // Nothing changes and nothing is told when a module-bound setting's module is not fitted.
        if (!ShipModules.Settings.shipOwn(setting) && (of == null || !has(of))) return;
        settings = ShipModules.Settings.with(settings, setting, off);
        tell();
    }

    void tell() {
        int fit = fitted();
        int hullMost = hullMost();
        // On the first tell the ceiling is compared with the kind's base hull. A ship with hull
        // modules therefore reports a change on its very first tell.
        int before = lastHullMost < 0 ? ship.kind.hull : lastHullMost;
        if (hullMost != before) {
            ship.hullMostChanged(before, hullMost);
        }
        lastHullMost = hullMost;
        var t = new CompoundTag();
        t.m_128405_(FIT, fit);
        t.m_128405_(SET, settings);
        t.m_128356_(CHARGE, charge());
        t.m_128356_(CHARGE_MOST, chargeMost());
        t.m_128405_(SHIELD, shield);
        t.m_128356_(SHIELD_MOST, shieldMost());
        // The shell as floats: the middle offset, then the three sizes.
        ShipShield.Shell s = shellFitted();
        ListTag shell = new ListTag();
        for (double v : new double[] {s.x(), s.y(), s.z(), s.across(), s.up(), s.along()}) {
            shell.add(FloatTag.m_128566_((float) v));
        }
        t.m_128365_(SHELL, shell);
        t.m_128385_(SHELL_STEPS, new int[] {stepsAlong, stepsAcross, stepsUp});
        // Each side's scale, then the least and most a side may be.
        t.m_128385_(SHELL_SIDES, new int[] {side(stepsAlong), side(stepsAcross), side(stepsUp),
            ShipShieldSettings.sideLeast(), ShipShieldSettings.sideMost()});
        t.m_128405_(SHELL_GROWTH, shellGrowth());
        t.m_128405_(SHIELD_SHARE, sizeShare());
        t.m_128356_(STRIKE_COST,
            ShipShield.Rules.strikeCost(1, ShipShieldSettings.strikeCharge(), sizeShare()));
        t.m_128350_(HIT_X, hitX);
        t.m_128350_(HIT_Y, hitY);
        t.m_128350_(HIT_Z, hitZ);
        t.m_128405_(FILM, filmWide);
        // This key is written as a literal, not as one of the constants above.
        t.m_128385_("Meet", ShipClashes.told());
        t.m_128356_(CORE, coreMost());
        t.m_128405_(HULL_MOST, hullMost);
        // each bay's item id, empty for an empty bay.
        ListTag held = new ListTag();
        for (int i = 0; i < bays.m_6643_(); i++) {
            ItemStack st = bays.m_8020_(i);
            ResourceLocation id = st.m_41619_() ? null
                : ForgeRegistries.ITEMS.getKey(st.m_41720_());
            // An empty bay is written as an empty string, so the list always has one entry per
            // bay.
            held.add(StringTag.m_129297_(id == null ? "" : id.toString()));
        }
        t.m_128365_(BAYS, held);
        t.m_128356_(MADE, made);
        t.m_128405_(HITS, hits);
        t.m_128356_(LOX, held(ShipModules.Kind.LOX_TANK));
        t.m_128356_(LOX_MOST, heldMost(ShipModules.Kind.LOX_TANK));
        t.m_128356_(CO2_HELD, held(ShipModules.Kind.CO2_TANK));
        t.m_128356_(CO2_HELD_MOST, heldMost(ShipModules.Kind.CO2_TANK));
        ship.tellSystems(t);
    }

    // MARK: persistence

    void save(CompoundTag tag) {
        // Both containers are copied into fixed-size lists, so empty slots keep their places on
        // load.
        var items = NonNullList.m_122780_(bays.m_6643_(), ItemStack.f_41583_);
        for (int i = 0; i < items.size(); i++) items.set(i, bays.m_8020_(i));
        var kept = new CompoundTag();
        ContainerHelper.m_18973_(kept, items);
        tag.m_128365_("Modules", kept);
        tag.m_128405_("ModuleSettings", settings);
        tag.m_128405_("Shield", shield);
        tag.m_128405_("ShellAlong", stepsAlong);
        tag.m_128405_("ShellAcross", stepsAcross);
        tag.m_128405_("ShellUp", stepsUp);
        tag.m_128356_("GeneratorLeft", burnLeft);
        var stored = NonNullList.m_122780_(store.m_6643_(), ItemStack.f_41583_);
        for (int i = 0; i < stored.size(); i++) stored.set(i, store.m_8020_(i));
        var held = new CompoundTag();
        ContainerHelper.m_18973_(held, stored);
        tag.m_128365_("Store", held);
    }

    void load(CompoundTag tag) {
        // Without a "Modules" entry, the bays stay as they are.
        if (tag.m_128441_("Modules")) {
            var items = NonNullList.m_122780_(bays.m_6643_(), ItemStack.f_41583_);
            ContainerHelper.m_18980_(tag.m_128469_("Modules"), items);
            for (int i = 0; i < items.size(); i++) bays.m_6836_(i, items.get(i));
        }
        // Only the low 19 bits are kept, so stray higher bits in a saved tag are dropped.
        settings = tag.m_128451_("ModuleSettings") & 0x7ffff;
        // A negative saved shield loads as zero.
        shield = Math.max(0, tag.m_128451_("Shield"));
        // Saved steps are clamped again on load.
        stepsAlong = heldSteps(tag.m_128451_("ShellAlong"));
        stepsAcross = heldSteps(tag.m_128451_("ShellAcross"));
        stepsUp = heldSteps(tag.m_128451_("ShellUp"));
        burnLeft = Math.max(0, tag.m_128454_("GeneratorLeft"));
        if (tag.m_128441_("Store")) {
            var stored = NonNullList.m_122780_(store.m_6643_(), ItemStack.f_41583_);
            ContainerHelper.m_18980_(tag.m_128469_("Store"), stored);
            for (int i = 0; i < stored.size(); i++) store.m_6836_(i, stored.get(i));
        }
    }

    private static int heldSteps(int steps) {
        // Steps are clamped to ±100 whatever the current side settings are. side() applies those
        // settings when the shell is built.
        int most = 100;
        return Math.max(-most, Math.min(most, steps));
    }

    /** Spill the fittings and the stored goods — a ship does not eat what it holds. */
    void spill() {
        for (int i = 0; i < bays.m_6643_(); i++) ship.m_19983_(bays.m_8016_(i));
        for (int i = 0; i < store.m_6643_(); i++) ship.m_19983_(store.m_8016_(i));
    }

    /** Slots the fitted atomic storages open for goods. */
    public int storeRoom() {
        return ShipModules.Rules.storeRoom(sum(ShipModules.Kind.ATOMIC_STORAGE, ShipModules.Rules::storeSlots));
    }

    /** How many goods slots are shown, from the room and the last slot that
     *  still holds goods. */
    public int storeShown() {
        // An empty store leaves last at -1.
        int last = -1;
        for (int i = 0; i < store.m_6643_(); i++) {
            if (!store.m_8020_(i).m_41619_()) last = i;
        }
        return ShipModules.Rules.storeShown(storeRoom(), last);
    }

    /** The hull ceiling from saved modules alone, without a ship standing. */
    public static int keptHullMost(ShipFleet.Kind kind, @Nullable CompoundTag kept) {
        long added = 0;
        if (kept != null && kept.m_128441_("Modules")) {
            // This reads the same layout save writes under "Modules", an "Items" list of
            // compounds. Renaming that key in save breaks both this and keptCoreMost.
            var list = kept.m_128469_("Modules")
                .m_128437_("Items", net.minecraft.nbt.Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                // Each stack is rebuilt from the tag alone. Only HULL modules add anything here;
                // batteries and other kinds add nothing.
                ItemStack stack = ItemStack.m_41712_(list.m_128728_(i));
                ShipModuleItem m = ShipModuleItem.of(stack);
                if (m != null && m.kind() == ShipModules.Kind.HULL) {
                    added += ModuleMake.made(stack, ShipModules.Rules.hullPoints(m.grade()));
                }
            }
        }
        return ShipModules.Rules.hullMost(kind.hull, added);
    }

    /** The core ceiling from saved modules alone, without a ship standing. */
    public static long keptCoreMost(ShipFleet.Kind kind, @Nullable CompoundTag kept) {
        long room = 0;
        if (kept != null && kept.m_128441_("Modules")) {
            var list = kept.m_128469_("Modules")
                .m_128437_("Items", net.minecraft.nbt.Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                ItemStack stack = ItemStack.m_41712_(list.m_128728_(i));
                ShipModuleItem m = ShipModuleItem.of(stack);
                if (m != null && m.kind() == ShipModules.Kind.ENERGY) {
                    room += ModuleMake.made(stack, ShipModules.Rules.energyRoom(m.grade()));
                }
            }
        }
        return ShipModules.Rules.coreMost(kind.qi, room);
    }

}
