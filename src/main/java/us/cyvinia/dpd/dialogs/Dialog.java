/*
 * Shows a yes/no confirmation whose title is the are-you-sure string plus a question mark and
 * whose message is parsed as HTML; only yes calls the given listener, and no just closes the
 * dialog.
 */
package us.cyvinia.dpd.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;

import us.cyvinia.dpd.R;

public class Dialog {

    public static void confirm(Context context, String message, DialogInterface.OnClickListener onPositiveClickListener){
        new androidx.appcompat.app.AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.are_you_sure) + "?")
                .setMessage(Html.fromHtml(message))
                .setPositiveButton(android.R.string.yes, onPositiveClickListener)
                .setNegativeButton(android.R.string.no, null)
                .show();
    }
}
