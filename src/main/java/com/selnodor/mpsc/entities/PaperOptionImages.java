package com.selnodor.mpsc.entities;

import android.graphics.Bitmap;

/**
 * A downloaded image option of a question, kept by its URL so PaperQuestion fetches it once.
 */
public class PaperOptionImages {
    private final String optionId;
    private final Bitmap bitmap;
    private final String url;

    public PaperOptionImages(String optionId, Bitmap bitmap, String url) {
        this.optionId = optionId;
        this.bitmap = bitmap;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
