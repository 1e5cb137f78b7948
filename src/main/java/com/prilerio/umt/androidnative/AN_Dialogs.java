/*
 * A feature named Dialogs that overrides none of ANFeature's logging callbacks.
 */
package com.prilerio.umt.androidnative;

public class AN_Dialogs extends ANFeature
{
    // CONSTANTS
    private static final String FEATURE_NAME = "Dialogs";

    public AN_Dialogs(int _mask) {
        super(_mask, FEATURE_NAME);
    }
}
