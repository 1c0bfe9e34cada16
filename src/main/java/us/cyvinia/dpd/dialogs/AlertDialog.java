/*
 * Builds a material-styled dialog whose body is the dialog_message layout with a single message
 * text view. Every constructor runs init first, which inflates that layout and installs it as
 * content, so setMessage can reach the text view. The longer constructors then set the title,
 * message and two actions, and make the dialog non-cancelable.
 */
package us.cyvinia.dpd.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.rey.material.widget.TextView;

import us.cyvinia.dpd.R;

/**
 * Creates a simple alert dialog with a title, a message,
 * a positive and a negative action.
 */

public class AlertDialog extends com.rey.material.app.Dialog {

    /**
     * init sets this in every constructor, so it is non-null once construction finishes.
     */
    private ViewHolder mHolder;

    public AlertDialog(Context context) {
        super (context);
        init(context);
    }

    public AlertDialog(Context context,
                       @StringRes int titleId,
                       @StringRes int messageId,
                       @StringRes int positiveActionTextId,
                       final View.OnClickListener positiveActionListener) {
        super (context);
        init(context);


        setTitle(titleId);
        setMessage(messageId);
        setCancelable(false);

        positiveAction(positiveActionTextId);
        // The caller's listener runs first and then the dialog dismisses itself; a null listener
        // just dismisses.
        positiveActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(positiveActionListener != null)
                    positiveActionListener.onClick(v);
                dismiss();
            }
        });

        // Cancel uses the platform's cancel string and only closes the dialog unless the
        // six-argument constructor replaces this listener.
        negativeAction(android.R.string.cancel);
        negativeActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public AlertDialog(Context context,
                       @StringRes int titleId,
                       @StringRes int messageId,
                       @StringRes int positiveActionTextId,
                       final View.OnClickListener positiveActionListener,
                       final View.OnClickListener negativeActionListener) {
        this(context, titleId, messageId, positiveActionTextId, positiveActionListener);
        // This replaces the negative listener from the chained constructor and dismisses before
        // calling the caller's listener, the reverse of the positive action's order.
        negativeActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                if(negativeActionListener != null)
                    negativeActionListener.onClick(v);
            }
        });
    }

    private void init(Context context) {
        mHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.dialog_message, null));

        setContentView(mHolder.itemView);
    }

    public void setMessage(int resId) {
        mHolder.messageTxt.setText(getContext().getString(resId));
    }

    public void setMessage(String message) {
        mHolder.messageTxt.setText(message);
    }

    /**
     * RecyclerView.ViewHolder only keeps the inflated root in itemView next to the message view
     * found in it.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView messageTxt;

        public ViewHolder(View root) {
            super(root);

            messageTxt = root.findViewById(R.id.message_txt);
        }
    }
}
