// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

/**
 * A translation key with its arguments. The text is the loaded language's words for the key with the
 * arguments put in ({@code %s} in turn, {@code %1$s} by place, {@code %%} a percent; a component
 * argument gives its own string); a key the language lacks reads as the fallback when there is one,
 * else as the key itself, as does a line that wants more arguments than it was given.
 */
public class TranslatableContents implements ComponentContents {
    private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?([s%])");

    private final String key;
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args == null ? new Object[0] : args;
    }

    /** getKey */
    public String m_237508_() { return key; }
    public String getKey() { return key; }

    /** getFallback */
    public String m_264577_() { return fallback; }

    /** getArgs */
    public Object[] m_237523_() { return args; }
    public Object[] getArgs() { return args; }

    @Override public String text() {
        String words = Language.words(key);
        if (words == null) return fallback != null ? fallback : key;
        Matcher at = ARGUMENT.matcher(words);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (at.find()) {
            String put = "%";
            if (at.group(2).equals("s")) {
                int i = at.group(1) != null ? Integer.parseInt(at.group(1)) - 1 : next++;
                if (i >= args.length) {
                    Language.tell(key, "translation " + key + " wants more than " + args.length + " arguments");
                    // Returns the key on too few arguments; the game's TranslatableContents shows
                    // the unfilled translated line instead.
                    return key;
                }
                put = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
            }
            at.appendReplacement(out, Matcher.quoteReplacement(put));
        }
        return at.appendTail(out).toString();
    }

    @Override public boolean equals(Object o) {
        return o instanceof TranslatableContents t && t.key.equals(key) && Objects.equals(t.fallback, fallback)
                && Arrays.equals(t.args, args);
    }

    @Override public int hashCode() { return key.hashCode() * 31 + Arrays.hashCode(args); }

    @Override public String toString() { return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}"; }
}
