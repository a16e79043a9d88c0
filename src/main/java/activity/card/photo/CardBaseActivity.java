/*
 * Abstract base activity that lets a record card attach an image, either picked from a content
 * chooser or captured by the camera, and shows the chosen file path in an AskImageView that
 * subclasses provide. takePhoto creates a .jpg file in the storage images folder and exposes it
 * through a FileProvider URI. It stores both the URI and the absolute path in fields before
 * launching the capture, because onActivityResult reads them back when the camera returns.
 * Permission results with codes 1 and 2 continue into takePhoto and pickImage. The image fields
 * and the view's path are saved and restored across recreation only while imageView is set.
 */
package activity.card.photo;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;

import activity.base.BaseActivity;

import app.export.StorageHelper;

import other.AppConstants;
import other.AppConstants.RequestCode;
import other.AppUtils;

import ui.AskImageView;

public abstract class CardBaseActivity extends BaseActivity {

    /**
     * Record id taken from the launching intent's "ID" extra in onCreate, and 0 when the intent
     * has no extras.
     */
    protected long recordId = 0;
    /**
     * Content URI of the current image: the FileProvider URI handed to the camera, or the URI
     * returned by the picker.
     */
    protected Uri imageUri = null;
    /**
     * Absolute path of the camera's target file, kept because the Camera result is handled from
     * this field and not from the returned intent.
     */
    protected String imagePath = null;
    /**
     * Never assigned here; subclasses must set it before an image result arrives, since
     * onActivityResult uses it directly.
     */
    protected AskImageView imageView = null;

    /**
     * Asks for any image type through ACTION_GET_CONTENT, wrapped in a chooser with an empty
     * title; the result comes back under the SelectPicture ordinal.
     */
    private void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, ""), RequestCode.SelectPicture.ordinal());
    }

    private void takePhoto() {
        // The method returns silently when no camera is available or no images folder can be
        // obtained, and nothing is launched.
        if (!AppUtils.checkCameraAvailable(self)) return;
        StorageHelper helper = new StorageHelper(self);
        String imagesFolder = helper.getImagesDir();
        if (imagesFolder == null) return;
        File image = null;
        try {
            // The file is named by the current millisecond count plus ".jpg", so captures made in
            // different milliseconds get distinct files.
            image = new File(imagesFolder, String.valueOf(System.currentTimeMillis()) + ".jpg");
            // The authority is the package name plus ".provider". getUriForFile throws if the
            // folder is not covered by that provider, and the failure is reported as E47 before
            // returning.
            imageUri = FileProvider.getUriForFile(self, self.getPackageName() + ".provider", image);
        } catch (Exception e) {
            AppUtils.reportError(self, AppConstants.ListItemCode.E47, e);
            return;
        }
        // imagePath is set only after the URI was created, so the two fields describe the same
        // file.
        imagePath = image.getAbsolutePath();

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        // URI access is granted per API level. Below 16, the URI is granted explicitly to every
        // package that can handle the capture intent. From 16 to 20, the URI is attached as
        // ClipData so the grant flags apply to it. From 21 on, the flags alone are added.
        if (Build.VERSION.SDK_INT < 21) {
            if (Build.VERSION.SDK_INT < 16) {
                List<ResolveInfo> resInfoList = self.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    self.grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            } else {
                intent.setClipData(ClipData.newUri(getContentResolver(), "A photo", imageUri));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } else {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        startActivityForResult(intent, RequestCode.Camera.ordinal());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            // Request codes are RequestCode ordinals, as used by both starters above, so every
            // code reaching this lookup has to lie within that enum.
            RequestCode result = RequestCode.values()[requestCode];
            switch (result) {
                case SelectPicture: {
                    if (intent.getData() != null) {
                        imageUri = intent.getData();

                        // The picker returns a content URI, which is converted to a file path
                        // because the view works with paths.
                        String fileImagePath = AppUtils.getFilePathFromUri(this, imageUri);
                        imageView.setPath(fileImagePath);
                        imageView.setFromCamera(false);
                    }
                    break;
                }
                case Camera: {
                    // The stored imagePath is used here instead of the result intent. A non-null
                    // imageUri means a capture target was prepared in this instance or restored
                    // from saved state.
                    if (imageUri != null) {
                        imageView.setPath(imagePath);
                        imageView.setFromCamera(true);
                    }
                    break;
                }
                default:
                    super.onActivityResult(requestCode, resultCode, intent);
            }
        } else super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

// Get data
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            recordId = extras.getLong("ID");
            extras.getBoolean("REQUEST_CARD_COPY");
        } else {
            recordId = 0;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes 1 and 2 resume the camera and the picker once the permission is granted; a denial
        // or a cancelled request (empty arrays) does nothing.
        switch (requestCode) {
            case 1: {   // If request is cancelled, the result arrays are empty.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    takePhoto();
                    return;
                }
                break;
            }
            case 2: {   // If request is cancelled, the result arrays are empty.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    pickImage();
                    return;
                }
                break;
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restoring depends on imageView already being created by the subclass's onCreate; the
        // keys mirror those written in onSaveInstanceState.
        if (imageView != null) {
            imageView.setPath(savedInstanceState.getString("IMAGE_PATH"));
            imageUri = savedInstanceState.getParcelable("IMAGE_URI");
            imagePath = savedInstanceState.getString("VARIABLE_IMAGE_PATH");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (imageView != null) {
            savedInstanceState.putString("IMAGE_PATH", imageView.getPath());
            savedInstanceState.putParcelable("IMAGE_URI", imageUri);
            savedInstanceState.putString("VARIABLE_IMAGE_PATH", imagePath);
        }
    }
}
