// Stand-in for Brigadier's CommandSyntaxException: only what cydaro calls.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
}
