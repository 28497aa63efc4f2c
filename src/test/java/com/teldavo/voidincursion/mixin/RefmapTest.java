/*
 * Checks the mixin config against its refmap. For every mixin class listed on either side of the
 * config, it reads the class file with ASM and gathers each selector its Mixin annotations write:
 * targets, method names, shadowed members and those of annotations nested inside them. Each
 * selector must have a mapping under that class in the refmap. Where the mapped owner class can be
 * loaded, the mapped member must also exist there. Faults are gathered instead of asserted one by
 * one, so a single run reports them all.
 */
package com.teldavo.voidincursion.mixin;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Every selector a remapping mixin writes (read from its class file, as {@code @Mixin}
 * is not kept for reflection) is in the refmap its config names, and its SRG member is in the
 * stand-in wherever the stand-in holds the owner class.
 */
class RefmapTest {

    /**
     * Descriptor prefix shared by every Mixin annotation; any other annotation on a member is
     * ignored.
     */
    private static final String SPONGE = "Lorg/spongepowered/asm/mixin/";

    @Test
    void everyRemappedSelectorIsMappedToItsSrgMember() throws Exception {
        // The config names the refmap, so the config is read first to find it.
        JsonObject config = json("teldavo_void_incursion.mixins.json");
        JsonObject refmap = json(config.get("refmap").getAsString());
        JsonObject mappings = refmap.getAsJsonObject("mappings");
        // The refmap must carry identical tables under mappings and data.searge; a mismatch fails
        // here before any selector is checked.
        assertEquals(mappings, refmap.getAsJsonObject("data").getAsJsonObject("searge"));
        List<String> faults = new ArrayList<>();
        for (String side : List.of("mixins", "client")) {
            for (JsonElement name : config.getAsJsonArray(side)) {
                // Joins the config's package and the entry, then turns dots into slashes. The
                // result is both the class file path and the refmap key for this mixin.
                String internal = (config.get("package").getAsString() + "." + name.getAsString()).replace('.', '/');
                ClassNode mixin = new ClassNode();
                try (InputStream in = RefmapTest.class.getResourceAsStream("/" + internal + ".class")) {
                    // Only annotations are needed, so method bodies are skipped.
                    new ClassReader(in).accept(mixin, ClassReader.SKIP_CODE);
                }
                List<String> selectors = new ArrayList<>();
                // Class-level Mixin annotations are read from invisibleAnnotations. If any of them
                // sets remap to false, the whole class is skipped, because none of its selectors
                // are remapped.
                if (!collect(mixin.invisibleAnnotations, selectors)) continue; // @Mixin(remap = false)
                // Shadowed fields and methods go in under their own names, so each must have its
                // own mapping.
                for (MethodNode m : mixin.methods) shadowed(m.visibleAnnotations, m.name, selectors);
                for (FieldNode f : mixin.fields) shadowed(f.visibleAnnotations, f.name, selectors);
                // The returned flag is ignored here: a method annotation with remap = false drops
                // only its own selectors, not the rest of the class.
                for (MethodNode m : mixin.methods) collect(m.visibleAnnotations, selectors);
                JsonObject own = mappings.getAsJsonObject(internal);
                for (String selector : selectors) {
                    // A mixin with no table in the refmap reports every selector as unmapped
                    // instead of throwing.
                    JsonElement srg = own == null ? null : own.get(selector);
                    if (srg == null) faults.add(internal + ": no mapping for " + selector);
                    else if (!inStandIn(selector, srg.getAsString())) faults.add(internal + ": " + selector + " -> " + srg.getAsString() + " is not in the stand-in");
                }
            }
        }
        // Comparing with an empty list prints every fault in one failure message.
        assertEquals(List.of(), faults);
    }

