/*
 * Base class for the wizard steps. The host activity must implement WizardStepFragmentListener and
 * supplies the shared Configuration. On every resume, a step fills its fields from that
 * Configuration. validate clears old errors, builds a fresh item, validates it against the
 * Configuration, and hands each error to the subclass's setError. Subclasses write accepted values
 * back through setValues.
 */
package us.cyvinia.dpd.fragments;

import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import us.cyvinia.dpd.interfaces.Validable;
import us.cyvinia.dpd.models.Configuration;
import us.cyvinia.dpd.utils.Utils;
import us.cyvinia.dpd.widgets.HorizontalInputFieldWidget;

public abstract class WizardStepFragment extends Fragment {

    private WizardStepFragmentListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host is checked when the fragment attaches, so later listener calls cannot fail on a
        // wrong type. A host that does not implement the interface throws here.
        if (!(context instanceof WizardStepFragmentListener)) {
            throw new RuntimeException("The activity of a WizardStepFragment must implements the WizardStepFragmentListener interface");
        }
        listener = (WizardStepFragmentListener) context;
    }

    public abstract Validable buildItem();

    /**
     * A fresh item is built on each call, so the errors always reflect the current widget values.
     */
    protected HashMap<String, String> getErrors() {
        Validable item = buildItem();
        item.validate(listener.getConfiguration());
        return item.getErrors();
    }

    public abstract void setValues(Configuration configuration);

    public abstract void fillInputFields(Configuration configuration);

    public abstract void setError(String keyField, String errorMsg);

    public abstract void clearErrorsInputFields();

    /**
     * The method is final so the sequence of clearing, collecting and showing errors stays fixed.
     * It returns true only when the item reports no errors.
     */
    public final boolean validate() {
        clearErrorsInputFields();
        HashMap<String, String> errors = getErrors();

        if (errors.isEmpty()) {
            return true;
        } else {
            Utils.hideKeyboard(getActivity());
            Iterator<Map.Entry<String, String>> iterator = errors.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, String> error = iterator.next();
                setError(error.getKey(), error.getValue());
                // Each entry is removed after it is shown, which leaves the returned map empty.
                iterator.remove();
            }

            return false;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Refilling on every resume means that returning to this step shows any changes other
        // steps made to the Configuration.
        fillInputFields(listener.getConfiguration());
    }

    protected Configuration getConfiguration() {
        return listener.getConfiguration();
    }

    protected void setEditTextValue(HorizontalInputFieldWidget fieldTxt, int value) {
        StringBuilder builder = new StringBuilder("");

        // Negative ints mean unset. For example, -1 gives an empty field and 0 gives "0".
        if (value > -1) {
            builder.append(value + "");
        }

        fieldTxt.getEditText().setText(builder.toString());
    }

    protected void setFloatEditTextValue(HorizontalInputFieldWidget fieldTxt, float value) {
        StringBuilder builder = new StringBuilder("");

        // The float cutoff is -0.1f. For example, -0.05f shows "-0.05", while -0.1f or -1f gives
        // an empty field.
        if (value > -0.1f) {
            builder.append(value + "");
        }

        fieldTxt.getEditText().setText(builder.toString());
    }

    public interface WizardStepFragmentListener {
        Configuration getConfiguration();
    }
}
