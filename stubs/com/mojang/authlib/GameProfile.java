// Stand-in for authlib's GameProfile: only what cydaro calls.
package com.mojang.authlib;

public class GameProfile {
}
