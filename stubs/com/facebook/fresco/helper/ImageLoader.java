/*
 * Stand-in for fresco-helper (not served by the registry): only what this app calls.
 * Loads an image as a Bitmap through the served Fresco image pipeline.
 */
package com.facebook.fresco.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.fresco.helper.listener.IResult;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class ImageLoader {

    private ImageLoader() {
    }

    /**
     * Decodes the image at url and hands a copy of the bitmap to result on the main thread; result
     * gets null when the image can't be loaded.
     */
    public static void loadImage(Context context, String url, final IResult<Bitmap> result) {
        Uri uri = Phoenix.toUri(url);
        if (uri == null) {
            result.onResult(null);
            return;
        }
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
                .fetchDecodedImage(ImageRequestBuilder.newBuilderWithSource(uri).build(), context);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // The pipeline recycles its bitmap once this returns, so a copy is handed on.
                result.onResult(bitmap == null ? null
                        : bitmap.copy(bitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : bitmap.getConfig(), false));
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                result.onResult(null);
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
}
