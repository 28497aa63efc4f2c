// Stand-in for Minecraft 1.20.1 / Blaze3D (not the real class): only what Void Incursion calls, written from its callers.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

/** Key codes and the key identities built from them. */
public final class InputConstants {
    private InputConstants() {
    }

    public static final int KEY_LCONTROL = 341;
    public static final int KEY_RCONTROL = 345;
    public static final int KEY_LSHIFT = 340;
    public static final int KEY_RSHIFT = 344;
    public static final int KEY_LALT = 342;
    public static final int KEY_RALT = 346;
    public static final int KEY_ESCAPE = 256;

    /** The "unbound" key. */
    public static final Key f_84822_ = Type.KEYSYM.m_84895_(-1);
    public static final Key UNKNOWN = f_84822_;

    /** getKey */
    public static Key m_84827_(int keyCode, int scanCode) {
        return keyCode == -1 ? Type.SCANCODE.m_84895_(scanCode) : Type.KEYSYM.m_84895_(keyCode);
    }

    public static Key getKey(int keyCode, int scanCode) {
        return m_84827_(keyCode, scanCode);
    }

    /** The kinds of key. */
    public enum Type {
        KEYSYM("key.keyboard"),
        SCANCODE("scancode"),
        MOUSE("key.mouse");

        private final String prefix;
        private final Map<Integer, Key> keys = new HashMap<>();

        Type(String prefix) {
            this.prefix = prefix;
        }

        /** getOrCreate */
        public Key m_84895_(int value) {
            synchronized (keys) {
                // Names here are always the prefix, a dot and the number (or unknown), so the W
                // key gets key.keyboard.87, where Minecraft names keys by label, as
                // key.keyboard.w.
                return keys.computeIfAbsent(value, v -> new Key(prefix + "." + (v == -1 ? "unknown" : v), this, v));
            }
        }

        public Key getOrCreate(int value) {
            return m_84895_(value);
        }
    }

    /** One key: a kind and a code; the same key is always the same object. */
    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }

        public Type m_84868_() {
            return type;
        }

        public Type getType() {
            return type;
        }

        public int m_84873_() {
            return value;
        }

        public int getValue() {
            return value;
        }

        public String m_84874_() {
            return name;
        }

        public String getName() {
            return name;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Key k && k.type == type && k.value == value;
        }

        @Override
        public int hashCode() {
            return type.hashCode() * 31 + value;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
