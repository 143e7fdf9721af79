// Replacement for the PictureSelector 2.2 API (PictureSelector), written from this app's callers.
// The gallery is Android's own image picker; picked images are copied into the app's cache.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    private static Context appContext;
    /** The selection that forResult last started; obtainMultipleResult applies its options. */
    static PictureSelectionModel lastRequest;

    final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType);
    }

    /**
     * The images of a picker result (the Intent given to onActivityResult), each copied into the
     * picture cache and, when the request asked for it, compressed.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        // The picked URIs come from ClipData or getData and are copied to files; the library
        // instead reads its LocalMedia list from the result Intent's extras.
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            LocalMedia media = new LocalMedia();
            media.setPath(copyToCache(uri));
            // The last request's compress options are applied here, whereas the library compresses
            // inside its own picker screen before the result returns.
            if (lastRequest != null && lastRequest.compress) {
                compress(media, lastRequest.compressQuality, lastRequest.minimumCompressSize);
            }
            result.add(media);
        }
        return result;
    }

    private static String copyToCache(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File target = new File(PictureFileUtils.getCacheDir(appContext), System.currentTimeMillis() + "_" + uri.getLastPathSegment());
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | NullPointerException e) {
            return uri.toString();
        }
        return target.getPath();
    }

    /** Re-encodes images larger than minimumSizeKb as JPEG at the given quality. */
    private static void compress(LocalMedia media, int quality, int minimumSizeKb) {
        File source = new File(media.getPath());
        if (!source.isFile() || source.length() <= minimumSizeKb * 1024L) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath());
        if (bitmap == null) {
            return;
        }
        File target = new File(PictureFileUtils.getCacheDir(appContext), "compressed_" + source.getName() + ".jpg");
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return;
        }
        media.setCompressPath(target.getPath());
        media.setCompressed(true);
    }
}
