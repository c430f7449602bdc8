// Stand-in for Forge's ITagManager: only what cydaro calls.
package net.minecraftforge.registries.tags;

import java.util.stream.Stream;

import net.minecraft.tags.TagKey;

public interface ITagManager<V> extends Iterable<ITag<V>> {
    ITag<V> getTag(TagKey<V> key);

    Stream<ITag<V>> stream();
}
