package other;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.zxing.integration.android.IntentIntegrator;
import com.moasoftware.stocktakingfree.R;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

import activity.ActAbout;
import activity.ActError;
import app.export.Dialogs;
import app.query.DoubleColumn;
import other.AppConstants.ExportFormat;
import ui.AskClearableEditText;
import ui.AskComboBoxId;
import ui.AskComboColor;
import ui.AskComboDate;
import ui.AskEditTextBtn;
import ui.AskRadioButton;

/**
 * Static helpers shared by the screens: opening screens and files, messages, error reports, number
 * text and the state of input fields.
 */
public class AppUtils {

    /**
     * Opens the barcode scanner; its result comes back to the activity's onActivityResult, where
     * IntentIntegrator.parseActivityResult reads it.
     */
    public static class CameraClickListener implements View.OnClickListener {
        private Activity activity;

        public CameraClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            new IntentIntegrator(activity).initiateScan();
        }
    }

    public static void openActivity(Context context, Class<?> activityClass) {
        context.startActivity(new Intent(context, activityClass));
    }

    /**
     * True when a network is connected; otherwise false, after saying so when asked to.
     */
    public static boolean checkInternet(Context context, boolean showMessage) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when no network is up.
        NetworkInfo network = manager.getActiveNetworkInfo();
        boolean connected = network != null && network.isConnected();
        if (!connected && showMessage) {
            Dialogs.showMessage(context, context.getString(R.string.no_internet_connection));
        }
        return connected;
    }

    public static boolean checkCameraAvailable(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * The version name of the installed app, or "" when it cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Opens the error screen with the code and the exception with its stack trace.
     */
    public static void reportError(Context context, AppConstants.ListItemCode code, Throwable e) {
        reportErrorMessage(context, code, Log.getStackTraceString(e));
    }

    /**
     * As reportError, with the text of a string resource before the exception.
     */
    public static void reportErrorRes(Context context, AppConstants.ListItemCode code, int messageId, Throwable e) {
        reportErrorMessage(context, code, context.getString(messageId) + "\n" + Log.getStackTraceString(e));
    }

    /**
     * Opens ActError, which shows the text under EXTRA_ERROR with the time.
     */
    public static void reportErrorMessage(Context context, AppConstants.ListItemCode code, String message) {
        // The code's enum name heads the text. For example, E64 comes first and the message
        // follows on the next line.
        String text = code.name() + "\n" + message;
        Log.e("AppUtils", text);
        Intent intent = new Intent(context, ActError.class);
        intent.putExtra("EXTRA_ERROR", text);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Hands the error text to a mail app, with the app name and version as the subject.
     */
    public static void sendErrorMail(Context context, String message) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that send mail.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " " + getAppVersion(context)
                + " - " + context.getString(R.string.error));
        intent.putExtra(Intent.EXTRA_TEXT, message);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.error)));
    }

    public static void showToast(Context context, String message, boolean longDuration) {
        Toast.makeText(context, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showToastRes(Context context, int messageId, boolean longDuration) {
        showToast(context, context.getString(messageId), longDuration);
    }

    public static void showShortToast(Context context, String message) {
        showToast(context, message, false);
    }

    public static void showShortToastRes(Context context, int messageId) {
        showToast(context, context.getString(messageId), false);
    }

    /**
     * Asks before closing the activity.
     */
    public static void showCloseDialog(final Activity activity) {
        // Only Yes finishes the activity; No just closes the dialog.
        Dialogs.confirm(activity, activity.getString(R.string.exit_qm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        });
    }

    /**
     * Offers the ad-free app when no ad can be shown; yes opens About, where it can be bought.
     */
    public static void showBuyAdFreeDialog(final Context context) {
        Dialogs.confirm(context, context.getString(R.string.buy_ad_free) + "?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openActivity(context, ActAbout.class);
            }
        });
    }

    /**
     * Shows the dialog with the screen orientation held, so a rotation does not recreate the
     * activity under it; dismissDialogSafely frees it again.
     */
    public static void showDialogLocked(Activity activity, Dialog dialog) {
        // SCREEN_ORIENTATION_LOCKED holds the current orientation until dismissDialogSafely sets
        // UNSPECIFIED again.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        dialog.show();
    }

    /**
     * May be called from any thread: the dismissal runs on the UI thread, and only while the
     * activity is still there.
     */
    public static void dismissDialogSafely(final Activity activity, final Dialog dialog) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A dismiss is skipped once the activity is finishing, and an exception from
                // dismiss is dropped.
                if (dialog.isShowing() && !activity.isFinishing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                }
                // The orientation is freed whether or not a dismiss took place.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        });
    }

    /**
     * Offers the file to other apps (mail, cloud, ...).
     */
    public static void shareFile(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType(formatOf(filePath)));
        intent.putExtra(Intent.EXTRA_STREAM, fileUri(context, filePath));
        // The receiving app can read the content uri only through this grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, new File(filePath).getName()));
    }

    /**
     * Opens the file in an app that views its format.
     */
    public static void openFile(Context context, String filePath, ExportFormat format) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(fileUri(context, filePath), mimeType(format));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, new File(filePath).getName()));
    }

    // Files of the app folder go out through the FileProvider declared as "<package>.provider".
    private static Uri fileUri(Context context, String filePath) {
        // getUriForFile throws IllegalArgumentException for a file outside the roots configured
        // for the provider.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(filePath));
    }

    private static ExportFormat formatOf(String filePath) {
        for (ExportFormat format : ExportFormat.values()) {
            // The path is lowercased first, so "A.CSV" matches an extension written in lower case.
            // The first match in values() order wins.
            if (filePath.toLowerCase().endsWith(format.getExtension())) return format;
        }
        return null;
    }

    private static String mimeType(ExportFormat format) {
        if (format == null) return "*/*";
        switch (format) {
            case Xls:
                return "application/vnd.ms-excel";
            case Csv:
                return "text/csv";
            default:
                // Every other format is sent as plain text.
                return "text/plain";
        }
    }

    /**
     * The file path behind a picked content or file uri; null when it has none.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        // A file uri carries the path itself. Any other uri is looked up in the DATA column.
        if ("file".equalsIgnoreCase(uri.getScheme())) return uri.getPath();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            // This is the first row's DATA value. A missing row, a missing column or any exception
            // gives null.
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        } catch (Exception e) {
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    /**
     * A value shown in the column's format (amount or quantity).
     */
    public static String formatValue(DoubleColumn column, double value) {
        return column.formatValue(value);
    }

    /**
     * A value rounded to the column's decimals.
     */
    public static double roundValue(DoubleColumn column, double value) {
        return column.roundValue(value);
    }

    /**
     * Reads number text written with the set separators: grouping and other characters are
     * dropped and the decimal separator read as a point, e.g. "1.234,5" with ',' as decimal
     * gives 1234.5. Text without a number gives 0.
     */
    public static double parseLocalizedDouble(String source) {
        if (source == null) return 0;
        // Only the decimal separator from GlobalVars is kept, as a point. Every other character
        // apart from digits and '-' is dropped, grouping included.
        char decimalSeparator = GlobalVars.getInstance().getDecimalSeparator();
        StringBuilder number = new StringBuilder();
        for (char c : source.toCharArray()) {
            // Example with '.' as decimal: "1,234.5" becomes "1234.5". A '-' is kept wherever it
            // stands, so "5-3" gives "5-3".
            if (c == decimalSeparator) number.append('.');
            else if (c == '-' || (c >= '0' && c <= '9')) number.append(c);
        }
        try {
            // Text that is left empty, or with two points or a misplaced '-', fails to parse and
            // gives 0.
            return Double.parseDouble(number.toString());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Substring that never throws: null gives "", and the bounds are held inside the text.
     */
    public static String safeSubstring(String text, int start, int end) {
        if (text == null) return "";
        // Example: ("abc", -2, 10) gives "abc", and ("abc", 2, 1) gives "" because end is raised
        // to start.
        start = Math.max(0, Math.min(start, text.length()));
        end = Math.max(start, Math.min(end, text.length()));
        return text.substring(start, end);
    }

    /**
     * Lowercase hex MD5 of the UTF-8 text, 32 characters.
     */
    public static String md5Hex(String text) {
        try {
            // Null text throws here and gives "".
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // Signum 1 keeps the number positive. %032x keeps leading zeros, so a digest starting
            // with a 0 byte still gives 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Saves every input field under the root that keeps its own state (by its view id).
     */
    public static void saveInputState(ViewGroup root, Bundle state) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View view = root.getChildAt(i);
            // The field types are tested before ViewGroup. A field that is also a ViewGroup is
            // therefore saved as a field, and its children are not visited.
            if (view instanceof AskClearableEditText) ((AskClearableEditText) view).saveState(state);
            else if (view instanceof AskComboBoxId) ((AskComboBoxId) view).saveState(state);
            else if (view instanceof AskComboDate) ((AskComboDate) view).saveState(state);
            else if (view instanceof AskComboColor) ((AskComboColor) view).saveState(state);
            else if (view instanceof AskEditTextBtn) ((AskEditTextBtn) view).saveState(state);
            else if (view instanceof AskRadioButton) ((AskRadioButton) view).saveState(state);
            else if (view instanceof ViewGroup) saveInputState((ViewGroup) view, state);
        }
    }

    /**
     * Puts back what saveInputState saved.
     */
    public static void restoreInputState(ViewGroup root, Bundle state) {
        // Without saved state, as on a first start, the fields are left as they are.
        if (state == null) return;
        for (int i = 0; i < root.getChildCount(); i++) {
            View view = root.getChildAt(i);
            // These are the same types in the same order as in saveInputState, so each field reads
            // back what it wrote.
            if (view instanceof AskClearableEditText) ((AskClearableEditText) view).restoreState(state);
            else if (view instanceof AskComboBoxId) ((AskComboBoxId) view).restoreState(state);
            else if (view instanceof AskComboDate) ((AskComboDate) view).restoreState(state);
            else if (view instanceof AskComboColor) ((AskComboColor) view).restoreState(state);
            else if (view instanceof AskEditTextBtn) ((AskEditTextBtn) view).restoreState(state);
            else if (view instanceof AskRadioButton) ((AskRadioButton) view).restoreState(state);
            else if (view instanceof ViewGroup) restoreInputState((ViewGroup) view, state);
        }
    }
}
