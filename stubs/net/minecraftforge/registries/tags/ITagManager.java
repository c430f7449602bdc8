// Stand-in for Forge's ITagManager: only what cydaro calls.
package net.minecraftforge.registries.tags;

public interface ITagManager<V> {
}
