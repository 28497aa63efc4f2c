// Stand-in for Brigadier (not the real class): only what Void Incursion calls, written from its callers.
package com.mojang.brigadier.exceptions;

/** A command that could not be read or run; carries where in the input it went wrong. */
public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) { this(message, null, -1); }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.input = input;
        this.cursor = cursor;
    }

    /** The message without the input context. */
    public String getRawMessage() { return super.getMessage(); }

    @Override public String getMessage() {
        String m = super.getMessage();
        if (input == null || cursor < 0) return m;
        // Brigadier shows at most the ten characters before the cursor, led by "..." when cut;
        // this stub shows all of them.
        return m + " at position " + cursor + ": " + input.substring(0, Math.min(cursor, input.length())) + "<--[HERE]";
    }

    public String getInput() { return input; }
    public int getCursor() { return cursor; }
}
