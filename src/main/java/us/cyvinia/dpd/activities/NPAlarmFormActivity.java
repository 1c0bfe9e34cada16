/*
 * A form screen for editing one NP alarm of a configuration. Both the alarm index ("id") and the
 * Configuration must come in the intent extras, otherwise onCreate throws. An NPAlarmFormFragment,
 * given the id and the configuration's model id, fills R.id.frame. The action bar's done item
 * validates the form and returns the built alarm with code DONE. The delete item asks the
 * configuration for a confirmation, and on confirm returns the alarm as it was at launch with code
 * DELETED. Both results go back through setResult with RESULT_OK, with the code under
 * Constants.CODE and the alarm under NPAlarm.NP_ALARM.
 */
package us.cyvinia.dpd.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import us.cyvinia.dpd.R;
import us.cyvinia.dpd.fragments.NPAlarmFormFragment;
import us.cyvinia.dpd.fragments.WizardStepFragment;
import us.cyvinia.dpd.models.Configuration;
import us.cyvinia.dpd.models.NPAlarm;
import us.cyvinia.dpd.utils.Constants;

@SuppressWarnings("ConstantConditions")
public class NPAlarmFormActivity extends SimpleActivity implements WizardStepFragment.WizardStepFragmentListener, Configuration.DeleteNpAlarmConfigurationListener {


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public static final int DELETED = 1;
    /**
     * Values placed under Constants.CODE in the result intent, so the caller can tell an edit from
     * a deletion; both use RESULT_OK.
     */
    public static final int DONE    = 0;
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Variables
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private int npAlarmId;
    /**
     * Parcelled copy taken from the intent; it is used to look up the alarm and the model id, and
     * to run the delete confirmation.
     */
    private Configuration configuration;
    /**
     * The alarm found at launch by its id; the delete result returns this object, not the form's
     * current values.
     */
    private NPAlarm npAlarm = null;
    private NPAlarmFormFragment npAlarmFormFragment;
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // LifeCycle
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Intent check
        Intent intent = getIntent();
        if(intent == null) {
            throw new RuntimeException("The intent of this activity must contains at least the index of the NP ALarm");
        }
        Bundle extras = intent.getExtras();
        // Both keys are checked up front, so later reads of them never return defaults silently.
        if(extras == null || !extras.containsKey("id") || !extras.containsKey(Configuration.CONFIGURATION)) {
            throw new RuntimeException("The intent of this activity must contains at least the index of the NP ALarm");
        }

        npAlarmId = extras.getInt("id");

        configuration = extras.getParcelable(Configuration.CONFIGURATION);

        // The lookup uses the same index that is passed to the fragment and shown in the title.
        npAlarm = configuration.getNpAlarms().findById(npAlarmId);

        Bundle args = new Bundle();
        args.putInt("id", npAlarmId);
        // The form fragment receives only these two ints, not the whole configuration.
        args.putInt("modelId", configuration.getModelId());

        // Fragment builder
        npAlarmFormFragment = new NPAlarmFormFragment();
        npAlarmFormFragment.setArguments(args);
        // The form is placed in R.id.frame, so the activity's view hierarchy must contain that id.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, npAlarmFormFragment).commit();

        // Titulo del formulario
        setTitle(getString(R.string.alarm) + " " + (npAlarmId+1));
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(View rootView){
        // Also stores the holder in the inherited holder field, besides returning it.
        holder = new ViewHolder(rootView);
        return holder;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_np_alarm_form, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id;

        // Items outside the form's menu group skip this switch; every item still reaches the base
        // class call at the end.
        if(item.getGroupId() == R.id.np_alarm_form_group) {

            id =item.getItemId();
            switch (id) {

                case R.id.action_done:

                    // If validation fails, the activity stays open with no result set.
                    if(npAlarmFormFragment.validate()) {
                        NPAlarm alarm = (NPAlarm) npAlarmFormFragment.buildItem();

                        Intent data = new Intent();
                        data.putExtra(Constants.CODE, DONE);
                        data.putExtra(NPAlarm.NP_ALARM, alarm);
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }

                    break;

                case R.id.action_delete:
                    // Passes this activity as the listener, so a confirmed deletion comes back in
                    // onDeleteNpAlarmConfigurationRequested.
                    configuration.confirmDeleteNpAlarmConfiguration(this, npAlarmId, this);
                    break;

            }

        }

        return super.onOptionsItemSelected(item);

    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Public methods
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public Configuration getConfiguration() {
        return configuration;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Helper methods
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected int getLayoutId() {
        // Layout id given to the base class.
        return R.layout.partial_full_frame;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Interface Implementations
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onDeleteNpAlarmConfigurationRequested(int index) {

        // Finishes with the alarm looked up in onCreate and code DELETED; the index argument is
        // not used here.
        Intent data = new Intent();
        data.putExtra(Constants.CODE, DELETED);
        data.putExtra(NPAlarm.NP_ALARM, npAlarm);
        setResult(Activity.RESULT_OK, data);
        finish();

    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Nested Classes
    ////////////////////////////////////////////////////////////////////////////////////////////////

    class ViewHolder extends RecyclerView.ViewHolder{

        public ViewHolder(View rootView){
            super(rootView);

        }
    }

}
