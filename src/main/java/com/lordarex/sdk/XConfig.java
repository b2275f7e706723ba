/*
 * Immutable pair of game settings given to init2: a sub-master id and whether the game runs in
 * landscape.
 */
package com.lordarex.sdk;

public class XConfig {

    private final String subMasterId;
    private final boolean landscape;

    public XConfig(String subMasterId, boolean landscape) {
        this.subMasterId = subMasterId;
        this.landscape = landscape;
    }

    public String getSubMasterId() {
        return subMasterId;
    }

    public boolean isLandscape() {
        return landscape;
    }
}
