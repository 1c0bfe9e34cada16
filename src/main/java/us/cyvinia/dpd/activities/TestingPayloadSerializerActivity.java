/*
 * Shows a Configuration from the launching intent as a table of labelled values, each paired with
 * the size of its Field in the supported model. It then serializes the configuration and shows the
 * bytes in a fragment. onCreate builds the table in a fixed order: grid type, each non-priority
 * alarm, the priority alarm, then each output, with a divider before each group. Each add method
 * inflates one row layout and appends it to the TableLayout held by mHolder. Last, the payload is
 * deserialized by the same model and both configurations are logged so the round trip can be
 * compared.
 */
package us.cyvinia.dpd.activities;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import us.cyvinia.dpd.R;
import us.cyvinia.dpd.fragments.MemoryTableValuesFragment;
import us.cyvinia.dpd.gavazzi.Field;
import us.cyvinia.dpd.gavazzi.FieldBlock;
import us.cyvinia.dpd.gavazzi.SupportedModel;
import us.cyvinia.dpd.models.Configuration;
import us.cyvinia.dpd.models.NPAlarm;
import us.cyvinia.dpd.models.Network;
import us.cyvinia.dpd.models.Output;
import us.cyvinia.dpd.models.PAlarm;
import us.cyvinia.dpd.utils.DLog;

public class TestingPayloadSerializerActivity extends SimpleActivity{
    private ViewHolder mHolder;
    private LayoutInflater mInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mInflater = LayoutInflater.from(this);

        // The launching intent must carry a Configuration under Configuration.CONFIGURATION; every
        // row below is built from it.
        Configuration configuration = getIntent().getExtras().getParcelable(Configuration.CONFIGURATION);
        DLog.w("PAYLOAD", configuration.toString());

        // The model supplies the field blocks whose Field entries give each value's size. The
        // names passed to findFieldByName must match the model's fields, since getSize is called
        // on each result.
        SupportedModel model = configuration.getSupportedModel();

        addDivider("Grid Type");

        Network network = configuration.getNetwork();
        FieldBlock networkModelBlock = model.getNetwork();
        Field lineTypeField = networkModelBlock.findFieldByName("lineType");
        Field lineVoltageField = networkModelBlock.findFieldByName("lineVoltage");

        addRow(R.string.line_type,
                network.getLineType(),
                lineTypeField,
                R.string.line_voltage,
                network.getLineVoltage(),
                lineVoltageField
        );

        // These fields are looked up once because the same block describes every non-priority
        // alarm. Each alarm then gets a divider numbered from 1 and three two-value rows, so with
        // two alarms the headings read "Non Priority Alarm 1" and "Non Priority Alarm 2".
        FieldBlock npAlarmModelBlock = model.getNpAlarms();

        Field npAlarmAlarmMeasure = npAlarmModelBlock.findFieldByName("measure");
        Field npAlarmAlarmLogic = npAlarmModelBlock.findFieldByName("logic");
        Field npAlarmAlarmThreshold = npAlarmModelBlock.findFieldByName("threshold");
        Field npAlarmAlarmHysteresis = npAlarmModelBlock.findFieldByName("hysteresis");
        Field npAlarmAlarmDelayOn = npAlarmModelBlock.findFieldByName("delayOn");
        Field npAlarmAlarmDelayOff = npAlarmModelBlock.findFieldByName("delayOff");

        for(int index = 0 ; index < configuration.getNpAlarms().size() ; index++){
            addDivider("Non Priority Alarm " + (index + 1));

            NPAlarm npAlarm = configuration.getNpAlarms().get(index);

            addRow(R.string.np_alarm_measure, npAlarm.getMeasure(), npAlarmAlarmMeasure,
                    R.string.form_logic, npAlarm.getLogic(), npAlarmAlarmLogic);
            addRow(R.string.np_alarm_threshold, npAlarm.getThreshold(), npAlarmAlarmThreshold,
                    R.string.np_alarm_hysteresis, npAlarm.getHysteresis(), npAlarmAlarmHysteresis);
            addRow(R.string.np_alarm_delay_on, npAlarm.getDelayOn(), npAlarmAlarmDelayOn,
                    R.string.np_alarm_delay_off, npAlarm.getDelayOff(), npAlarmAlarmDelayOff);
        }

