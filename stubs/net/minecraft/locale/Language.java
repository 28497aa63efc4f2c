// Stand-in for Minecraft 1.20.1 (not the real class): the loaded language, as the host's part needs it.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;
import org.slf4j.Logger;

/**
 * The loaded language (en_us): every {@code assets/<namespace>/lang/en_us.json} of the resources on
 * the class path (each root that holds a pack.mcmeta), read once at the first ask, over the game's own
 * words for the few of its keys that the stand-in's classes give. A key it lacks is logged once.
 */
public final class Language {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Set<String> told = ConcurrentHashMap.newKeySet();
    private static Map<String, String> words;
    /** The game's words for its own keys that the stand-in's classes give (CommonComponents, screens, entity types). */
    private static final Map<String, String> GAME = Map.ofEntries(Map.entry("gui.done", "Done"),
            Map.entry("gui.cancel", "Cancel"), Map.entry("gui.yes", "Yes"), Map.entry("gui.no", "No"),
            Map.entry("gui.proceed", "Proceed"), Map.entry("gui.back", "Back"),
            Map.entry("container.inventory", "Inventory"), Map.entry("item.minecraft.iron_sword", "Iron Sword"),
            Map.entry("entity.minecraft.rabbit", "Rabbit"),
            Map.entry("entity.minecraft.marker", "Marker"), Map.entry("entity.minecraft.item", "Item"),
            Map.entry("entity.minecraft.player", "Player"), Map.entry("entity.minecraft.shulker_bullet", "Shulker Bullet"));

    private Language() {}

    /** The words for a key, or null (logged once per key) when the language lacks it. */
    public static String words(String key) {
        String found = loaded().get(key);
        if (found == null) tell(key, "missing translation: " + key);
        return found;
    }

    /** Adds words that another mod's stand-in gives for its own keys (in the game, from that mod's language file). */
    public static synchronized void give(String key, String text) {
        loaded().put(key, text);
    }

    /** Logs a fault of a key once. */
    public static void tell(String key, String what) {
        if (told.add(key)) LOGGER.warn(what);
    }

    private static synchronized Map<String, String> loaded() {
        if (words != null) return words;
        words = new HashMap<>(GAME);
        try {
            Enumeration<URL> packs = Language.class.getClassLoader().getResources("pack.mcmeta");
            while (packs.hasMoreElements()) {
                URL pack = packs.nextElement();
                Path root = pack.getProtocol().equals("jar")
                        ? FileSystems.newFileSystem(Path.of(((JarURLConnection) pack.openConnection())
                                .getJarFileURL().toURI())).getPath("/")
                        : Path.of(pack.toURI()).getParent();
                Path assets = root.resolve("assets");
                if (!Files.isDirectory(assets)) continue;
                try (Stream<Path> namespaces = Files.list(assets)) {
                    for (Path ns : (Iterable<Path>) namespaces.sorted()::iterator) {
                        Path file = ns.resolve("lang").resolve("en_us.json");
                        if (!Files.isRegularFile(file)) continue;
                        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
                                words.put(e.getKey(), e.getValue().getAsString());
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("reading the language", e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException("reading the language", e);
        }
        return words;
    }
}
