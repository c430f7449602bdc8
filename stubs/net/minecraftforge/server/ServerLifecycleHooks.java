// Stand-in for Forge's ServerLifecycleHooks: only what cydaro calls.
package net.minecraftforge.server;

public class ServerLifecycleHooks {
}
