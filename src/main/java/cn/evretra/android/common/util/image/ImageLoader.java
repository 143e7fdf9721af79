/*
 * Collects an image request through chained setters and hands it to Glide in into(). getInstance
 * returns a new object on each call, so settings never carry over between loads. The fields hold
 * the request until into() reads them.
 */
package cn.evretra.android.common.util.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * Loads an image (url, file or resource id) into an ImageView through Glide:
 * {@code ImageLoader.getInstance().load(url).placeholderId(res).errorId(res).into(imageView)}.
 */
public class ImageLoader {

    private Context context;
    private Object model;
    private int placeholderId;
    private int errorId;

    /** A fresh request. */
    public static ImageLoader getInstance() {
        return new ImageLoader();
    }

    public ImageLoader with(Context context) {
        this.context = context;
        return this;
    }

    public ImageLoader load(Object model) {
        this.model = model;
        return this;
    }

    public ImageLoader placeholderId(int placeholderId) {
        this.placeholderId = placeholderId;
        return this;
    }

    public ImageLoader errorId(int errorId) {
        this.errorId = errorId;
        return this;
    }

    public void into(ImageView imageView) {
        // With no explicit context, Glide is bound to the ImageView, so the request follows the
        // lifecycle of the view's host.
        RequestManager manager = context == null ? Glide.with(imageView) : Glide.with(context);
        RequestBuilder<?> request = manager.load(model);
        // Zero is the unset value for both resource ids. No placeholder or error drawable is
        // applied unless a nonzero id was given.
        if (placeholderId != 0) {
            request = request.placeholder(placeholderId);
        }
        if (errorId != 0) {
            request = request.error(errorId);
        }
        request.into(imageView);
    }
}
