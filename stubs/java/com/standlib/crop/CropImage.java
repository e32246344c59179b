// Stand-in for the crop library's entry point, which no registry serves: a builder that starts
// CropImageActivity for request 203, and the reading of its answer.
package com.standlib.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    static final String EXTRA_SOURCE = "CROP_SOURCE";
    static final String EXTRA_SQUARE = "CROP_SQUARE";
    static final String EXTRA_GUIDELINES = "CROP_GUIDELINES";
    static final String EXTRA_RESULT = "CROP_RESULT";

    public static ActivityBuilder a(Uri source) {
        return new ActivityBuilder(source);
    }

    /**
     * The answer of CropImageActivity, or null when it gave none (cancelled).
     */
    public static ActivityResult a(Intent data) {
        return data == null ? null : new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT));
    }

    public static class ActivityBuilder {

        private final Intent intent = new Intent();

        ActivityBuilder(Uri source) {
            intent.putExtra(EXTRA_SOURCE, source);
        }

        /**
         * Whether the crop area is outlined.
         */
        public ActivityBuilder a(CropImageView.c guidelines) {
            intent.putExtra(EXTRA_GUIDELINES, guidelines);
            return this;
        }

        /**
         * Whether the crop keeps a fixed 1:1 aspect ratio.
         */
        public ActivityBuilder c(boolean square) {
            intent.putExtra(EXTRA_SQUARE, square);
            return this;
        }

        public void a(Activity activity) {
            intent.setClass(activity, CropImageActivity.class);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static class ActivityResult {

        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        /**
         * The uri of the cropped image file.
         */
        public Uri c() {
            return uri;
        }
    }
}
