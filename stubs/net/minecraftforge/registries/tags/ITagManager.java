// Stand-in for Forge 47 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraftforge.registries.tags;

import net.minecraft.tags.TagKey;

/** The tags of one registry. */
public interface ITagManager<V> {
    /** The tag's members (empty when the tag is unknown). */
    ITag<V> getTag(TagKey<V> name);

    boolean isKnownTagName(TagKey<V> name);
}
