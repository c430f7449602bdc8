// Stand-in for Minecraft's InputConstants: only what cydaro calls.
package com.mojang.blaze3d.platform;

public class InputConstants {
}
