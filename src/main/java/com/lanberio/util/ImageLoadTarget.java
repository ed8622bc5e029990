/*
 * Picasso callback for the shared ImageLoader. On success it puts the bitmap into the loader's
 * view and sends the pending loaded message. On failure it changes the loader's base URL and calls
 * load again, and it stops with a toast after repeated failures.
 */
package com.lanberio.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.example.newksbao.api.Api;
import com.lanberio.common.DBYHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class ImageLoadTarget implements Target {

    final ImageLoader loader;

    ImageLoadTarget(ImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // A view already released by destoryImageLoader makes a late bitmap get dropped.
        if (loader.image != null) {
            loader.image.setImageBitmap(bitmap);
            if (loader.loadedMessage != null) {
                loader.loadedMessage.sendToTarget();
                // Cleared so the same Message is not sent again on a later load.
                loader.loadedMessage = null;
            }
        }
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        // Starting from 1, the third failure pushes the count to 4, which switches to the second
        // base with the count at 0 and the flag set. Four more failures reach 4 again, which
        // resets the count to 1 and ends with a toast and no retry.
        loader.imageLoadCount++;
        if (loader.shoudChangeCdn) {
            if (loader.imageLoadCount > 3) {
                loader.imageLoadCount = 1;
                Toast.makeText(DBYHelper.getInstance().context, "ppt加载失败", Toast.LENGTH_SHORT).show();
                return;
            }
            loader.baseUrl = Api.url("http://static3.slides.example/slides_pic/");
        } else {
            if (loader.imageLoadCount > 3) {
                loader.imageLoadCount = 0;
                loader.shoudChangeCdn = true;
                loader.baseUrl = Api.url("http://static3.slides.example/slides_pic/");
            } else {
                loader.baseUrl = Api.url("http://static2.slides.example/slides_pic/");
            }
        }
        loader.load();
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
