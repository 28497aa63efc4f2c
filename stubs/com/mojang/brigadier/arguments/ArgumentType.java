// Stand-in for Brigadier (not the real class): only what Void Incursion calls, written from its callers.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** How one argument is read from the command string. */
public interface ArgumentType<T> {
    /**
     * Brigadier's interface also has default listSuggestions and getExamples methods; this stub
     * has parse only.
     */
    T parse(StringReader reader) throws CommandSyntaxException;
}
