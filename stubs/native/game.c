/*
 * Stand-in for the game's native code, which the engine loads (libgame.so, loaded by the
 * UnityPlayer stand-in). Each native that the Java layer calls into records what it gets.
 */
#include <jni.h>
