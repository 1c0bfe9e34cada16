/*
 * Shows a full-width context menu with edit and delete actions for one alarm grid item and reports
 * the chosen action, with the item's index, to a listener. The constructor only creates the
 * platform dialog. show then removes the title, builds the content and displays it, in that order
 * because the no-title feature must be requested before content is set. Delete is offered only
 * when the alarm list finds an alarm for that index.
 */
package us.cyvinia.dpd.dialogs;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import us.cyvinia.dpd.R;
import us.cyvinia.dpd.models.NPAlarm;
import us.cyvinia.dpd.utils.ValidableList;

public class NpAlarmItemGridContextDialog {
    Context mContext;
    NpAlarmItemGridContextDialogListener mListener;
    android.app.Dialog mDialog;
    /**
     * Both listener callbacks receive this value unchanged, and it also serves as the id for the
     * delete lookup.
     */
    private int index;
    private ValidableList<NPAlarm> npAlarms;

    public NpAlarmItemGridContextDialog(final Context context,
                                        int index,
                                        ValidableList<NPAlarm> npAlarms,
                                        final NpAlarmItemGridContextDialogListener listener){

        this.mContext = context;
        this.mListener = listener;
        this.index = index;
        this.npAlarms = npAlarms;
        mDialog = new android.app.Dialog(mContext);
    }

    private void buildDialog(){
        mDialog.setContentView(R.layout.dialog_np_alarm_item_grid);

        TextView editAction = mDialog.findViewById(R.id.edit);
        TextView deleteAction = mDialog.findViewById(R.id.delete_alarm_configuration);

        editAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onContextEditClicked(index);
                mDialog.dismiss();
            }
        });

        // A null from findById hides delete and attaches no listener to it.
        if (npAlarms.findById(index) != null){
            deleteAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onContextDeleteClicked(index);
                    mDialog.dismiss();
                }
            });

            deleteAction.setVisibility(View.VISIBLE);
        } else {
            deleteAction.setVisibility(View.GONE);
        }


        setFullWidth(mDialog);
    }

    /**
     * Call this once per instance, because a second call would request the window feature after
     * content exists, which the platform rejects.
     */
    public void show(){
        hideTitle();
        buildDialog();
        mDialog.show();
    }

    public void hideTitle(){
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Copies the window's current attributes and overrides only the size, so the dialog spans the
     * full width and wraps its content height.
     */
    private void setFullWidth(android.app.Dialog dialog){
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(layoutParams);
    }

    public interface NpAlarmItemGridContextDialogListener{

        void onContextDeleteClicked(int index);

        void onContextEditClicked(int index);
    }
}
