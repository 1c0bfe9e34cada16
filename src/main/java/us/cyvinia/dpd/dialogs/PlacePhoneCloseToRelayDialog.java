/*
 * Runs one modal dialog that guides the user through NFC exchanges with a relay: a prompt to hold
 * the phone near it, the relay header with action buttons, the result of applying a configuration
 * or a lock, or four-digit password entry. The hosting Context must implement the nested listener
 * interface, which does the actual I/O. Each prepareFor method hides the prompt, sets view
 * visibilities, button labels and click listeners; most buttons that start NFC work first call
 * prepareForNFCIO to return to the prompt and then notify the listener. The caller moves the
 * dialog between states by calling these methods as NFC results arrive.
 */
package us.cyvinia.dpd.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rey.material.app.Dialog;

import us.cyvinia.dpd.R;
import us.cyvinia.dpd.gavazzi.Parameters;
import us.cyvinia.dpd.utils.Preferences;
import us.cyvinia.dpd.utils.Utils;

public class PlacePhoneCloseToRelayDialog extends Dialog {

    /**
     * Created once in the constructor; every state method reuses the same views and only toggles
     * visibility and text.
     */
    private ViewHolder mHolder;
    /**
     * Taken from the Context passed to the constructor, so the dialog holds the hosting component
     * for its lifetime.
     */
    private PlacePhoneCloseToRelayDialogListener mListener;

    /**
     * Callbacks into the host; the dialog never performs NFC I/O itself and only requests it
     * through these methods.
     */
    public interface PlacePhoneCloseToRelayDialogListener {

        public void onApplyConfigurationDialogRequest();

        public void onReApplyConfigurationRequest();

        public void onReadConfigurationDialogRequest();

        public void onReadRealtimeDialogRequest();

        public void onReadHeaderDialogRequest();

        public void onBackPressedOnPlacePhoneDialog();

        public void onUnlockDialogRequest(Integer password);

        public void onUnlockAndApplyDialogRequest(Integer password);

        public void onLockDialogRequest(Integer password);
    }

    public PlacePhoneCloseToRelayDialog(Context context) {
        super(context);

        // A Context that does not implement the listener fails fast here instead of later with a
        // null listener on the first click.
        if (context instanceof PlacePhoneCloseToRelayDialogListener) {
            mListener = (PlacePhoneCloseToRelayDialogListener) context;
        } else {
            throw new RuntimeException("The activity of a PlacePhoneCloseToRelayDialog must implements its interface");
        }

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated without a parent, then set as the whole dialog content.
        mHolder = new ViewHolder(layoutInflater.inflate(R.layout.dialog_place_phone_close_to_relay, null));
        setContentView(mHolder.itemView);
        // Touches outside are ignored so the user leaves only through the buttons or the back key.
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed and reported to the listener before dismissing, so the host can
                // stop waiting for a tag; other keys return false and keep their default handling.
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    mListener.onBackPressedOnPlacePhoneDialog();
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        // The dialog starts in the prompt state, with no buttons, waiting for the host to report a
        // tag.
        prepareForNFCIO();
    }

