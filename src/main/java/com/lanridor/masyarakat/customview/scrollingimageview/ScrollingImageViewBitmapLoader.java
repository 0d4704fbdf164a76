/*
 * Contract for producing a Bitmap from a resource id, given a Context.
 */
package com.lanridor.masyarakat.customview.scrollingimageview;

import android.content.Context;
import android.graphics.Bitmap;

public interface ScrollingImageViewBitmapLoader {
    public Bitmap loadBitmap(Context context, int itemRes);
}
