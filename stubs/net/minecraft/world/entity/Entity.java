// Stand-in for Minecraft's Entity: only what cydaro calls.
package net.minecraft.world.entity;

public class Entity {
}
