// Stand-in for Forge 47 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraftforge.fml;

import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraftforge.forgespi.language.IModFileInfo;
import net.minecraftforge.forgespi.locating.IModFile;

/** The loaded mods. The launcher marks which ids are loaded and, if it likes, where a mod's files are. */
public class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> loaded = ConcurrentHashMap.newKeySet();
    private final Map<String, IModFileInfo> files = new ConcurrentHashMap<>();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /** Marks a mod as loaded (or not): the launcher's call. */
    public void setLoaded(String modId, boolean isLoaded) {
        if (isLoaded) {
            loaded.add(modId);
        } else {
            loaded.remove(modId);
            files.remove(modId);
        }
    }

    /** Marks a mod as loaded with its files under the given root (a folder or a zip file system root). */
    public void setModFile(String modId, Path root) {
        loaded.add(modId);
        IModFile file = parts -> root.resolve(String.join("/", parts));
        files.put(modId, () -> file);
    }

    /** The file info of a loaded mod with known files; null otherwise. */
    public IModFileInfo getModFileById(String modId) {
        return files.get(modId);
    }

    public int size() {
        return loaded.size();
    }
}