        addDivider("Priority Alarm");

        PAlarm pAlarm = configuration.getpAlarm();
        FieldBlock pAlarmModelBlock = model.getpAlarm();

        Field pAlarmPhaseLossThreshold = pAlarmModelBlock.findFieldByName("phaseLossThreshold");
        Field pAlarmNeutralLossThreshold = pAlarmModelBlock.findFieldByName("neutralLossThreshold");

        addRow(R.string.p_alarm_field_phase_loss,
                pAlarm.getPhaseLossThreshold(),
                pAlarmPhaseLossThreshold,
                R.string.p_alarm_field_neutral_loss,
                pAlarm.getNeutralLossThreshold(),
                pAlarmNeutralLossThreshold
        );

        // Same pattern for outputs. The block's logic field feeds a one-field row placed after
        // each output's assignments and operators row.
        FieldBlock outputModelBlock = model.getOutputs();

        Field outputOutputAssignment = outputModelBlock.findFieldByName("assignments");
        Field outputOperator = outputModelBlock.findFieldByName("operators");
        Field outputAlarmState = outputModelBlock.findFieldByName("logic");

        for(int index = 0 ; index < configuration.getOutputs().size() ; index++){
            addDivider("Output " + (index + 1));

            Output output = configuration.getOutputs().get(index);

            addRow(R.string.outputs_assignments, output.getAssignments(), outputOutputAssignment,
                    R.string.outputs_operators, output.getOperators(), outputOperator);
            addRow(R.string.form_logic, output.getLogic(), outputAlarmState);
        }

        // Serialized once here; the same bytes feed both the fragment and the round-trip check
        // below.
        final byte[] payload = configuration.toPayload();

        // The fragment manager takes only public static fragment classes, so the payload goes in
        // the arguments.
        MemoryTableValuesFragment fr = new PayloadFragment();
        Bundle arguments = new Bundle();
        arguments.putByteArray(PayloadFragment.PAYLOAD, payload);
        fr.setArguments(arguments);

        getSupportFragmentManager().beginTransaction().replace(R.id.content, fr).commit();

        // deSerialize must read back what toPayload wrote. Nothing is compared in code, so only
        // the two logged strings show whether the round trip matches.
        Configuration deSerializedConfiguration = configuration.getSupportedModel().deSerialize(payload);

