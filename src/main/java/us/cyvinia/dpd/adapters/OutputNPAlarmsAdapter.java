/*
 * Shows the alarms for one Output, lets the user check which alarms are associated with it, and
 * shows an operator toggle between each associated alarm and the next associated alarm below it.
 * Association and operator state are read from and written to the shared Output, keyed by alarm
 * id. After each change the listener receives Output's combined assignments or operators value. A
 * click flips the assignment and rebinds that row. It also rebinds the nearest associated row
 * above, because that row's toggle visibility and shown operator depend on which rows below it are
 * associated.
 */
package us.cyvinia.dpd.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cyvinia.us.androidtoggleswitch.widgets.BaseToggleSwitch;
import cyvinia.us.androidtoggleswitch.widgets.ToggleSwitch;

import java.util.ArrayList;

import us.cyvinia.dpd.R;
import us.cyvinia.dpd.models.NPAlarm;
import us.cyvinia.dpd.models.Output;
import us.cyvinia.dpd.utils.DLog;
import us.cyvinia.dpd.utils.IntMapped;
import us.cyvinia.dpd.utils.Utils;

public class OutputNPAlarmsAdapter extends BaseAdapter<OutputNPAlarmsAdapter.ViewHolder> {
    /**
     * Operator choices shared by every row; a toggle position is an index into these options, and
     * each option carries the int value that Output stores.
     */
    private static final IntMapped.IntMappedList OPERATOR_OPTIONS = Output.Operator.getOptions();
    private static final ArrayList<String> OPERATOR_LABELS = (ArrayList<String>) OPERATOR_OPTIONS.getLabels();
    /**
     * Same list passed to the base class; positions index into it to get alarm ids.
     */
    private ArrayList<NPAlarm> mList;
    private OutputNPAlarmsAdapterListener mListener;
    private Context context;
    /**
     * Shared model holding assignments and operators keyed by alarm id; this adapter writes to it
     * directly.
     */
    private Output mOutput;

    public OutputNPAlarmsAdapter(Context context, ArrayList<NPAlarm> list, Output output) {
        super(list);
        mList = list;
        this.context = context;
        mOutput = output;

    }

    public void setListener(OutputNPAlarmsAdapterListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.item_output_np_alarm, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int cPosition) {
        final NPAlarm alarm = (NPAlarm) getList().get(cPosition);

        // ---- VARIABLES -----
        final boolean isAssociated = isAssociated(alarm);

        // ---- TEXT FILLING -----
        holder.alarmNumberTxt.setText(alarm.getNumberTxt());
        holder.alarmRuleTxt.setText(alarm.getRuleText());

        // ----- ALARM ASSIGNMENT -------
        if (isAssociated) {
            // Associated rows get the active icon, full opacity and a white background; any other
            // row is dimmed to half opacity on a light gray background.
            holder.alarmIcon.setImageResource(R.drawable.ic_alarm_active);
            holder.alarmContainer.setAlpha(1f);
            holder.alarmContainer.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
            holder.associateChk.setChecked(true);
        } else {
            holder.alarmIcon.setImageResource(R.drawable.ic_alarm_inactive);
            holder.alarmContainer.setAlpha(0.5f);
            holder.alarmContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_text_light));
            holder.associateChk.setChecked(false);
        }

        // -------- OPERATOR --------
        if (isAssociated && hasAssociatedSuccessor(cPosition)) {
            // The operator joins this row to the next associated row, so it shows only when this
            // row and some row below it are both associated; with rows 0 and 2 associated, only
            // row 0 shows it.
            holder.operatorContainer.setVisibility(View.VISIBLE);
        } else {
            holder.operatorContainer.setVisibility(View.GONE);
        }

        // Both click paths use the isAssociated captured at bind time; the rebind that follows
        // captures the new state, so a second click flips it back.
        holder.alarmContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap landed on the container, not the CheckBox, so its check is flipped here;
                // in the CheckBox listener below, the widget has already flipped itself.
                holder.associateChk.setChecked(!isAssociated);
                onAssignmentChange(!isAssociated, cPosition, holder);
            }
        });

        holder.associateChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAssignmentChange(!isAssociated, cPosition, holder);
            }
        });

        // The last row never has a successor, so its switch gets no labels, position or listener.
        if (!isLast(cPosition)) {
            holder.operatorTS.setLabels(OPERATOR_LABELS);
            NPAlarm follower = getAssociatedSuccessor(cPosition);
            int optionIndex;

            // The operator is stored under the id of the nearest associated successor; with none,
            // the row's own id is read so the switch still shows a position.
            if (follower != null) {
                optionIndex = OPERATOR_OPTIONS.getIndexByValue(mOutput.getOperator(follower.getId()));
            } else {
                optionIndex = OPERATOR_OPTIONS.getIndexByValue(mOutput.getOperator(alarm.getId()));
            }

            holder.operatorTS.setCheckedTogglePosition(optionIndex);
            holder.operatorTS.setOnToggleSwitchChangeListener(new BaseToggleSwitch.OnToggleSwitchChangeListener() {
                @Override
                public void onToggleSwitchChangeListener(int pos, boolean isChecked) {
                    // isShown is false while operatorContainer is GONE, so events from a hidden
                    // switch write no operator.
                    if (holder.operatorTS.isShown()) {
                        int operator = OPERATOR_OPTIONS.get(pos).getValue();
                        // Same target as when binding: the successor's id if there is one, else
                        // this row's id; with rows 0 and 2 associated, a change on row 0 is
                        // written under row 2's id.
                        int alarmId = mList.get(cPosition).getId();
                        NPAlarm alarm = getAssociatedSuccessor(cPosition);

                        if (alarm != null) alarmId = alarm.getId();

                        mOutput.setOperatorNoDecrement(alarmId, operator);

                        if (mListener != null) {
                            mListener.onOperatorsChanged(mOutput.getOperators());
                        }
                    }
                }
            });
        }
    }

    /**
     * Flips the alarm in Output, then rebinds this row and its nearest associated predecessor.
     * With rows 0 and 2 associated, associating row 3 rebinds rows 3 and 2. Row 2 now shows a
     * toggle because it has gained an associated successor. The isAssociated argument is the state
     * before the flip and only feeds the log.
     */
    private void onAssignmentChange(boolean isAssociated, int cPosition, ViewHolder holder) {
        // change the alarm assignment value in Output
        toggleAssigment(mList.get(cPosition));
        // update view & see if operator visibility should be updated as well
        updateView(cPosition);

        // get the nearest assigned preceding alarm
        int predecessorPosition = getAssociatedPredecessorPosition(cPosition);
        DLog.w("ASS", "CHANGE: " + cPosition + "," +
                " associated = " + isAssociated + ", hasAssociatedSuccessor: " + hasAssociatedSuccessor(cPosition) +
                ", associatedPredecessor: " + predecessorPosition
                + ", assignments: " + Utils.printIntArr(mOutput.getAssignmentsArray()));
        // if found nearest preceding assigned alarm, update its operator toggle: its visibility,
        // and the operator it shows, which is stored under its nearest assigned successor
        if (predecessorPosition > -1) {
            updateView(predecessorPosition);
        }
    }

    private boolean isLast(int cPosition) {
        return getList().size() - 1 == cPosition;
    }

    @Override
    public int getItemCount() {
        return getList().size();
    }

    /**
     * Output performs the flip; the listener then receives the whole assignments value as one int.
     */
    private void toggleAssigment(NPAlarm alarm) {
        mOutput.toggleAssignment(alarm.getId());

        if (mListener != null) mListener.onAssignmentsChanged(mOutput.getAssignments());
    }

    // --------- PRIVATE METHODS ----------
    private void updateView(int cPosition) {
        notifyItemChanged(cPosition);
    }

    private boolean isAssociated(NPAlarm alarm) {
        // Only ASSOCIATED counts as assigned; any other value reads as unassigned.
        return mOutput.getAssignment(alarm.getId()) == Output.Assignment.ASSOCIATED;
    }

    // returns first (nearest) preceding associated alarm
    // if none found, -1
    private int getAssociatedPredecessorPosition(int cPosition) {
        // Row 0 has nothing above it; otherwise the scan runs upward from the row just above.
        if (cPosition == 0) return -1;

        for (int i = cPosition - 1; i >= 0; i--) {
            int alarmId = mList.get(i).getId();

            if (mOutput.getAssignment(alarmId) == Output.Assignment.ASSOCIATED) {
                return i;
            }
        }

        return -1;
    }

    private boolean hasAssociatedSuccessor(int cPosition) {
        if (isLast(cPosition)) return false;

        // Scans down and stops at the first associated row; every bind runs this scan and the
        // successor lookup, so cost grows with the rows below.
        for (int i = cPosition + 1; i < getList().size(); i++) {
            int alarmId = mList.get(i).getId();

            if (mOutput.getAssignment(alarmId) == Output.Assignment.ASSOCIATED) {
                return true;
            }
        }

        return false;
    }

    // returns first (nearest) associated successor, or null if none found
    private NPAlarm getAssociatedSuccessor(int cPosition) {
        if (isLast(cPosition)) return null;

        for (int i = cPosition + 1; i < getList().size(); i++) {
            int alarmId = mList.get(i).getId();

            if (mOutput.getAssignment(alarmId) == Output.Assignment.ASSOCIATED) {
                return mList.get(i);
            }
        }

        return null;
    }

    /**
     * Receives Output's combined assignments or operators value, each as one int, after a change
     * made here.
     */
    public interface OutputNPAlarmsAdapterListener {
        void onAssignmentsChanged(int newAssignmentsValue);
        void onOperatorsChanged(int newOperatorsValue);
    }

    // region ViewHolder
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView alarmIcon;
        TextView alarmNumberTxt;
        TextView alarmRuleTxt;
        CheckBox associateChk;
        RelativeLayout alarmContainer;
        ToggleSwitch operatorTS;
        FrameLayout operatorContainer;

        public ViewHolder(View itemView) {
            super(itemView);

            // Views are looked up once per holder and reused each time RecyclerView rebinds it.
            alarmIcon = itemView.findViewById(R.id.alarm_icon);
            alarmNumberTxt = itemView.findViewById(R.id.alarm_number);
            alarmRuleTxt = itemView.findViewById(R.id.alarm_rule);
            associateChk = itemView.findViewById(R.id.associate);
            alarmContainer = itemView.findViewById(R.id.alarm_container);
            operatorTS = itemView.findViewById(R.id.operator);
            operatorContainer = itemView.findViewById(R.id.operatorContainer);
        }
    }
    // endregion ViewHolder
}
