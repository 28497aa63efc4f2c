// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import net.minecraft.resources.ResourceLocation;

/** A pack read from a folder: type-directory/namespace/path. */
public class PathPackResources implements PackResources {
    private final String name;
    private final Path root;
    private final boolean builtin;

    public PathPackResources(String name, Path root, boolean builtin) {
        this.name = name;
        this.root = root;
        this.builtin = builtin;
    }

    public Path root() { return root; }
    /** isBuiltin */
    public boolean m_246328_() { return builtin; }

    @Override public InputStream getResource(PackType type, ResourceLocation location) throws IOException {
        Path file = root.resolve(type.m_10305_()).resolve(location.m_135827_()).resolve(location.m_135815_());
        return Files.isRegularFile(file) ? Files.newInputStream(file) : null;
    }

    /** getRootResource: a file at the pack's top level (pack.mcmeta), or null. */
    public InputStream getRootResource(String file) throws IOException {
        Path p = root.resolve(file);
        return Files.isRegularFile(p) ? Files.newInputStream(p) : null;
    }

    @Override public Set<String> m_5698_(PackType type) {
        Set<String> out = new TreeSet<>();
        Path dir = root.resolve(type.m_10305_());
        if (!Files.isDirectory(dir)) return out;
        try (DirectoryStream<Path> s = Files.newDirectoryStream(dir)) {
            // Every subfolder counts as a namespace, where the game's PathPackResources skips,
            // with a warning, folder names that are not valid namespaces.
            for (Path p : s) if (Files.isDirectory(p)) out.add(p.getFileName().toString());
        } catch (IOException e) {
            // an unreadable folder has no namespaces
        }
        return out;
    }

    @Override public String m_5542_() { return name; }

    @Override public String toString() { return "PathPackResources[" + name + " @ " + root + "]"; }
}
