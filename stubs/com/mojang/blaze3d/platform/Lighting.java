// Stand-in for Minecraft's Lighting: only what cydaro calls.
package com.mojang.blaze3d.platform;

public class Lighting {
}
