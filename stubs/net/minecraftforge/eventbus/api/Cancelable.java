// Stand-in for Forge's Cancelable: only what cydaro calls.
package net.minecraftforge.eventbus.api;

public @interface Cancelable {
}
