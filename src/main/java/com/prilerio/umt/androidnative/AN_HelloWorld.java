/*
 * A feature named HelloWorld that overrides none of ANFeature's logging callbacks.
 */
package com.prilerio.umt.androidnative;

public class AN_HelloWorld extends ANFeature
{
    // CONSTANTS
    private static final String FEATURE_NAME = "HelloWorld";

    public AN_HelloWorld(int _mask) {
        super(_mask, FEATURE_NAME);
    }
}
