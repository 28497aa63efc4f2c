// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.resources;

/** A namespaced id, "namespace:path"; the namespace defaults to "minecraft". */
public class ResourceLocation implements Comparable<ResourceLocation> {
    /** CODEC: written as the "namespace:path" string. */
    public static final com.mojang.serialization.Codec<ResourceLocation> f_135803_ =
            com.mojang.serialization.Codec.STRING.comapFlatMap(ResourceLocation::read, ResourceLocation::toString);
    public static final com.mojang.serialization.Codec<ResourceLocation> CODEC = f_135803_;

    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        if (!validNamespace(namespace) || !validPath(path)) {
            // Minecraft throws its ResourceLocationException here, not IllegalArgumentException,
            // so a caller catching that type sees a different exception.
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in id: " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    public ResourceLocation(String id) {
        this(split(id)[0], split(id)[1]);
    }

    private static String[] split(String id) {
        int at = id.indexOf(':');
        if (at < 0) return new String[] {"minecraft", id};
        return new String[] {at == 0 ? "minecraft" : id.substring(0, at), id.substring(at + 1)};
    }

    private static boolean validNamespace(String s) {
        if (s == null || s.isEmpty()) return false;
        for (char c : s.toCharArray()) {
            if (!(c == '_' || c == '-' || c == '.' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))) return false;
        }
        return true;
    }

    private static boolean validPath(String s) {
        if (s == null) return false;
        for (char c : s.toCharArray()) {
            if (!(c == '_' || c == '-' || c == '.' || c == '/' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))) return false;
        }
        return true;
    }

    /** tryParse: null when the text is not a valid id. */
    public static ResourceLocation m_135820_(String id) {
        if (id == null) return null;
        String[] p = split(id);
        return validNamespace(p[0]) && validPath(p[1]) ? new ResourceLocation(p[0], p[1]) : null;
    }

    public static ResourceLocation tryParse(String id) { return m_135820_(id); }

    /** read: the id, or an error naming the bad text. */
    public static com.mojang.serialization.DataResult<ResourceLocation> read(String id) {
        ResourceLocation r = m_135820_(id);
        return r != null ? com.mojang.serialization.DataResult.success(r)
                : com.mojang.serialization.DataResult.error(() -> "Not a valid resource location: " + id);
    }

    /** getPath */
    public String m_135815_() { return path; }
    public String getPath() { return path; }

    /** getNamespace */
    public String m_135827_() { return namespace; }
    public String getNamespace() { return namespace; }

    @Override public String toString() { return namespace + ":" + path; }

    @Override public boolean equals(Object o) {
        return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path);
    }

    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }

    @Override public int compareTo(ResourceLocation o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }
}
