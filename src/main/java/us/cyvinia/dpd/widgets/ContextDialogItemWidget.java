/*
 * A TextView used as an item in context dialogs.
 */
package us.cyvinia.dpd.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import us.cyvinia.dpd.R;

public class ContextDialogItemWidget extends TextView {

    public ContextDialogItemWidget(Context context) {
        this(context, null);
    }

    public ContextDialogItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflator.inflate(R.layout.widget_context_dialog_item, null);
        }
    }

}
