// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.List;
import net.minecraft.network.chat.contents.KeybindContents;
import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.FormattedCharSequence;

/**
 * A piece of chat text: contents, a style and appended siblings. A translatable reads as the loaded
 * language's words for its key, with its arguments put in.
 */
public interface Component extends FormattedText {
    /** getStyle */
    Style m_7383_();
    default Style getStyle() { return m_7383_(); }

    /** getContents */
    ComponentContents m_214077_();
    default ComponentContents getContents() { return m_214077_(); }

    /** getSiblings */
    List<Component> m_7360_();
    default List<Component> getSiblings() { return m_7360_(); }

    /** The contents' text followed by every sibling's text. */
    @Override default String getString() {
        StringBuilder b = new StringBuilder(m_214077_().text());
        for (Component c : m_7360_()) b.append(c.getString());
        return b.toString();
    }

    /** getString(maxLength) */
    default String m_130668_(int most) {
        String s = getString();
        return s.length() > most ? s.substring(0, most) : s;
    }

    /** plainCopy: the contents without style or siblings */
    default MutableComponent m_6879_() { return MutableComponent.m_237204_(m_214077_()); }
    default MutableComponent plainCopy() { return m_6879_(); }

    /** copy: contents, style and siblings */
    default MutableComponent m_6881_() {
        MutableComponent c = MutableComponent.m_237204_(m_214077_());
        c.m_6270_(m_7383_());
        for (Component s : m_7360_()) c.m_7220_(s);
        return c;
    }
    default MutableComponent copy() { return m_6881_(); }

    /** getVisualOrderText */
    default FormattedCharSequence m_7532_() {
        // Captures only the plain string; the game's version keeps each character's style and
        // applies bidirectional reordering.
        String s = getString();
        return () -> s;
    }
    default FormattedCharSequence getVisualOrderText() { return m_7532_(); }

    /** literal */
    static MutableComponent m_237113_(String text) { return MutableComponent.m_237204_(new LiteralContents(text)); }
    static MutableComponent literal(String text) { return m_237113_(text); }

    /** translatable */
    static MutableComponent m_237115_(String key) {
        return MutableComponent.m_237204_(new TranslatableContents(key, null, new Object[0]));
    }
    static MutableComponent translatable(String key) { return m_237115_(key); }

    /** translatable with arguments */
    static MutableComponent m_237110_(String key, Object... args) {
        return MutableComponent.m_237204_(new TranslatableContents(key, null, args));
    }
    static MutableComponent translatable(String key, Object... args) { return m_237110_(key, args); }

    /** translatableWithFallback */
    static MutableComponent m_264568_(String key, String fallback) {
        return MutableComponent.m_237204_(new TranslatableContents(key, fallback, new Object[0]));
    }

    /** translatableWithFallback with arguments */
    static MutableComponent m_264642_(String key, String fallback, Object... args) {
        return MutableComponent.m_237204_(new TranslatableContents(key, fallback, args));
    }

    /** empty */
    static MutableComponent m_237119_() { return m_237113_(""); }
    static MutableComponent empty() { return m_237119_(); }

    /** keybind */
    static MutableComponent m_237117_(String name) { return MutableComponent.m_237204_(new KeybindContents(name)); }
    static MutableComponent keybind(String name) { return m_237117_(name); }

    /** Chat text to and from JSON. */
    class Serializer {
        private Serializer() {}

        /** toJson */
        public static String m_130703_(Component c) { return toTree(c).toString(); }

        /** fromJson */
        public static MutableComponent m_130701_(String json) {
            if (json == null) return null;
            return fromTree(JsonParser.parseString(json));
        }

        /** toJsonTree */
        public static JsonElement m_130716_(Component c) { return toTree(c); }

