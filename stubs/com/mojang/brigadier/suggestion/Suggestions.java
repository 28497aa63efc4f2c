// Stand-in for Brigadier (not the real class): only what Void Incursion calls, written from its callers.
package com.mojang.brigadier.suggestion;

import java.util.List;
import java.util.concurrent.CompletableFuture;

/** Suggested completions. */
public class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(List.of());

    private final List<Suggestion> list;

    public Suggestions(List<Suggestion> list) { this.list = List.copyOf(list); }

    public List<Suggestion> getList() { return list; }
    public boolean isEmpty() { return list.isEmpty(); }

    public static Suggestions empty() { return EMPTY; }
    public static CompletableFuture<Suggestions> emptyFuture() { return CompletableFuture.completedFuture(EMPTY); }

    @Override public String toString() { return "Suggestions" + list; }
}
