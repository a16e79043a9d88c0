package app.export;

import android.content.Context;

import com.moasoftware.stocktakingfree.R;

import java.io.File;

import other.AppUtils;

/**
 * The app folder and its parts: the database, the Exports and Images folders. The app folder is
 * named after the app inside the app's external files folder, or inside its internal files folder
 * when no external storage is mounted; copying it backs up all data.
 */
public class StorageHelper {
    // Below this many free bytes in the app folder the user is warned.
    private static final long MIN_FREE_SPACE = 5L * 1024 * 1024;

    private Context context;

    public StorageHelper(Context context) {
        this.context = context;
    }

    /**
     * The app folder, made if missing; null when it cannot be made.
     */
    public String getAppDir() {
        // This is null when external storage is not mounted; the internal files folder is used
        // then.
        File base = context.getExternalFilesDir(null);
        if (base == null) base = context.getFilesDir();
        // The folder is made again on every lookup, so it comes back if it was removed in the
        // meantime.
        return makeDir(new File(base, context.getString(R.string.appAndFolder_name)));
    }

    public String getExportsDir() {
        return subDir("Exports");
    }

    public String getImagesDir() {
        return subDir("Images");
    }

    /**
     * Path of the database file in the app folder, or the bare name (the default database
     * folder) when there is no app folder.
     */
    public String getDatabasePath(String name) {
        String appDir = getAppDir();
        return appDir == null ? name : appDir + File.separator + name;
    }

    /**
     * True when the app folder can be used; otherwise false, after saying so when asked to.
     */
    public boolean isStorageAvailable(boolean showMessage) {
        boolean available = getAppDir() != null;
        if (!available && showMessage) {
            AppUtils.showToast(context, context.getString(R.string.storage_is_not_available), true);
        }
        return available;
    }

    /**
     * Warns when the app folder's storage is nearly full.
     */
    public void checkFreeSpace() {
        String appDir = getAppDir();
        // 5L * 1024 * 1024 is 5,242,880 bytes. getUsableSpace counts only the bytes this app may
        // use.
        if (appDir != null && new File(appDir).getUsableSpace() < MIN_FREE_SPACE) {
            AppUtils.showToast(context, context.getString(R.string.there_is_not_enough_free_space), true);
        }
    }

    private String subDir(String name) {
        String appDir = getAppDir();
        return appDir == null ? null : makeDir(new File(appDir, name));
    }

    private static String makeDir(File dir) {
        // An existing folder is taken as it is, and mkdirs also makes missing parents. A file with
        // that name gives null.
        return (dir.isDirectory() || dir.mkdirs()) ? dir.getAbsolutePath() : null;
    }
}