        DLog.w("DESERIALIZE", "ORIGINAL: " + configuration.toString());
        DLog.w("DESERIALIZE", "DESRIALIZED: " + deSerializedConfiguration.toString());
    }

    /**
     * Heading row built from the payload row layout. The bold name goes in the first cell with a
     * top margin of 40 pixels, and the other seven cells are blanked so only the heading shows.
     */
    private void addDivider(String name){
        RowViewHolder holder = new RowViewHolder(mInflater.inflate(R.layout.partial_table_row_payload, null));

        holder.name1Txt.setText(Html.fromHtml("<b>" + name + "</b>"));

        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,40, 0, 0);
        holder.name1Txt.setLayoutParams(params);

        holder.value1Txt.setText("");
        holder.index1Txt.setText("");
        holder.size1Txt.setText("");

        holder.name2Txt.setText("");
        holder.value2Txt.setText("");
        holder.index2Txt.setText("");
        holder.size2Txt.setText("");

        // Every row goes into the single TableLayout held by mHolder in call order, so the table
        // reads top to bottom in the order onCreate builds it.
        mHolder.tableLayout.addView(holder.itemView);
    }

    /**
     * Fills all eight cells, including the index columns, from plain ints. Each number becomes
     * text by string concatenation; for example, value1 = 12 shows "12".
     */
    private void addRow(
            int name1, int value1, int pos1, int size1,
            int name2, int value2, int pos2, int size2
    ) {
        RowViewHolder holder = new RowViewHolder(mInflater.inflate(R.layout.partial_table_row_payload, null));

        holder.name1Txt.setText(getString(name1));
        holder.value1Txt.setText("" + value1);
        holder.index1Txt.setText("" + pos1);
        holder.size1Txt.setText("" + size1);

        holder.name2Txt.setText(getString(name2));
        holder.value2Txt.setText("" + value2);
        holder.index2Txt.setText("" + pos2);
        holder.size2Txt.setText("" + size2);

        mHolder.tableLayout.addView(holder.itemView);
    }

    /**
     * Sizes come from the model's Field objects. The index cells are not set, so they keep
     * whatever the row layout gives them.
     */
    private void addRow(int name1, int value1,
                        Field field1,
                        int name2, int value2,
                        Field field2) {
        RowViewHolder holder = new RowViewHolder(mInflater.inflate(R.layout.partial_table_row_payload, null));

        holder.name1Txt.setText(getString(name1));
        holder.value1Txt.setText("" + value1);
        holder.size1Txt.setText("" + field1.getSize());

        holder.name2Txt.setText(getString(name2));
        holder.value2Txt.setText("" + value2);
        holder.size2Txt.setText("" + field2.getSize());

        mHolder.tableLayout.addView(holder.itemView);
    }


    /**
     * One-field row: the second half stays empty.
     */
    private void addRow(int name1, int value1, Field field1) {
        // Only name1, value1 and size1 are filled; as in the two-field form, index1 is not
        // touched.
        RowViewHolder holder = new RowViewHolder(mInflater.inflate(R.layout.partial_table_row_payload, null));

        holder.name1Txt.setText(getString(name1));
        holder.value1Txt.setText("" + value1);
        holder.size1Txt.setText("" + field1.getSize());

        mHolder.tableLayout.addView(holder.itemView);
    }

    /**
     * Keeps the root holder in mHolder. Every add method writes into its table, so this must have
     * run before the first row is added.
     */
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(View root) {
        mHolder = new ViewHolder(root);
        return mHolder;
    }



    @Override
    protected int getLayoutId() {
        return R.layout.activity_testing_payload_serializer;
    }

    /**
     * Shows the bytes given in the PAYLOAD argument.
     */
    public static class PayloadFragment extends MemoryTableValuesFragment {
        static final String PAYLOAD = "payload";

        @Override
        public byte[] getPayload() {
            // Relies on the arguments bundle the activity sets before committing the fragment.
            return getArguments().getByteArray(PAYLOAD);
        }
    }

    /**
     * Holds the table that every added row goes into.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        TableLayout tableLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            tableLayout = (TableLayout) itemView.findViewById(R.id.table_layout);
        }
    }

    /**
     * Holds the eight cells of one row: name, value, index and size for two fields side by side.
     * RecyclerView.ViewHolder serves here only to keep the view and its lookups together.
     */
    class RowViewHolder extends RecyclerView.ViewHolder {
        TextView name1Txt;
        TextView value1Txt;
        TextView index1Txt;
        TextView size1Txt;
        TextView name2Txt;
        TextView value2Txt;
        TextView index2Txt;
        TextView size2Txt;

        public RowViewHolder(View itemView) {
            super(itemView);
            name1Txt = (TextView) itemView.findViewById(R.id.name1);
            value1Txt = (TextView) itemView.findViewById(R.id.value1);
            index1Txt = (TextView) itemView.findViewById(R.id.index1);
            size1Txt = (TextView) itemView.findViewById(R.id.size1);

            name2Txt = (TextView) itemView.findViewById(R.id.name2);
            value2Txt = (TextView) itemView.findViewById(R.id.value2);
            index2Txt = (TextView) itemView.findViewById(R.id.index2);
            size2Txt = (TextView) itemView.findViewById(R.id.size2);
        }
    }
}
