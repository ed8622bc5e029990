/*
 * Singleton that loads slide images into one DuobeiNativeView through Picasso, either from a local
 * file path or from a base URL plus a relative path. Callers set the view and path with
 * setImageAndUrl before calling load or loadLocalImage. Remote results go to ImageLoadTarget,
 * which updates baseUrl, the failure count and the CDN flag and calls load again. Both load paths
 * skip Picasso's memory cache and decode as RGB_565.
 */
package com.lanberio.util;

import android.graphics.Bitmap;
import android.os.Message;

import com.example.newksbao.api.Api;
import com.lanberio.common.DBYHelper;
import com.lanberio.widget.DuobeiNativeView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class ImageLoader {
    DuobeiNativeView image;
    String baseUrl = Api.url("http://static2.slides.example/slides_pic/");
    public int imageLoadCount = 1;
    public boolean shoudChangeCdn = false;
    /** Sent once the slide has loaded, to tell its player. */
    public Message loadedMessage;
    private StringBuilder stringBuilder;
    private String url;
    /**
     * Kept in a field because Picasso holds targets only weakly, and a target that is not
     * referenced elsewhere could be collected before it is called back.
     */
    Target target = new ImageLoadTarget(this);

    private ImageLoader() {

    }

    /**
     * The instance is built on the first getinstance call, when the holder class is initialized.
     */
    private static class SingletonHolder {
        private static ImageLoader instance = new ImageLoader();
    }

    public static ImageLoader getinstance() {

        return SingletonHolder.instance;
    }

    public ImageLoader setImageAndUrl(DuobeiNativeView img, String mUrl) {
        this.image = img;
        this.url = mUrl;
        return this;
    }

    public void loadLocalImage() {
        if (this.image != null) {
            Picasso.with(DBYHelper.getInstance().context).load("file://" + url).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .config(Bitmap.Config.RGB_565).into(this.image);
        }
    }

    public void load() {
        stringBuilder = new StringBuilder();
        // baseUrl is joined to the path with no separator added, so it must end with a slash.
        Picasso.with(DBYHelper.getInstance().context).load(stringBuilder.append(baseUrl).append(url).toString()).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .config(Bitmap.Config.RGB_565).into(this.target);


    }

    /**
     * After this, ImageLoadTarget ignores late bitmaps and loadLocalImage does nothing until
     * setImageAndUrl supplies a view again.
     */
    public void destoryImageLoader() {
        if (this.image != null) {
            this.image.setImageBitmap(null);
            this.image = null;
        }
    }
}
