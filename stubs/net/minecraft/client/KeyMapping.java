// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraftforge.client.settings.IKeyConflictContext;
import net.minecraftforge.client.settings.KeyConflictContext;

/**
 * A named key binding with real state: held or not, and a count of presses not yet consumed.
 * Nothing reads a keyboard here: a test or launcher presses keys with setDown / click.
 */
public class KeyMapping implements Comparable<KeyMapping> {
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private final String category;
    private final InputConstants.Key defaultKey;
    private InputConstants.Key key;
    private IKeyConflictContext context;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, KeyConflictContext.UNIVERSAL, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this(name, KeyConflictContext.UNIVERSAL, type, keyCode, category);
    }

    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int keyCode,
                      String category) {
        this(name, context, type.m_84895_(keyCode), category);
    }

    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Key key, String category) {
        this.name = name;
        this.category = category;
        this.defaultKey = key;
        this.key = key;
        this.context = context;
        synchronized (ALL) {
            // Mappings are kept in a list here, so two with one name both stay, whereas Minecraft
            // keys them by name and the later one replaces the earlier.
            ALL.add(this);
        }
    }

    /** isDown */
    public boolean m_90857_() {
        return down && (context == null || context.isActive());
    }

    public boolean isDown() {
        return m_90857_();
    }

    /** setDown: holding the key or not (clicks are counted by click()). */
    public void m_7249_(boolean down) {
        this.down = down;
    }

    public void setDown(boolean down) {
        m_7249_(down);
    }

    /** A press: down, and one click waiting to be consumed. */
    public void click() {
        clickCount++;
    }

    /** consumeClick */
    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public boolean consumeClick() {
        return m_90859_();
    }

    /** Lets go and forgets waiting clicks. */
    public void m_90866_() {
        clickCount = 0;
        down = false;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public InputConstants.Key m_90864_() {
        return defaultKey;
    }

    public void m_90848_(InputConstants.Key key) {
        this.key = key;
    }

    public void setKey(InputConstants.Key key) {
        m_90848_(key);
    }

    public boolean m_90862_() {
        return key.equals(InputConstants.f_84822_);
    }

    public String m_90860_() {
        return name;
    }

    public String getName() {
        return name;
    }

    public String m_90858_() {
        return category;
    }

    public String getCategory() {
        return category;
    }

    public IKeyConflictContext getKeyConflictContext() {
        return context;
    }

    public void setKeyConflictContext(IKeyConflictContext context) {
        this.context = context;
    }

    /** The bound key's name. */
    public Component m_90863_() {
        // A literal of the key's raw name is built here, whereas Minecraft gives the key's
        // translated display name.
        return Component.m_237113_(key.m_84874_());
    }

    public Component getTranslatedKeyMessage() {
        return m_90863_();
    }

    /** Presses the mapping bound to a key (down and a click), as the game does on a key event. */
    public static void m_90835_(InputConstants.Key key) {
        for (KeyMapping k : all()) {
            if (k.key.equals(key)) {
                // Here every mapping bound to the key gets a click, whatever its conflict context,
                // whereas Forge clicks only the one whose context and modifier are active.
                k.clickCount++;
            }
        }
    }

    public static void m_90837_(InputConstants.Key key, boolean down) {
        for (KeyMapping k : all()) {
            if (k.key.equals(key)) {
                k.down = down;
            }
        }
    }

    /** Every mapping made so far. */
    public static List<KeyMapping> all() {
        synchronized (ALL) {
            return Collections.unmodifiableList(new ArrayList<>(ALL));
        }
    }

    @Override
    public int compareTo(KeyMapping o) {
        // Raw strings are compared here, whereas Minecraft orders built-in categories by a fixed
        // order and compares translated names.
        int c = category.compareTo(o.category);
        return c != 0 ? c : name.compareTo(o.name);
    }

    @Override
    public String toString() {
        return name;
    }
}
