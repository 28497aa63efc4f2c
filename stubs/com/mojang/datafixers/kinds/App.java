// Stand-in for DataFixerUpper (not the real class): only what Void Incursion calls, written from its callers.
package com.mojang.datafixers.kinds;

/** A value of type A inside the type constructor F. */
public interface App<F extends K1, A> {}
