/*
 * Shows a small thumbnail of an image file. setPath stores the path and decodes the file in two
 * passes. The first reads only the bounds to choose a power-of-two sample size, and the second
 * decodes the pixels at that size. A decoded landscape bitmap is then rotated according to the
 * file's EXIF orientation. Decode errors are reported through AppUtils with the owning activity,
 * and a blank path clears the image.
 */
package ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;

import activity.base.BaseActivity;
import other.AppConstants;
import other.AppUtils;

public class AskImageView extends ImageView {

    /**
     * Set by casting the context, so this view can only be inflated inside a BaseActivity.
     */
    private BaseActivity activity;

    /**
     * Holds the last path given, even when decoding it failed.
     */
    private String path = "";


    public AskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initActivity();
    }

    private Bitmap decodeScaledBitmap(String imgUrl) {

        Bitmap bitmap;

        // A null or blank path returns null without touching the file system.
        if (imgUrl == null || imgUrl.trim().equalsIgnoreCase("")) {
            return null;
        }

        try {
            File imageFile = new File(imgUrl);

            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            // Fills in only outWidth and outHeight, without allocating pixel memory.
            boundsOptions.inJustDecodeBounds = true;

            // A fresh stream is opened for each pass because the bounds pass consumes the first
            // one.
            try (FileInputStream boundsStream = new FileInputStream(imageFile)) {
                BitmapFactory.decodeStream(boundsStream, null, boundsOptions);
            }

            // Keeps doubling the sample size while both halved sides stay at least 70 px. For
            // 1000x800 the loop goes 1, 2, 4, 8 and stops because 1000/8/2 = 62 < 70, giving about
            // 125x100. If the bounds could not be read, the scale stays 1.
            final int REQUIRED_SIZE = 70;

            int scale = 1;
            while (boundsOptions.outWidth / scale / 2 >= REQUIRED_SIZE && boundsOptions.outHeight / scale / 2 >= REQUIRED_SIZE) {
                scale *= 2;
            }


            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = scale;
            try (FileInputStream pixelStream = new FileInputStream(imageFile)) {
                // decodeStream yields null for data it cannot decode; applyExifRotation passes a
                // null through unchanged.
                bitmap = BitmapFactory.decodeStream(pixelStream, null, decodeOptions);
            }
            bitmap = applyExifRotation(bitmap, imgUrl);
            return bitmap;

        } catch (Exception exception) {
            // Any failure, including a missing file, is reported and leads to a null result.
            AppUtils.reportError(activity, AppConstants.ListItemCode.E69, exception);
        }

        return null;
    }

    /**
     * Only the 90, 180 and 270 tags map to an angle; every other value, flips included, gives 0.
     */
    private int exifRotationDegrees(int orientation) {
        int rotationInDegrees = 0;
        switch (orientation) {
            case (ExifInterface.ORIENTATION_ROTATE_90):
                rotationInDegrees = 90;
                break;
            case (ExifInterface.ORIENTATION_ROTATE_180):
                rotationInDegrees = 180;
                break;
            case (ExifInterface.ORIENTATION_ROTATE_270):
                rotationInDegrees = 270;
                break;
        }
        return rotationInDegrees;
    }


    private void initActivity() {
        activity = (BaseActivity) super.getContext();
    }

    /**
     * Bitmap yatay ise dosyanın exif yön bilgisine göre döndürür.
     *
     * @param bitmap    döndürülecek bitmap
     * @param fileName  exif bilgisinin okunacağı dosya
     * @return döndürülmüş bitmap; hata olması halinde parametre ile gelen bitmap verisini geri döndürür.
     */
    private Bitmap applyExifRotation(Bitmap bitmap, String fileName) {
        // The input bitmap is returned unchanged when the arguments are unusable or reading EXIF
        // throws.
        Bitmap retVal = bitmap;
        if (!(bitmap == null || fileName == null || fileName.trim().equalsIgnoreCase(""))) {
            try {
                ExifInterface exif = new ExifInterface(fileName);
                int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                // The rotation is applied only when the bitmap is wider than it is tall, so
                // portrait bitmaps are never rotated.
                if (exifOrientation != ExifInterface.ORIENTATION_UNDEFINED && bitmap.getWidth() > bitmap.getHeight()) {
                    Matrix matrix = new Matrix();
                    matrix.preRotate(exifRotationDegrees(exifOrientation));
                    // Creates a rotated copy with filtering turned on.
                    retVal = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
            } catch (Exception exception) {
            }
        }
        return retVal;
    }

    public String getPath() {
        return path;
    }

    public void setFromCamera(boolean value){

    }

    public void setPath(String path) {
        this.path = path;
        // A null or blank path clears the displayed image.
        if (path == null || path.trim().equalsIgnoreCase("")) {
            setImageDrawable(null);
        } else {
            Bitmap bitmap = decodeScaledBitmap(path);
            // When decoding fails, the image shown before stays in place while path already holds
            // the new value.
            if (bitmap != null) {
                setImageBitmap(bitmap);
            }
        }
    }

}
