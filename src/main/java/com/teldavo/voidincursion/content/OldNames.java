package com.teldavo.voidincursion.content;

import com.teldavo.voidincursion.TeldavoVoidIncursion;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.MissingMappingsEvent;

/**
 * Carries what a save kept under the mod's old id, "teldavo_realm_expansion", over to
 * "teldavo_void_incursion": registry entries, world folders, a player's saved worlds and the
 * biome and structure names a chunk keeps.
 *
 * <p>Only what the table below names is carried over.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class OldNames {

    /** The old and the new namespace. */
    public static final String OLD = "teldavo_realm_expansion";
    public static final String NEW = "teldavo_void_incursion";

    /** The keys under which a player's save keeps its world and its spawn world. */
    public static final String DIMENSION = "Dimension";
    public static final String SPAWN_DIMENSION = "SpawnDimension";

    /** The two registries whose names a chunk keeps and that {@link #renameInChunk} reads back. */
    public static final String BIOMES = "minecraft:worldgen/biome";
    public static final String STRUCTURES = "minecraft:worldgen/structure";

    private OldNames() {}

    /**
     * Each row names a registry, followed by the plain paths that moved from the old namespace to
     * the new one in it.
     */
    static final String[][] MOVED = new String[0][];

    /** The world (folder) paths that moved from the old namespace to the new one. */
    static final String[] WORLDS = new String[0];

    /**
     * These rules use only strings, booleans and collections, none of the game's types.
     */
    public static final class Rules {

        private Rules() {}

        // ---------------------------------------------------------------------------
        //  the move of a world's folder, from how it stands
        // ---------------------------------------------------------------------------

        /** What is done with the folder of one world. */
        public enum Folder {

            /** Nothing was found under the old name. */
            NOTHING,

            /** It is only under the old name, and is moved onto its new one. */
            MOVE,

            /** The new name exists too; both are left as they are. */
            KEEP_BOTH
        }

        /** What to do with an old world's folder, by which folders are there. */
        public static Folder folder(boolean oldFolderIsThere, boolean newFolderIsThere) {
            // With no old folder nothing is done, whether or not a new one exists.
            if (!oldFolderIsThere) return Folder.NOTHING;
            // An existing new folder is never overwritten.
            return newFolderIsThere ? Folder.KEEP_BOTH : Folder.MOVE;
        }

        // ---------------------------------------------------------------------------
        //  the table
        // ---------------------------------------------------------------------------

        /**
         * The old names, put in a form to look them up.
         *
         * @param moved   each registry's paths that moved to the new namespace.
         * @param worlds  the path of each world that moved to the new namespace.
         */
        public record Table(Map<String, Set<String>> moved, Set<String> worlds) {

            /** The registries that have moved entries. */
            public Set<String> registries() {
                return moved.keySet();
            }

            /**
             * The new full name of an old path in a registry, or {@code null} when the table does
             * not name it.
             */
            public String remap(String registry, String oldPath) {
                Set<String> names = moved.get(registry);
                // Only the namespace changes; the path is kept as it is. For example, a named path
                // "foo" gives "teldavo_void_incursion:foo".
                return names != null && names.contains(oldPath) ? NEW + ":" + oldPath : null;
            }

            /** The new full name of a world's old full id, or {@code null} when it is not an old world of the table. */
            public String world(String oldFullId) {
                if (oldFullId == null) return null;
                int colon = oldFullId.indexOf(':');
                // Only ids in the old namespace are looked up. An id with no colon, or with any
                // other namespace, gives null.
                if (colon < 0 || !OLD.equals(oldFullId.substring(0, colon))) return null;
                String path = oldFullId.substring(colon + 1);
                return worlds.contains(path) ? NEW + ":" + path : null;
            }

            /** As {@link #remap}, for a full id - namespace included; ids of any other namespace give {@code null}. */
            public String renamed(String registry, String oldFullId) {
                if (oldFullId == null) return null;
                int colon = oldFullId.indexOf(':');
                // Same namespace check as world; "teldavo_realm_expansion:foo" is looked up as
                // "foo".
                if (colon < 0 || !OLD.equals(oldFullId.substring(0, colon))) return null;
                return remap(registry, oldFullId.substring(colon + 1));
            }
        }

        /** Builds the table out of the rows, and throws on a row that is wrong. */
        public static Table table(String[][] rows, String[] worlds) {
            Map<String, Set<String>> moved = new LinkedHashMap<>();
            for (String[] row : rows) {
                // A row needs its registry plus at least one path; a row of the registry alone is
                // refused.
                if (row == null || row.length < 2) {
                    throw new IllegalArgumentException("a row of the table names no entry");
                }
                String registry = row[0];
                // The registry is kept as a full id, such as BIOMES, and matched verbatim against
                // the event's registry name.
                if (registry == null || registry.indexOf(':') < 0) {
                    throw new IllegalArgumentException("a row of the table names no registry: " + registry);
                }
                // A registry given twice is refused, not merged.
                if (moved.containsKey(registry)) {
                    throw new IllegalArgumentException("the registry " + registry + " has two rows");
                }
                Set<String> names = new LinkedHashSet<>();
                for (int i = 1; i < row.length; i++) {
                    if (!plain(row[i])) {
                        throw new IllegalArgumentException("not a plain name: " + row[i]);
                    }
                    if (!names.add(row[i])) {
                        throw new IllegalArgumentException(registry + " names " + row[i] + " twice");
                    }
                }
                // The sets are wrapped unmodifiable, so the table cannot change after it is built.
                moved.put(registry, Collections.unmodifiableSet(names));
            }

            Set<String> worldSet = new LinkedHashSet<>();
            for (String world : worlds) {
                if (!plain(world)) {
                    throw new IllegalArgumentException("not a plain name: " + world);
                }
                if (!worldSet.add(world)) {
                    throw new IllegalArgumentException("the world " + world + " is named twice");
                }
            }

            return new Table(Collections.unmodifiableMap(moved), Collections.unmodifiableSet(worldSet));
        }

        /** A plain lowercase name, of the kind that belongs in a resource path. */
        static boolean plain(String word) {
            // Null or empty is not plain. Uppercase letters and ':' are refused too, so a full id
            // cannot pass as a path.
            if (word == null || word.isEmpty()) return false;
            for (int i = 0; i < word.length(); i++) {
                char c = word.charAt(i);
                boolean ok = (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
                        || c == '_' || c == '-' || c == '.' || c == '/';
                if (!ok) return false;
            }
            return true;
        }
    }

    // -------------------------------------------------------------------------------------
    //  THE REGISTRIES - entries Forge misses under the old namespace.
    // -------------------------------------------------------------------------------------

    /** Remaps the missing entries of the old namespace that the table names, in the registries it names. */
    @SubscribeEvent
    public static void remapMovedEntries(MissingMappingsEvent event) {
        String registry = event.getKey().m_135782_().toString();
        // The table is built when this class loads, and a wrong row in MOVED or WORLDS throws
        // there. Registries the table does not name are left wholly to Forge.
        if (!TABLE.registries().contains(registry)) return;

        int remapped = remapIn(event, registry);
        if (remapped > 0) {
            // "entr" takes "y" or "ies" by count: 1 entry, 2 entries.
            TeldavoVoidIncursion.LOGGER.info("[{}] {} entr{} of {} found again under this mod's name, as Realm Expansion's",
                    "teldavo_void_incursion", remapped, remapped == 1 ? "y" : "ies", registry);
        }
    }

    /**
     * The registry's element type is not known here, so the key and mappings are handled raw.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int remapIn(MissingMappingsEvent event, String registry) {
        ResourceKey key = event.getKey();
        // Only mappings missing under the old namespace are asked for.
        List<MissingMappingsEvent.Mapping<Object>> mappings = event.getMappings(key, OLD);
        int remapped = 0;
        for (MissingMappingsEvent.Mapping<Object> mapping : mappings) {
            String target = TABLE.remap(registry, mapping.getKey().m_135815_());
            // An old entry the table does not name stays missing and is handled by Forge.
            if (target == null) continue;

            IForgeRegistry<Object> here = mapping.getRegistry();
            ResourceLocation now = new ResourceLocation(target);

            // A new name that is not registered is left to Forge's own warning.
            if (!here.containsKey(now)) {
                TeldavoVoidIncursion.LOGGER.warn("[{}] {} {} came here but is not registered - left to Forge's warning",
                        "teldavo_void_incursion", registry, target);
                continue;
            }
            // The entry is pointed at the object already registered under the new name.
            mapping.remap(here.getValue(now));
            remapped++;
        }
        return remapped;
    }

    // -------------------------------------------------------------------------------------
    //  THE WORLDS' FOLDERS - moved to the name they have, before anything opens them.
    // -------------------------------------------------------------------------------------

    /**
     * Moves the folder of each world the table names from its old name to its new one, before the
     * server opens its worlds. A world that is there under both names is left as it is.
     */
    @SubscribeEvent
    public static void moveOldWorldFolders(ServerAboutToStartEvent event) {
        // With no worlds in the table the disk is not touched.
        if (TABLE.worlds().isEmpty()) return;

        // The root folder of this save.
        Path root = event.getServer().m_129843_(LevelResource.f_78182_).normalize();

        for (String world : TABLE.worlds()) {
            Path oldFolder = DimensionType.m_196975_(dimension(OLD, world), root);
            Path newFolder = DimensionType.m_196975_(dimension(NEW, world), root);

            // The old name must be a directory, while anything at all under the new name, even a
            // plain file, counts as there and blocks the move.
            switch (Rules.folder(Files.isDirectory(oldFolder), Files.exists(newFolder))) {
                case NOTHING -> {}
                case MOVE -> {
                    // A failed move is logged, and the loop goes on to the next world.
                    try {
                        // The parent folders are made first, as Files.move does not create missing
                        // parents.
                        Files.createDirectories(newFolder.getParent());
                        Files.move(oldFolder, newFolder);
                        TeldavoVoidIncursion.LOGGER.info("[{}] the world {} of an older version moved to its new name: {} -> {}",
                                "teldavo_void_incursion", world,
                                root.relativize(oldFolder), root.relativize(newFolder));
                    } catch (IOException | RuntimeException e) {

                        // Left in place, and said why.
                        TeldavoVoidIncursion.LOGGER.warn("[{}] the world {} could not be moved to its new name and is left where it is ({})",
                                "teldavo_void_incursion", world, e.toString());
                    }
                }
                // The old folder stays on disk untouched; only the new name is opened.
                case KEEP_BOTH -> TeldavoVoidIncursion.LOGGER.warn(
                        "[{}] the world {} is there under both names; both are left as they are, and the new one is played: {}",
                        "teldavo_void_incursion", world, root.relativize(oldFolder));
            }
        }
    }

    private static ResourceKey<Level> dimension(String name, String path) {
        return ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(name, path));
    }

    // -------------------------------------------------------------------------------------
    //  A PLAYER'S WORLD - read back to its new name, when that was a world of the old name.
    // -------------------------------------------------------------------------------------

    /**
     * Rewrites the world a player's save keeps under {@code spawnOrCurrent} to its new name, when
     * it is an old world the table names.
     */
    public static void renameSavedWorld(CompoundTag player, String spawnOrCurrent) {
        if (player == null || TABLE.worlds().isEmpty()) return;
        // The key must hold NBT's string type (8); a missing key or another type is left as it is.
        if (!player.m_128425_(spawnOrCurrent, 8)) return;

        // Only an old-namespace id whose path the table names is rewritten.
        String now = TABLE.world(player.m_128461_(spawnOrCurrent));
        if (now == null) return;

        player.m_128359_(spawnOrCurrent, now);
        TeldavoVoidIncursion.LOGGER.info("[{}] a player's {} of an older version is found again under its new name: {}",
                "teldavo_void_incursion",
                SPAWN_DIMENSION.equals(spawnOrCurrent) ? "spawn world" : "world", now);
    }

    // -------------------------------------------------------------------------------------
    //  THE GROUND - the biome and structure names a chunk kept, read back to their new names.
    // -------------------------------------------------------------------------------------

    /**
     * Rewrites the biome names in a chunk's palettes and the structure names it keeps to their new
     * names, where the table names them. Any other name is left as it is.
     */
    public static void renameInChunk(CompoundTag chunk) {
        if (chunk == null) return;

        // Each part is rewritten only when the table names its registry.
        boolean terrain = TABLE.registries().contains(BIOMES);
        boolean structures = TABLE.registries().contains(STRUCTURES);
        if (!terrain && !structures) return;

        if (terrain) {
            ListTag sections = chunk.m_128437_("sections", 10);
            for (int i = 0; i < sections.size(); i++) {
                ListTag palette = sections.m_128728_(i)
                        .m_128469_("biomes")
                        .m_128437_("palette", 8);
                for (int j = 0; j < palette.size(); j++) {
                    // Palette entries are full ids. Entries in other namespaces, or not named by
                    // the table, are left as they are.
                    String now = TABLE.renamed(BIOMES, palette.m_128778_(j));
                    if (now != null) {
                        palette.set(j, StringTag.m_129297_(now));
                    }
                }
            }
        }

        if (structures) {
            CompoundTag held = chunk.m_128469_("structures");

            // Structure starts and references are both kept by name.
            renameKeys(held.m_128469_("starts"), true);
            // Only the starts carry an inner id to rename; the references are renamed by key only.
            renameKeys(held.m_128469_("References"), false);
        }
    }

    private static void renameKeys(CompoundTag byName, boolean starts) {

        /*
         * The keys are copied first, as the compound is changed while they are walked. A key whose
         * new name is already there is left alone.
         */
        for (String name : new ArrayList<>(byName.m_128431_())) {
            String now = TABLE.renamed(STRUCTURES, name);
            // When the new key is already there, it wins and the old entry stays under its old
            // name.
            if (now == null || byName.m_128441_(now)) continue;

            Tag held = byName.m_128423_(name);

            // A start also keeps its own id, which is renamed with it.
            if (starts && held instanceof CompoundTag start
                    && TABLE.renamed(STRUCTURES, start.m_128461_("id")) != null) {
                start.m_128359_("id", now);
            }

            // The value is put under the new key before the old key is removed, so it is never
            // held by neither.
            byName.m_128365_(now, held);
            byName.m_128473_(name);
        }
    }

    /** The table, read out of the rows above. */
    static final Rules.Table TABLE = Rules.table(MOVED, WORLDS);
}
