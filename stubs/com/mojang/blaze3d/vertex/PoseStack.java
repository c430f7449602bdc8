// Stand-in for Minecraft's PoseStack: only what cydaro calls.
package com.mojang.blaze3d.vertex;

public class PoseStack {
}
