// Stand-in for Forge 47 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraftforge.forgespi.language;

import net.minecraftforge.forgespi.locating.IModFile;

/** What is known of a mod's file. */
public interface IModFileInfo {
    IModFile getFile();
}
