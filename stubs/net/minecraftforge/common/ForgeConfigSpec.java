// Stand-in for Forge 47 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * A config spec: named values under dotted sections. Each value answers its default until the spec is
 * loaded (from a map of dotted paths, or from a TOML-style file); values out of range or of the wrong kind
 * fall back to the default. A value may be set and the spec saved back to its file.
 */
public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<String, String> sectionComments;
    private boolean loaded;
    private Path file;

    ForgeConfigSpec(List<ConfigValue<?>> values, Map<String, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
        for (ConfigValue<?> v : values) {
            v.spec = this;
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Every value of the spec, in definition order. */
    public List<ConfigValue<?>> getValues() {
        return new ArrayList<>(values);
    }

    /** Loads from dotted paths ("section.key") to values; paths not given keep their defaults. */
    public void load(Map<String, ?> data) {
        for (ConfigValue<?> v : values) {
            Object raw = data.get(v.dotted());
            v.accept(raw);
        }
        loaded = true;
    }

    /** Loads from a TOML-style file (missing file: all defaults), and remembers it for {@link #save()}. */
    public void load(Path path) {
        this.file = path;
        Map<String, Object> data = new LinkedHashMap<>();
        if (Files.exists(path)) {
            try {
                data = Toml.read(Files.readAllLines(path, StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        load(data);
    }

    /** Marks the spec loaded with every value at its default (or as set). */
    public void loadDefaults() {
        load(Map.of());
    }

    /** Drops loaded values: every value answers its default again. */
    public void unload() {
        for (ConfigValue<?> v : values) {
            v.value = null;
        }
        loaded = false;
    }

    public Path getFile() {
        return file;
    }

    /** Writes every value to the spec's file; without a file nothing is written. */
    public synchronized void save() {
        if (file == null) {
            return;
        }
        try {
            Files.write(file, Toml.write(values, sectionComments), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Builds a spec: push/pop open and close sections; comment applies to the next value or section. */
    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<String, String> sectionComments = new LinkedHashMap<>();
        private String comment;

        public Builder() {
        }

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public Builder comment(String... comment) {
            this.comment = String.join("\n", comment);
            return this;
        }

        /**
         * Forge records this key as the value's translation key for the config screen; this stub
         * ignores the key and returns the builder unchanged.
         */
        public Builder translation(String key) {
            return this;
        }

        /**
         * Forge marks the next value as needing a world restart; this stub records nothing.
         */
        public Builder worldRestart() {
            return this;
        }

        public Builder push(String name) {
            return push(List.of(name.split("\\.")));
        }

        public Builder push(List<String> names) {
            path.addAll(names);
            if (comment != null) {
                sectionComments.put(String.join(".", path), comment);
                comment = null;
            }
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > path.size()) {
                throw new IllegalArgumentException("Attempted to pop " + count + " but only " + path.size() + " pushed");
            }
            for (int i = 0; i < count; i++) {
                path.remove(path.size() - 1);
            }
            return this;
        }

        private <V extends ConfigValue<?>> V add(V v) {
            values.add(v);
            comment = null;
            return v;
        }

        private List<String> pathOf(String name) {
            List<String> p = new ArrayList<>(path);
            p.addAll(Arrays.asList(name.split("\\.")));
            return p;
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return define(name, defaultValue, o -> o != null && defaultValue.getClass().isInstance(o));
        }

        public <T> ConfigValue<T> define(String name, T defaultValue, Predicate<Object> validator) {
            return define(name, () -> defaultValue, validator);
        }

        public <T> ConfigValue<T> define(String name, Supplier<T> defaultSupplier, Predicate<Object> validator) {
            return add(new ConfigValue<>(pathOf(name), defaultSupplier, validator, comment, null));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(pathOf(name), defaultValue, comment));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(pathOf(name), defaultValue, min, max, comment));
        }

        public LongValue defineInRange(String name, long defaultValue, long min, long max) {
            return add(new LongValue(pathOf(name), defaultValue, min, max, comment));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(pathOf(name), defaultValue, min, max, comment));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String name, V defaultValue) {
            return add(new EnumValue<>(pathOf(name), defaultValue, comment));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            // Here one bad element drops the whole list back to its default. For example, with a
            // string-only element check, a file value of ["a", 3] gives the default. Forge's list
            // correction instead removes the failing elements and keeps ["a"]. It uses the default
            // only when nothing is left.
            Predicate<Object> whole = o -> o instanceof List<?> l && l.stream().allMatch(elementValidator);
            return add(new ConfigValue<List<? extends T>>(pathOf(name), () -> defaultValue, whole, comment, null));
        }

        public ForgeConfigSpec build() {
            if (!path.isEmpty()) {
                throw new IllegalStateException("Config builder has unclosed sections: " + path);
            }
            return new ForgeConfigSpec(new ArrayList<>(values), new LinkedHashMap<>(sectionComments));
        }
    }

    /** One value of a spec. */
    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final Supplier<T> defaultSupplier;
        private final Predicate<Object> validator;
        private final String comment;
        final String range;
        ForgeConfigSpec spec;
        T value;

        ConfigValue(List<String> path, Supplier<T> defaultSupplier, Predicate<Object> validator, String comment, String range) {
            this.path = List.copyOf(path);
            this.defaultSupplier = defaultSupplier;
            this.validator = validator;
            this.comment = comment;
            this.range = range;
        }

        public List<String> getPath() {
            return path;
        }

        String dotted() {
            return String.join(".", path);
        }

        String comment() {
            return comment;
        }

        public T getDefault() {
            return defaultSupplier.get();
        }

        /** The loaded (or set) value, or the default while there is none. */
        @Override
        public T get() {
            T v = value;
            return v != null ? v : getDefault();
        }

        /** Sets the value in memory; {@link #save()} writes the file. */
        public void set(T newValue) {
            this.value = newValue;
        }

        public void save() {
            if (spec != null) {
                spec.save();
            }
        }

        /**
         * Forge drops its cached read of the value here. This stub has no cache, because get()
         * reads the field each time, so there is nothing to clear and the body is empty.
         */
        public void clearCache() {
        }

        /** Turns what a file holds into this value's kind; null when it cannot. */
        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return (T) raw;
        }

        void accept(Object raw) {
            T v = null;
            if (raw != null) {
                try {
                    v = convert(raw);
                } catch (RuntimeException ignored) {
                    v = null;
                }
            }
            // A value that fails conversion or validation is only replaced by its default in
            // memory, and the file keeps the bad text until save() is called. Forge instead
            // corrects the loaded config and writes the corrected file back when it loads.
            this.value = v != null && validator.test(v) ? v : null;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, () -> defaultValue, o -> o instanceof Boolean, comment, null);
        }

        @Override
        Boolean convert(Object raw) {
            if (raw instanceof Boolean b) return b;
            if (raw instanceof String s && (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false"))) return Boolean.parseBoolean(s);
            return null;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max, String comment) {
            // An out-of-range number falls back to the default here. For example, with range 1 ~
            // 10 and default 5, a file value of 15 reads as 5. Forge's range correction clamps
            // instead, so the same value becomes 10. LongValue and DoubleValue behave the same
            // way.
            super(path, () -> defaultValue, o -> o instanceof Integer i && i >= min && i <= max, comment,
                    "Range: " + min + " ~ " + max);
        }

        @Override
        Integer convert(Object raw) {
            if (raw instanceof Number n) {
                return n.doubleValue() == n.intValue() ? n.intValue() : null;
            }
            return raw instanceof String s ? Integer.valueOf(s.trim()) : null;
        }
    }

    public static class LongValue extends ConfigValue<Long> {
        LongValue(List<String> path, long defaultValue, long min, long max, String comment) {
            super(path, () -> defaultValue, o -> o instanceof Long i && i >= min && i <= max, comment,
                    "Range: " + min + " ~ " + max);
        }

        @Override
        Long convert(Object raw) {
            if (raw instanceof Number n) return n.longValue();
            return raw instanceof String s ? Long.valueOf(s.trim()) : null;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, double min, double max, String comment) {
            super(path, () -> defaultValue, o -> o instanceof Double d && d >= min && d <= max, comment,
                    "Range: " + min + " ~ " + max);
        }

        @Override
        Double convert(Object raw) {
            if (raw instanceof Number n) return n.doubleValue();
            return raw instanceof String s ? Double.valueOf(s.trim()) : null;
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> type;

        @SuppressWarnings("unchecked")
        EnumValue(List<String> path, T defaultValue, String comment) {
            super(path, () -> defaultValue, o -> o != null && defaultValue.getDeclaringClass().isInstance(o), comment,
                    "Allowed Values: " + String.join(", ", Arrays.stream(defaultValue.getDeclaringClass().getEnumConstants()).map(Enum::name).toList()));
            this.type = (Class<T>) defaultValue.getDeclaringClass();
        }

        @Override
        T convert(Object raw) {
            if (type.isInstance(raw)) return type.cast(raw);
            String s = String.valueOf(raw).trim();
            for (T c : type.getEnumConstants()) {
                if (c.name().equalsIgnoreCase(s)) return c;
            }
            return null;
        }
    }

    /** The small TOML dialect the spec reads and writes: [dotted.sections], key = value, # comments. */
    static final class Toml {
        private Toml() {
        }

        static Map<String, Object> read(List<String> lines) {
            Map<String, Object> out = new LinkedHashMap<>();
            String section = "";
            StringBuilder pending = null;
            String pendingKey = null;
            for (String line : lines) {
                String t = line.trim();
                if (pending != null) {
                    pending.append(' ').append(t);
                    if (closes(pending.toString())) {
                        out.put(pendingKey, value(pending.toString()));
                        pending = null;
                    }
                    continue;
                }
                if (t.isEmpty() || t.startsWith("#")) {
                    continue;
                }
                if (t.startsWith("[")) {
                    section = t.substring(1, t.lastIndexOf(']')).trim();
                    continue;
                }
                int eq = t.indexOf('=');
                if (eq < 0) {
                    continue;
                }
                String key = unquote(t.substring(0, eq).trim());
                String full = section.isEmpty() ? key : section + "." + key;
                String rest = t.substring(eq + 1).trim();
                if (rest.startsWith("[") && !closes(rest)) {
                    pending = new StringBuilder(rest);
                    pendingKey = full;
                    continue;
                }
                out.put(full, value(rest));
            }
            return out;
        }

        private static boolean closes(String s) {
            return s.trim().endsWith("]");
        }

        private static String unquote(String s) {
            if (s.length() >= 2 && (s.startsWith("\"") && s.endsWith("\"") || s.startsWith("'") && s.endsWith("'"))) {
                return s.substring(1, s.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
            }
            return s;
        }

        private static Object value(String s) {
            s = s.trim();
            if (s.startsWith("\"") || s.startsWith("'")) {
                char q = s.charAt(0);
                int end = s.lastIndexOf(q);
                return unquote(s.substring(0, end + 1));
            }
            int hash = s.indexOf('#');
            if (hash >= 0 && !s.startsWith("[")) {
                s = s.substring(0, hash).trim();
            }
            if (s.startsWith("[")) {
                String inner = s.substring(1, s.lastIndexOf(']')).trim();
                List<Object> list = new ArrayList<>();
                if (!inner.isEmpty()) {
                    for (String part : splitList(inner)) {
                        list.add(value(part));
                    }
                }
                return list;
            }
            if (s.equals("true") || s.equals("false")) {
                return Boolean.parseBoolean(s);
            }
            try {
                if (s.matches("[+-]?\\d+")) {
                    long l = Long.parseLong(s);
                    return l == (int) l ? (Object) (int) l : (Object) l;
                }
                return Double.parseDouble(s);
            } catch (NumberFormatException e) {
                return s;
            }
        }

        private static List<String> splitList(String inner) {
            List<String> parts = new ArrayList<>();
            StringBuilder cur = new StringBuilder();
            char quote = 0;
            for (char c : inner.toCharArray()) {
                if (quote != 0) {
                    if (c == quote) quote = 0;
                    cur.append(c);
                } else if (c == '"' || c == '\'') {
                    quote = c;
                    cur.append(c);
                } else if (c == ',') {
                    parts.add(cur.toString().trim());
                    cur.setLength(0);
                } else {
                    cur.append(c);
                }
            }
            if (!cur.toString().trim().isEmpty()) parts.add(cur.toString().trim());
            return parts;
        }

        static List<String> write(List<ConfigValue<?>> values, Map<String, String> sectionComments) {
            List<String> out = new ArrayList<>();
            String section = null;
            for (ConfigValue<?> v : values) {
                List<String> p = v.getPath();
                String sec = String.join(".", p.subList(0, p.size() - 1));
                if (!sec.equals(section)) {
                    section = sec;
                    if (!sec.isEmpty()) {
                        if (!out.isEmpty()) out.add("");
                        String c = sectionComments.get(sec);
                        if (c != null) {
                            for (String cl : c.split("\n")) out.add("#" + cl);
                        }
                        out.add("[" + sec + "]");
                    }
                }
                String indent = sec.isEmpty() ? "" : "\t";
                if (v.comment() != null) {
                    for (String cl : v.comment().split("\n")) out.add(indent + "#" + cl);
                }
                if (v.range != null) out.add(indent + "#" + v.range);
                out.add(indent + p.get(p.size() - 1) + " = " + text(v.get()));
            }
            return out;
        }

        private static String text(Object o) {
            if (o instanceof String s) {
                return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
            }
            if (o instanceof Enum<?> e) {
                return "\"" + e.name() + "\"";
            }
            if (o instanceof List<?> l) {
                List<String> parts = new ArrayList<>();
                for (Object e : l) parts.add(text(e));
                return "[" + String.join(", ", parts) + "]";
            }
            if (o instanceof Double d) {
                String s = Double.toString(d);
                return s.toLowerCase(Locale.ROOT);
            }
            return String.valueOf(o);
        }
    }
}