    /** Adds the selectors of these mixin annotations, and of the ones nested in them, unless they do not remap. */
    @SuppressWarnings("unchecked")
    private static boolean collect(List<AnnotationNode> annotations, List<String> into) {
        // Starts true and turns false on any Mixin annotation in the list that sets remap to
        // false; that annotation adds no selectors.
        boolean remaps = true;
        for (AnnotationNode a : annotations == null ? List.<AnnotationNode>of() : annotations) {
            if (!a.desc.startsWith(SPONGE)) continue;
            if (value(a, "remap") == Boolean.FALSE) {
                remaps = false;
                continue;
            }
            for (String key : List.of("method", "target", "targets", "value")) {
                Object v = value(a, key);
                // value counts only on Invoker, Accessor and Mixin; on the other annotations it is
                // skipped.
                if (key.equals("value") && !(a.desc.endsWith("Invoker;") || a.desc.endsWith("Accessor;") || a.desc.endsWith("/Mixin;"))) continue;
                // An annotation value may be a list, a single value or absent. Each form is
                // flattened so one loop handles all three.
                for (Object one : v instanceof List<?> list ? list : v == null ? List.of() : List.of(v)) {
                    // ASM gives class literals as Type, whose internal name is the form the refmap
                    // keys on; other values are used as their strings.
                    into.add(one instanceof Type type ? type.getInternalName() : one.toString());
                }
            }
            // Every value is searched for nested annotations, alone or in a list, and these are
            // collected recursively. A nested remap = false drops only that nested annotation,
            // since the recursive result is discarded.
            for (Object v : a.values == null ? List.of() : a.values) {
                if (v instanceof AnnotationNode nested) collect(List.of(nested), into);
                if (v instanceof List<?> list && !list.isEmpty() && list.get(0) instanceof AnnotationNode) collect((List<AnnotationNode>) list, into);
            }
        }
        return remaps;
    }

    private static void shadowed(List<AnnotationNode> annotations, String name, List<String> into) {
        // Adds the member's name when it carries Shadow without remap = false.
        if (annotations != null && annotations.stream().anyMatch(a -> a.desc.equals(SPONGE + "Shadow;") && value(a, "remap") != Boolean.FALSE)) into.add(name);
    }

    private static Object value(AnnotationNode a, String key) {
        // ASM keeps annotation values as one flat list alternating name and value, hence the step
        // of two; an unset key gives null.
        for (int i = 0; a.values != null && i < a.values.size(); i += 2) if (a.values.get(i).equals(key)) return a.values.get(i + 1);
        return null;
    }

    /**
     * Whether the stand-in holds the mapped member, or knows the member under neither of its names
     * (or holds no owner class): a member it holds under the written name alone, or under the SRG
     * name with another descriptor, is a fault.
     */
    private static boolean inStandIn(String selector, String srg) {
        // A mapping that does not start with L names a class, not an owner and member, and is
        // accepted as is.
        if (!srg.startsWith("L")) return true; // a class name
        Class<?> owner;
        try {
            // The owner is loaded without running its static initializer. If the test's class
            // loader cannot find it, the member cannot be checked and passes.
            owner = Class.forName(srg.substring(1, srg.indexOf(';')).replace('/', '.'), false, RefmapTest.class.getClassLoader());
        } catch (ClassNotFoundException notHeld) {
            return true;
        }
        String member = srg.substring(srg.indexOf(';') + 1);
        // written is the selector's member name and name is the mapped member's; both are cut at
        // the first ( or : and any owner before a ; is dropped.
        String written = selector.substring(selector.indexOf(';') + 1).split("[(:]")[0];
        String name = member.split("[(:]")[0];
        List<String> held = new ArrayList<>();
        // Walks superclasses but not interfaces. Methods are kept as name plus descriptor and
        // fields as name:descriptor, the same forms the refmap writes.
        for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) held.add(m.getName() + Type.getMethodDescriptor(m));
            for (Field f : c.getDeclaredFields()) held.add(f.getName() + ":" + Type.getDescriptor(f.getType()));
        }
        // Example: a selector tick()V mapped to Lp/Owner;m_1_()V passes if Owner holds m_1_()V. It
        // also passes if Owner holds neither tick nor m_1_ under any descriptor. It fails if
        // either name appears only with other descriptors.
        return held.contains(member) || held.stream().map(h -> h.split("[(:]")[0]).noneMatch(h -> h.equals(name) || h.equals(written));
    }

    private static JsonObject json(String resource) throws Exception {
        // Resources are read from the class path root; a missing one fails with its name as the
        // message.
        try (InputStream in = RefmapTest.class.getResourceAsStream("/" + resource)) {
            assertNotNull(in, resource);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
