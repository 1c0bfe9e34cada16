package us.cyvinia.dpd.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import us.cyvinia.dpd.R;
import us.cyvinia.dpd.adapters.OutputNPAlarmsAdapter;
import us.cyvinia.dpd.models.Configuration;
import us.cyvinia.dpd.models.NPAlarm;
import us.cyvinia.dpd.models.Output;
import us.cyvinia.dpd.models.ValidableModel;
import us.cyvinia.dpd.utils.Utils;
import us.cyvinia.dpd.widgets.HorizontalSpinnerWidget;

/**
 * Wizard step for the output with the "OUTPUT_ID" argument: its logic, and in an
 * OutputNpAlarmsListFragment which NP alarms it is associated with and the operators between them.
 */
public class OutputFormFragment extends WizardStepFragment implements OutputNPAlarmsAdapter.OutputNPAlarmsAdapterListener {

    private ViewHolder mHolder;
    private int mOutputId;
    /**
     * Bit masks as the list reports them; see Output.
     */
    private int mAssignments;
    private int mOperators;

    public OutputFormFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mOutputId = getArguments().getInt("OUTPUT_ID");

        mHolder = new ViewHolder(inflater.inflate(R.layout.fragment_output_form, null));
        Utils.initSpinner(getActivity(), mHolder.logicSpinner, Output.Logic.getOptions());

        return mHolder.itemView;
    }

    @Override
    public void setValues(Configuration configuration) {
        // Only logic, assignments and operators are copied, as when an output is read or loaded.
        Output built = (Output) buildItem();
        Output output = configuration.getOutputs().findById(mOutputId);
        output.setLogic(built.getLogic());
        output.setAssignments(built.getAssignments());
        output.setOperators(built.getOperators());
    }

    @Override
    public void fillInputFields(Configuration configuration) {
        Output output = configuration.getOutputs().findById(mOutputId);
        mAssignments = output.getAssignments();
        mOperators = output.getOperators();
        mHolder.logicSpinner.getSpinner().setSelection(Output.Logic.getOptions().getIndexByValue(output.getLogic()));

        // The list is rebuilt from the current NP alarms, and toggles a copy of the output, so the
        // configuration changes only in setValues.
        Bundle args = new Bundle();
        args.putParcelableArrayList(Configuration.NP_ALARMS, new ArrayList<NPAlarm>(configuration.getNpAlarms()));
        args.putParcelable(Output.OUTPUT, new Output(mOutputId, output.getLogic(), mAssignments, mOperators));

        OutputNpAlarmsListFragment fragment = new OutputNpAlarmsListFragment();
        fragment.setArguments(args);
        fragment.setListener(this);
        getChildFragmentManager().beginTransaction().replace(R.id.np_alarms_list, fragment).commit();
    }

    @Override
    public void setError(String keyField, String errorMsg) {
        // The logic spinner cannot show an error itself.
        switch (keyField) {
            case Output.Field.LOGIC:
                Utils.shortToast(getActivity(), errorMsg);
                break;
        }
    }

    @Override
    public void clearErrorsInputFields() {
        // setError only shows toasts, so no field keeps an error.
    }

    @Override
    public ValidableModel buildItem() {
        int logic = Output.Logic.getOptions().get(mHolder.logicSpinner.getSelectedItemPosition()).getValue();

        return new Output(mOutputId, logic, mAssignments, mOperators);
    }

    /* OutputNPAlarmsAdapterListener */
    @Override
    public void onAssignmentsChanged(int newAssignmentsValue) {
        mAssignments = newAssignmentsValue;
    }

    @Override
    public void onOperatorsChanged(int newOperatorsValue) {
        mOperators = newOperatorsValue;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        HorizontalSpinnerWidget logicSpinner;

        public ViewHolder(View itemView) {
            super(itemView);

            logicSpinner = (HorizontalSpinnerWidget) itemView.findViewById(R.id.logic_spinner);
        }
    }
}
