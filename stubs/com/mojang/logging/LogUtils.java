// Stand-in for Minecraft's LogUtils: only what cydaro calls.
package com.mojang.logging;

public class LogUtils {
}
