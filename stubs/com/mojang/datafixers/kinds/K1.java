// Stand-in for DataFixerUpper (not the real class): only what Void Incursion calls, written from its callers.
package com.mojang.datafixers.kinds;

/** Marks a type constructor witness. */
public interface K1 {}
