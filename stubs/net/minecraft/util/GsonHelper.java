// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

/** Reads typed members of JSON objects, throwing JsonSyntaxException when they are missing or of the wrong kind. */
public final class GsonHelper {
    private GsonHelper() {}

    /** isValidNode */
    public static boolean m_13900_(JsonObject json, String key) { return json != null && json.get(key) != null && !json.get(key).isJsonNull(); }

    /** convertToString */
    public static String m_13805_(JsonElement e, String what) {
        if (e != null && e.isJsonPrimitive()) return e.getAsString();
        // The message ends with the element's JSON text, where Minecraft's names the element's
        // kind, such as an array.
        throw new JsonSyntaxException("Expected " + what + " to be a string, was " + e);
    }

    /** getAsString */
    public static String m_13906_(JsonObject json, String key) {
        if (json.has(key)) return m_13805_(json.get(key), key);
        throw new JsonSyntaxException("Missing " + key + ", expected to find a string");
    }

    /** getAsString with a default */
    public static String m_13851_(JsonObject json, String key, String fallback) {
        return json.has(key) ? m_13805_(json.get(key), key) : fallback;
    }

    /** convertToInt */
    public static int m_13897_(JsonElement e, String what) {
        if (e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) return e.getAsInt();
        throw new JsonSyntaxException("Expected " + what + " to be a Int, was " + e);
    }

    /** getAsInt */
    public static int m_13927_(JsonObject json, String key) {
        if (json.has(key)) return m_13897_(json.get(key), key);
        throw new JsonSyntaxException("Missing " + key + ", expected to find a Int");
    }

    /** getAsInt with a default */
    public static int m_13824_(JsonObject json, String key, int fallback) {
        return json.has(key) ? m_13897_(json.get(key), key) : fallback;
    }

    /** getAsBoolean with a default */
    public static boolean m_13855_(JsonObject json, String key, boolean fallback) {
        if (!json.has(key)) return fallback;
        JsonElement e = json.get(key);
        if (e.isJsonPrimitive()) return e.getAsBoolean();
        throw new JsonSyntaxException("Expected " + key + " to be a Boolean, was " + e);
    }

    /** convertToJsonObject */
    public static JsonObject m_13918_(JsonElement e, String what) {
        if (e != null && e.isJsonObject()) return e.getAsJsonObject();
        throw new JsonSyntaxException("Expected " + what + " to be a JsonObject, was " + e);
    }

    /** getAsJsonObject */
    public static JsonObject m_13930_(JsonObject json, String key) {
        if (json.has(key)) return m_13918_(json.get(key), key);
        throw new JsonSyntaxException("Missing " + key + ", expected to find a JsonObject");
    }

    /** convertToJsonArray */
    public static JsonArray m_13924_(JsonElement e, String what) {
        if (e != null && e.isJsonArray()) return e.getAsJsonArray();
        throw new JsonSyntaxException("Expected " + what + " to be a JsonArray, was " + e);
    }

    /** getAsJsonArray */
    public static JsonArray m_13933_(JsonObject json, String key) {
        if (json.has(key)) return m_13924_(json.get(key), key);
        throw new JsonSyntaxException("Missing " + key + ", expected to find a JsonArray");
    }
}