    /**
     * Shown after a header read before applying a configuration; the text is the localized
     * model-id label, a colon and a space, then the model id, with the serial number on its own
     * line.
     */
    public void prepareForHeaderRead(Parameters.Header header) {
        hideRequestPlacePhoneCloseToRelay();

        mHolder.modelIdTxt.setText(
                getContext().getString(R.string.configuration_model_id)
                        + ": "
                        + header.getModelId()
        );
        mHolder.serialNumberTxt.setText(header.getSerialNumber());
        mHolder.checkRelayLabelTxt.setVisibility(View.VISIBLE);
        mHolder.modelIdTxt.setVisibility(View.VISIBLE);
        mHolder.serialNumberTxt.setVisibility(View.VISIBLE);
        // Password views are hidden explicitly because an earlier password state may have left
        // them visible.
        mHolder.lock_img.setVisibility(View.GONE);
        mHolder.password.setVisibility(View.GONE);
        mHolder.insertpass.setVisibility(View.GONE);
        positiveAction(R.string.actions_apply);
        negativeAction(R.string.actions_change_relay);
        // Apply returns to the prompt first so the user holds the phone to the relay while the
        // host writes.
        positiveActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareForNFCIO();
                mListener.onApplyConfigurationDialogRequest();
            }
        });
        // "Change relay" restarts at a header read so a different relay can be picked.
        negativeActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareForNFCIO();
                mListener.onReadHeaderDialogRequest();
            }
        });
    }

    /**
     * Same layout as the header state, but the positive button asks the host to load the relay's
     * configuration.
     */
    public void prepareForConfigurationRead(final Parameters.Header header) {
        hideRequestPlacePhoneCloseToRelay();

        mHolder.modelIdTxt.setText(
                getContext().getString(R.string.configuration_model_id)
                        + ": "
                        + header.getModelId()
        );
        mHolder.serialNumberTxt.setText(header.getSerialNumber());
        mHolder.checkRelayLabelTxt.setVisibility(View.VISIBLE);
        mHolder.modelIdTxt.setVisibility(View.VISIBLE);
        mHolder.serialNumberTxt.setVisibility(View.VISIBLE);
        mHolder.lock_img.setVisibility(View.GONE);
        mHolder.password.setVisibility(View.GONE);
        mHolder.insertpass.setVisibility(View.GONE);
        positiveAction(R.string.actions_load);
        negativeAction(R.string.actions_change_relay);
        positiveActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareForNFCIO();
                mListener.onReadConfigurationDialogRequest();
            }
        });
        negativeActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareForNFCIO();
                mListener.onReadHeaderDialogRequest();
            }
        });
    }

    /**
     * Same layout again, with the positive button requesting a realtime read.
     */
    public void prepareForRealtimeRead(final Parameters.Header header) {
        hideRequestPlacePhoneCloseToRelay();

        mHolder.modelIdTxt.setText(
                getContext().getString(R.string.configuration_model_id)
                        + ": "
                        + header.getModelId()
        );
        mHolder.serialNumberTxt.setText(header.getSerialNumber());
        mHolder.checkRelayLabelTxt.setVisibility(View.VISIBLE);
        mHolder.modelIdTxt.setVisibility(View.VISIBLE);
        mHolder.serialNumberTxt.setVisibility(View.VISIBLE);
        mHolder.lock_img.setVisibility(View.GONE);
        mHolder.password.setVisibility(View.GONE);
        mHolder.insertpass.setVisibility(View.GONE);
        positiveAction(R.string.actions_real_time);
        negativeAction(R.string.actions_change_relay);
        positiveActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareForNFCIO();
                mListener.onReadRealtimeDialogRequest();
            }
        });
        negativeActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareForNFCIO();
                mListener.onReadHeaderDialogRequest();
            }
        });
    }

    /**
     * Result screen after a write; renew decides whether a second relay can get the same
     * configuration.
     */
    public void prepareForOnConfigurationApplied(boolean renew) {

        hideRequestPlacePhoneCloseToRelay();

        mHolder.doneImg.setVisibility(View.VISIBLE);
        mHolder.configurationAppliedTxt.setVisibility(View.VISIBLE);
        mHolder.lock_img.setVisibility(View.GONE);
        mHolder.insertpass.setVisibility(View.GONE);
        mHolder.password.setVisibility(View.GONE);

        if (renew) {
            positiveAction(R.string.actions_apply_again);
            positiveActionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With the serial-number popup preference off, the reapply is requested
                    // straight away with no prompt; with it on, the flow goes back to a header
                    // read so the next relay is shown before writing.
                    if (!Preferences.getBoolean("action_showSerialNumberPopup")) {
                        mListener.onReApplyConfigurationRequest();
                    } else {
                        prepareForNFCIO();
                        mListener.onReadHeaderDialogRequest();
                    }
                }
            });
        } else {
            // A null label clears the positive button when reapplying is not offered.
            positiveAction(null);
        }

        negativeAction(R.string.done);
        // Done only dismisses; the listener is not notified.
        negativeActionClickListener(buildDismissOnClickListener());
    }

    /**
     * Success screen for a password change, reusing the done image with the lock-applied text.
     */
    public void prepareForOnChangePasswordCorrect() {
        hideRequestPlacePhoneCloseToRelay();

        mHolder.doneImg.setVisibility(View.VISIBLE);
        mHolder.lockAppliedTxt.setVisibility(View.VISIBLE);
        mHolder.lock_img.setVisibility(View.GONE);
        mHolder.insertpass.setVisibility(View.GONE);
        mHolder.password.setVisibility(View.GONE);

        positiveAction(null);
        negativeAction(R.string.done);
        positiveActionClickListener(buildDismissOnClickListener());
    }

    /**
     * Asks for the password of a locked relay; a correct entry leads to unlock followed by apply.
     */
    public void prepareForInsertPassword(final Parameters.Header header) {
        hideRequestPlacePhoneCloseToRelay();

        mHolder.lock_img.setVisibility(View.VISIBLE);
        mHolder.lock_img.setImageResource(R.drawable.ic_lock_icon);
        mHolder.insertpass.setVisibility(View.VISIBLE);
        mHolder.password.setVisibility(View.VISIBLE);

        positiveAction(R.string.actions_control_password);
        negativeAction(android.R.string.cancel);
        positiveActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exactly four characters are required; shorter or longer input keeps the dialog
                // in place and shows a toast.
                if (mHolder.password.getText().length() == 4) {

                    // The text becomes an Integer, so leading zeros are lost: "0042" is sent as
                    // 42.
                    Integer password = Integer.parseInt(mHolder.password.getText().toString());
                    prepareForNFCIO();
                    mListener.onUnlockAndApplyDialogRequest(password);
                } else {
                    Utils.shortToast(getContext(), R.string.wrong_password_length);
                }
            }
        });
        negativeActionClickListener(buildDismissOnClickListener());
    }
    /**
     * Same entry layout, but the password is used to lock the relay.
     */
    public void prepareForLockDevice(final Parameters.Header header) {
        hideRequestPlacePhoneCloseToRelay();

        mHolder.lock_img.setVisibility(View.VISIBLE);
        mHolder.lock_img.setImageResource(R.drawable.ic_lock_icon);
        mHolder.insertpass.setVisibility(View.VISIBLE);
        mHolder.password.setVisibility(View.VISIBLE);


        positiveAction(R.string.actions_lock_password);

        negativeAction(android.R.string.cancel);
        positiveActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same four-character check as the unlock-and-apply entry.
                if (mHolder.password.getText().length() == 4) {

                    Integer password = Integer.parseInt(mHolder.password.getText().toString());
                    prepareForNFCIO();
                    mListener.onLockDialogRequest(password);
                } else {
                    Utils.shortToast(getContext(), R.string.wrong_password_length);
                }
            }
        });
        negativeActionClickListener(buildDismissOnClickListener());
    }

    /**
     * Same entry layout, used to unlock only, without applying a configuration.
     */
    public void prepareForUnlockDevice(final Parameters.Header header) {
        hideRequestPlacePhoneCloseToRelay();

        mHolder.lock_img.setVisibility(View.VISIBLE);
        mHolder.lock_img.setImageResource(R.drawable.ic_lock_icon);
        mHolder.insertpass.setVisibility(View.VISIBLE);
        mHolder.password.setVisibility(View.VISIBLE);


        positiveAction(R.string.actions_control_password);

        negativeAction(android.R.string.cancel);
        positiveActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHolder.password.getText().length() == 4) {

                    Integer password = Integer.parseInt(mHolder.password.getText().toString());
                    prepareForNFCIO();
                    mListener.onUnlockDialogRequest(password);
                } else {
                    Utils.shortToast(getContext(), R.string.wrong_password_length);
                }
            }
        });
        negativeActionClickListener(buildDismissOnClickListener());
    }
    /**
     * Shared by the cancel and done buttons; dismissing does not call the listener.
     */
    private View.OnClickListener buildDismissOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
    }

    /**
     * Prompt state shown whenever the host is waiting for a tag: only the place-phone image and
     * text stay visible.
     */
    public void prepareForNFCIO() {
        mHolder.placePhoneImg.setVisibility(View.VISIBLE);
        mHolder.placePhoneTxt.setVisibility(View.VISIBLE);

        // All three buttons are cleared so the user cannot start a second request while one is
        // waiting.
        positiveAction(null);
        negativeAction(null);
        neutralAction(null);

        // Every result, header and password view is hidden, so any earlier state can lead here
        // without leftovers.
        mHolder.doneImg.setVisibility(View.GONE);
        mHolder.configurationAppliedTxt.setVisibility(View.GONE);
        mHolder.lockAppliedTxt.setVisibility(View.GONE);
        mHolder.checkRelayLabelTxt.setVisibility(View.GONE);
        mHolder.serialNumberTxt.setVisibility(View.GONE);
        mHolder.modelIdTxt.setVisibility(View.GONE);
        mHolder.lock_img.setVisibility(View.GONE);
        mHolder.insertpass.setVisibility(View.GONE);
        mHolder.password.setVisibility(View.GONE);
    }

    /**
     * Called first by each result or input state; those states then show only the views they need.
     */
    private void hideRequestPlacePhoneCloseToRelay() {
        mHolder.placePhoneImg.setVisibility(View.GONE);
        mHolder.placePhoneTxt.setVisibility(View.GONE);
    }

    /**
     * Extends the RecyclerView holder only to keep the inflated root as itemView; it is never
     * bound by a RecyclerView here.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView doneImg;
        TextView placePhoneTxt;
        ImageView placePhoneImg;

        TextView configurationAppliedTxt;

        TextView lockAppliedTxt;

        TextView checkRelayLabelTxt;
        TextView modelIdTxt;
        TextView serialNumberTxt;

        ImageView lock_img;
        TextView insertpass;
        EditText password;

        /**
         * Looks up every view once by id; a layout without one of these ids leaves that field
         * null.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            doneImg = (ImageView) itemView.findViewById(R.id.done_img);
            placePhoneTxt = (TextView) itemView.findViewById(R.id.place_phone_txt);
            placePhoneImg = (ImageView) itemView.findViewById(R.id.place_phone_img);

            configurationAppliedTxt = (TextView) itemView.findViewById(R.id.configuration_applied_txt);
            lockAppliedTxt = (TextView) itemView.findViewById(R.id.lock_applied_txt);

            checkRelayLabelTxt = (TextView) itemView.findViewById(R.id.check_relay_label);
            modelIdTxt = (TextView) itemView.findViewById(R.id.model_id_txt);
            serialNumberTxt = (TextView) itemView.findViewById(R.id.serial_number_txt);

            lock_img = (ImageView) itemView.findViewById(R.id.lock_img);
            insertpass = (TextView) itemView.findViewById(R.id.insertpass);
            password = (EditText) itemView.findViewById(R.id.pass);

        }
    }
}
