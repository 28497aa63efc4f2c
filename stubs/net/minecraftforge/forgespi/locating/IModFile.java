// Stand-in for Forge 47 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraftforge.forgespi.locating;

import java.nio.file.Path;

/** A mod's file: resources are found by path parts under its root. */
public interface IModFile {
    Path findResource(String... pathName);
}
