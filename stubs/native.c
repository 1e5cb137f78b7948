/*
 * Stand-in for the game's native libraries, libnative-lib.so and libgamesdk.so, which are not
 * part of this project. The build compiles this empty file into both, so that
 * GameMainActivity's System.loadLibrary calls find them. It defines nothing.
 */
