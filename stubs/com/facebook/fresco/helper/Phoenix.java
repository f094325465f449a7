/*
 * Stand-in for fresco-helper (not served by the registry): only what this app calls.
 * Sets up the served Fresco and loads images into SimpleDraweeViews through it:
 * Phoenix.with(view).setWidth(w).setHeight(h).load(url or drawable id) sizes the view to w x h px
 * and decodes the image at that size.
 */
package com.facebook.fresco.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.soloader.SoLoader;

import java.io.File;

public class Phoenix {

    private Phoenix() {
    }

    /**
     * Initializes Fresco with a pipeline that needs no native code (Java decoders, heap buffers),
     * so it runs the same on a phone and on a host without the app's native libraries.
     */
    public static void init(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        if (info == null || info.nativeLibraryDir == null) {
            // No native library directory (not installed from an APK): Fresco.initialize would fail
            // in SoLoader.init, and the pipeline below loads no native library anyway.
            SoLoader.setInTestMode();
        }
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context)
                .setDownsampleEnabled(true)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build();
        Fresco.initialize(context, config);
    }

    public static Builder with(SimpleDraweeView view) {
        return new Builder(view);
    }

    /** Empties Fresco's memory and disk caches. */
    public static void clearCaches() {
        Fresco.getImagePipeline().clearCaches();
    }

    /** A url as a Uri: a path without scheme is a local file; empty gives null. */
    static Uri toUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        return uri.getScheme() == null ? UriUtil.getUriForFile(new File(url)) : uri;
    }

    public static class Builder {

        private final SimpleDraweeView view;
        private int width;
        private int height;
        private boolean smallDiskCache;

        Builder(SimpleDraweeView view) {
            this.view = view;
        }

        /** Width of the view and of the decoded image, in px. */
        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        /** Height of the view and of the decoded image, in px. */
        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /** Keeps the image in Fresco's small-image disk cache. */
        public Builder setSmallDiskCache(boolean smallDiskCache) {
            this.smallDiskCache = smallDiskCache;
            return this;
        }

        public void load(String url) {
            load(toUri(url));
        }

        /** Loads a drawable resource. */
        public void load(int resId) {
            load(UriUtil.getUriForResourceId(resId));
        }

        private void load(Uri uri) {
            if (width > 0 && height > 0) {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp == null) {
                    view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
                } else if (lp.width != width || lp.height != height) {
                    lp.width = width;
                    lp.height = height;
                    view.setLayoutParams(lp);
                }
            }
            if (uri == null) {
                view.setController(Fresco.newDraweeControllerBuilder().setOldController(view.getController()).build());
                return;
            }
            ImageRequestBuilder request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setCacheChoice(smallDiskCache ? ImageRequest.CacheChoice.SMALL : ImageRequest.CacheChoice.DEFAULT);
            if (width > 0 && height > 0) {
                request.setResizeOptions(new ResizeOptions(width, height));
            }
            view.setController(Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request.build())
                    .setOldController(view.getController())
                    .build());
        }
    }
}
