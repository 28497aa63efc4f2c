// Stand-in for DataFixerUpper (not the real class): only what Void Incursion calls, written from its callers.
package com.mojang.datafixers.kinds;

import java.util.List;
import java.util.function.Function;

/** Something that can join several App values into one; the products hand their parts here. */
public interface Applicative<F extends K1, Mu extends Applicative.Mu> {
    /** Witness of the applicative itself. */
    interface Mu extends K1 {}

    /** A constant value. */
    <A> App<F, A> point(A a);

    /** Joins the parts, handing their values in order to fn (stand-in plumbing used by Products). */
    <R> App<F, R> combine(List<? extends App<F, ?>> parts, Function<Object[], R> fn);
}
