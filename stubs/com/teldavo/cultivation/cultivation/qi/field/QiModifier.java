// Stand-in for Teldavo Cultivation (not the real class): only what Void Incursion calls, written from its callers.
package com.teldavo.cultivation.cultivation.qi.field;

/**
 * How a place changes qi: multipliers on gathering, on recovery, on density, and on the most qi held there.
 * Modifiers compose by multiplying each part; the identity changes nothing.
 */
public record QiModifier(double gather, double recover, double density, double most) {
    public static final QiModifier IDENTITY = new QiModifier(1, 1, 1, 1);

    public QiModifier compose(QiModifier other) {
        return new QiModifier(gather * other.gather, recover * other.recover, density * other.density, most * other.most);
    }
}
