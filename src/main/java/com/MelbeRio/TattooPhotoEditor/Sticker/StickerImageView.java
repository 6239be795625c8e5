/*
 * A StickerView whose main view is an ImageView created here. The private constructor lets that
 * one instance go to super and also stay in a field, so setImageBitmap can reach it.
 */
package com.MelbeRio.TattooPhotoEditor.Sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/** A sticker whose main view is a picture. */
public class StickerImageView extends StickerView {

    private final ImageView image;

    public StickerImageView(Context context) {
        this(context, new ImageView(context));
    }

    private StickerImageView(Context context, ImageView image) {
        super(context, image);
        this.image = image;
    }

    public void setImageBitmap(Bitmap bitmap) {
        image.setImageBitmap(bitmap);
    }
}
