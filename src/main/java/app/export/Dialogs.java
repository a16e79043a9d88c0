package app.export;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.moasoftware.stocktakingfree.R;

import activity.base.BaseActivity;

/**
 * Plain alert dialogs: a message with OK, and a yes/no question; shown at once and styled by the
 * base activity when the context is one.
 */
public class Dialogs {

    /**
     * The message is shown with OK and no title.
     */
    public static void showMessage(Context context, String message) {
        showMessageWithTitle(context, null, message);
    }

    /**
     * A null title shows the message alone.
     */
    public static void showMessageWithTitle(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) builder.setTitle(title);
        builder.setMessage(message);
        // OK has no listener, so it only closes the dialog.
        builder.setPositiveButton(R.string.ok, null);
        show(context, builder);
    }

    /**
     * Yes runs the listener; No only closes the dialog.
     */
    public static void confirm(Context context, String question, DialogInterface.OnClickListener yesListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(question);
        builder.setPositiveButton(R.string.yes, yesListener);
        builder.setNegativeButton(R.string.no, null);
        show(context, builder);
    }

    private static void show(Context context, AlertDialog.Builder builder) {
        // show() creates and shows the dialog in one step and returns it for styling.
        AlertDialog dialog = builder.show();
        // Styling needs the shown dialog, since its views exist only after show.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).styleDialog(dialog);
        }
    }
}
