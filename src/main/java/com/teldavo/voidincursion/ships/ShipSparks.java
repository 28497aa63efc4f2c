/*
 * Picks the stock particle drawn for each trail spark kind: of switches on a ShipTrails.Spark and
 * returns one ParticleTypes constant for it. Nothing is created or cached here; each call just
 * returns a shared static constant, so calling it every time a spark is drawn costs only the
 * switch.
 */
package com.teldavo.voidincursion.ships;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;

/**
 * The stock particle drawn for each trail spark.
 */
public final class ShipSparks {

    /**
     * Only the static lookup is used, and the private constructor keeps the class from being
     * instantiated.
     */
    private ShipSparks() {}

    /**
     * A null spark throws NullPointerException from the switch, as any switch on an enum does.
     */
    public static ParticleOptions of(ShipTrails.Spark spark) {
        // The switch expression has no default, so Java requires a case for every Spark constant:
        // adding a constant to ShipTrails.Spark without a line here fails to compile.
        return switch (spark) {
            case GLINT -> ParticleTypes.f_175827_;
            case FLAME -> ParticleTypes.f_175834_;
            // The only label covering two constants, so STREAMER and MOON trails draw the same
            // particle.
            case STREAMER, MOON -> ParticleTypes.f_123810_;
            case PETAL -> ParticleTypes.f_276452_;
            case LEAF -> ParticleTypes.f_123749_;
            case FEATHER -> ParticleTypes.f_123790_;
            case GHOST -> ParticleTypes.f_123746_;
            case BLINK -> ParticleTypes.f_123760_;
            case CLOUD -> ParticleTypes.f_123796_;
            case FROST -> ParticleTypes.f_175821_;
            case RIFT -> ParticleTypes.f_123789_;
            case LANTERN -> ParticleTypes.f_123744_;
            case THUNDER -> ParticleTypes.f_175830_;
            case EMBER -> ParticleTypes.f_123756_;
            case JADE -> ParticleTypes.f_123748_;
            case SWORD -> ParticleTypes.f_123808_;
            case GOURD -> ParticleTypes.f_175828_;
            case MIRROR -> ParticleTypes.f_123815_;
            case SHELL -> ParticleTypes.f_123775_;
            case HEARTH -> ParticleTypes.f_123762_;
            case SCRIPT -> ParticleTypes.f_123809_;
            case WARD -> ParticleTypes.f_123767_;
            case SWALLOW -> ParticleTypes.f_123797_;
            case METEOR -> ParticleTypes.f_123801_;
            case BOLT -> ParticleTypes.f_175831_;
            case STARFALL -> ParticleTypes.f_123751_;
            case EARTH -> ParticleTypes.f_123757_;
            case WATER -> ParticleTypes.f_123776_;
            case TRUE_FIRE -> ParticleTypes.f_123745_;
            case PANGOLIN -> ParticleTypes.f_123755_;
            case REED -> ParticleTypes.f_123783_;
            case FIREFLY -> ParticleTypes.f_175829_;
            case SPRAY -> ParticleTypes.f_123769_;
            case PEACH -> ParticleTypes.f_175833_;
            case KOI -> ParticleTypes.f_123772_;
            case TALISMAN -> ParticleTypes.f_123771_;
            case FAN -> ParticleTypes.f_123759_;
            case BUTTERFLY -> ParticleTypes.f_175832_;
            case BONE -> ParticleTypes.f_123799_;
            case STAR -> ParticleTypes.f_235900_;
            case ELIXIR -> ParticleTypes.f_123806_;
            case ARRAY -> ParticleTypes.f_235898_;
            case PALACE -> ParticleTypes.f_123758_;
            case BLADE -> ParticleTypes.f_123766_;
            case KUN -> ParticleTypes.f_175826_;
            case MOUNTAIN -> ParticleTypes.f_175825_;
            case AZURE -> ParticleTypes.f_123804_;
            case TIGER -> ParticleTypes.f_123798_;
            case VERMILION -> ParticleTypes.f_123784_;
            case XUANWU -> ParticleTypes.f_123765_;
            case MAW -> ParticleTypes.f_123780_;
            case CHAOS -> ParticleTypes.f_123785_;
            case GUST -> ParticleTypes.f_123764_;
            // Each case is matched by its constant, not by its position, so reordering these lines
            // changes nothing.
            case FURY -> ParticleTypes.f_123792_;
        };
    }
}
