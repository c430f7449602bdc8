// Stand-in for Minecraft's Language: only what cydaro calls.
package net.minecraft.locale;

public class Language {
}
