// Stand-in for Forge's IForgeRegistry: only what cydaro calls.
package net.minecraftforge.registries;

public interface IForgeRegistry<V> extends Iterable<V> {
}
