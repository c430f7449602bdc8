// Stand-in for Minecraft's RenderSystem: only what cydaro calls.
package com.mojang.blaze3d.systems;

public class RenderSystem {
}