        private static JsonElement toTree(Component c) {
            JsonObject o = new JsonObject();
            ComponentContents contents = c.m_214077_();
            if (contents instanceof TranslatableContents t) {
                o.addProperty("translate", t.m_237508_());
                if (t.m_264577_() != null) o.addProperty("fallback", t.m_264577_());
                if (t.m_237523_().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object arg : t.m_237523_()) {
                        if (arg instanceof Component ac) with.add(toTree(ac));
                        else with.add(String.valueOf(arg));
                    }
                    o.add("with", with);
                }
            } else if (contents instanceof KeybindContents k) {
                o.addProperty("keybind", k.text());
            } else {
                o.addProperty("text", contents.text());
            }
            Style s = c.m_7383_();
            // Writes the colour as a number; the game's serializer writes a legacy colour's name
            // or a "#RRGGBB" string.
            if (s.m_131135_() != null) o.addProperty("color", s.m_131135_().m_131265_());
            // Only true emphasis is written here; the game's serializer also writes an explicit
            // false.
            if (s.m_131154_()) o.addProperty("bold", true);
            if (s.m_131161_()) o.addProperty("italic", true);
            if (s.m_131171_()) o.addProperty("underlined", true);
            if (s.m_131168_()) o.addProperty("strikethrough", true);
            if (s.m_131176_()) o.addProperty("obfuscated", true);
            if (s.m_131182_() != null) {
                JsonObject click = new JsonObject();
                // Uses the enum constant name, such as OPEN_URL; the game writes the lowercase
                // action name, and it also writes a hover event, which this stub never does.
                click.addProperty("action", s.m_131182_().m_130622_().name());
                click.addProperty("value", s.m_131182_().m_130623_());
                o.add("clickEvent", click);
            }
            if (!c.m_7360_().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sib : c.m_7360_()) extra.add(toTree(sib));
                o.add("extra", extra);
            }
            return o;
        }

        private static MutableComponent fromTree(JsonElement e) {
            if (e.isJsonPrimitive()) return m_237113_(e.getAsString());
            if (e.isJsonArray()) {
                MutableComponent c = null;
                for (JsonElement part : e.getAsJsonArray()) {
                    MutableComponent p = fromTree(part);
                    if (c == null) c = p; else c.m_7220_(p);
                }
                // An empty array gives an empty component here; the game's deserializer throws a
                // JsonParseException.
                return c == null ? m_237119_() : c;
            }
            JsonObject o = e.getAsJsonObject();
            MutableComponent c;
            if (o.has("translate")) {
                Object[] args = new Object[0];
                if (o.has("with")) {
                    JsonArray with = o.getAsJsonArray("with");
                    args = new Object[with.size()];
                    for (int i = 0; i < args.length; i++) {
                        JsonElement a = with.get(i);
                        args[i] = a.isJsonPrimitive() ? a.getAsString() : fromTree(a);
                    }
                }
                String fallback = o.has("fallback") ? o.get("fallback").getAsString() : null;
                c = MutableComponent.m_237204_(new TranslatableContents(o.get("translate").getAsString(), fallback, args));
            } else if (o.has("keybind")) {
                c = m_237117_(o.get("keybind").getAsString());
            } else {
                // An object with none of these content keys reads as empty text here; the game's
                // deserializer throws instead.
                c = m_237113_(o.has("text") ? o.get("text").getAsString() : "");
            }
            Style s = Style.EMPTY;
            if (o.has("color")) s = s.m_178520_(o.get("color").getAsInt());
            if (o.has("bold")) s = s.m_131136_(o.get("bold").getAsBoolean());
            if (o.has("italic")) s = s.m_131155_(o.get("italic").getAsBoolean());
            if (o.has("underlined")) s = s.m_131162_(o.get("underlined").getAsBoolean());
            if (o.has("strikethrough")) s = s.m_178522_(o.get("strikethrough").getAsBoolean());
            if (o.has("obfuscated")) s = s.m_178524_(o.get("obfuscated").getAsBoolean());
            if (o.has("clickEvent")) {
                JsonObject click = o.getAsJsonObject("clickEvent");
                s = s.m_131142_(new ClickEvent(ClickEvent.Action.valueOf(click.get("action").getAsString()),
                        click.get("value").getAsString()));
            }
            c.m_6270_(s);
            if (o.has("extra")) {
                for (JsonElement sib : o.getAsJsonArray("extra")) c.m_7220_(fromTree(sib));
            }
            return c;
        }
    }
}
