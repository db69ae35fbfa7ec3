package com.selnodor.mpsc.utils;

import android.content.res.Resources;

/**
 * Colour look-ups that fall back to a given colour when the resource is missing.
 */
public class Res {
    private final Resources mResources;

    public Res(Resources resources) {
        mResources = resources;
    }

    public int setNewColor(int colorRes, int fallback) {
        try {
            return mResources.getColor(colorRes);
        } catch (Resources.NotFoundException e) {
            return fallback;
        }
    }
}
