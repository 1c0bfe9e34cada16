/*
 * Shows a read-only summary of a Configuration that must arrive in the intent extras. The summary
 * covers the model id, an optional serial number, the description, the network line type and
 * voltage, alarm thresholds and flags, and one inflated block per output with its formula rendered
 * as HTML. Two values read in onCreate, serialNumber and comeFromShowDetails, decide which single
 * group of menu actions appears and whether leaving plays the slide-back animation. The apply
 * button passes the configuration to the inherited applyConfiguration, and a delete callback
 * closes the screen.
 */
package us.cyvinia.dpd.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import us.cyvinia.dpd.R;
import us.cyvinia.dpd.models.Configuration;
import us.cyvinia.dpd.models.Info;
import us.cyvinia.dpd.models.NPAlarm;
import us.cyvinia.dpd.models.Network;
import us.cyvinia.dpd.models.Output;
import us.cyvinia.dpd.models.PAlarm;
import us.cyvinia.dpd.utils.IntMapped;
import us.cyvinia.dpd.utils.Utils;
import us.cyvinia.dpd.utils.ValidableList;
import us.cyvinia.dpd.widgets.RaisedButtonWidget;

public class ConfigurationDetailsActivity extends NFCIOActivity implements Configuration.DeleteConfigurationListener {

    private ViewHolder mHolder;
    private LayoutInflater mInflater;
    private Configuration mConfiguration;
    /**
     * Intent extra key; when absent, comeFromShowDetails stays false and the screen behaves as the
     * end of a new-configuration flow.
     */
    public static String SHOW_DETAILS = "SHOW_DETAILS";
    private boolean comeFromShowDetails = false;
    /**
     * Null unless the intent carries a "serialNumber" extra; a non-empty value switches the screen
     * into the after-load mode tested by isAfterLoad.
     */
    private String serialNumber = null;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        // The configuration extra is mandatory; without an intent, extras or that key, onCreate
        // throws instead of showing an empty screen.
        if( getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey( Configuration.CONFIGURATION ) ) {
            Bundle bundle = getIntent().getExtras();
            // Every later step dereferences mConfiguration, so the value under this key must be a
            // non-null Configuration.
            mConfiguration = bundle.getParcelable( Configuration.CONFIGURATION );

            if( bundle.containsKey( SHOW_DETAILS ) ) {
                comeFromShowDetails = bundle.getBoolean( SHOW_DETAILS );
            }
            if( bundle.containsKey( "serialNumber" ) ) {
                serialNumber = bundle.getString( "serialNumber" );
            }
        } else {
            throw new RuntimeException( "ConfigurationDetailsActivity requires a configuration into its intent" );
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled( true );

        mInflater = LayoutInflater.from( this );
        // Inflated with no parent; the holder's root view is then used as the whole content view.
        mHolder = new ViewHolder( mInflater.inflate( R.layout.activity_configuration_details, null ) );
        setContentView(mHolder.itemView);

        mHolder.modelIdTxt.setText( getString( R.string.configuration_model_id ) + ": " + mConfiguration.getModelId() );

        // Uses the same emptiness test as isAfterLoad, so the serial number row is visible exactly
        // when the save-only menu is shown.
        if( Utils.isEmpty( serialNumber ) ) {
            mHolder.serialNumberTxt.setVisibility( View.GONE );
        } else {
            mHolder.serialNumberTxt.setText( getString( R.string.serial_number ) + ": " + serialNumber );
            mHolder.serialNumberTxt.setVisibility( View.VISIBLE );
        }

        Info info = mConfiguration.getInfo();
        setTitle( info.getProjectName() );

        // A null or empty description hides the row entirely rather than leaving a blank line.
        if( info.getDescription() != null && !info.getDescription().isEmpty() ) {
            mHolder.descriptionTxt.setText( info.getDescription() );
            mHolder.descriptionTxt.setVisibility( View.VISIBLE );
        } else {
            mHolder.descriptionTxt.setVisibility( View.GONE );
        }

        Network network = mConfiguration.getNetwork();
        // The stored numeric line type is mapped back to its option to get a label; for example, a
        // voltage of 230 renders as "<label> 230V".
        IntMapped lineType = Network.LineType.getOptions().findByValue( network.getLineType() );
        mHolder.networkTxt.setText( lineType.getString() + " " + network.getLineVoltage() + "V" );

        PAlarm pAlarm = mConfiguration.getpAlarm();
        // Thresholds are printed as percentages, so a stored 20 appears as "<threshold label>:
        // 20%".
        mHolder.neutralLossThresholdTxt.setText( getString( R.string.p_alarm_neutral_loss_threshold ) + ": " + pAlarm.getNeutralLossThreshold() + "%" );
        mHolder.phaseLossThresholdTxt.setText( getString( R.string.p_alarm_phase_loss_threshold ) + ": " + pAlarm.getPhaseLossThreshold() + "%" );

        // The neutral loss threshold is shown only for the THREE_PH_PLUS_N line type.
        mHolder.neutralLossThresholdTxt.setVisibility( network.getLineType() == Network.LineType.THREE_PH_PLUS_N ? View.VISIBLE : View.GONE );

        mHolder.phaseSequenceEnableTxt.setText( R.string.label_phase_sequence );
        // Only a flag value of exactly 1 shows the row; any other value, including 0, hides it.
        mHolder.phaseSequenceEnableTxt.setVisibility( pAlarm.getPhaseSequenceEnable() == 1 ? View.VISIBLE : View.GONE );
        mHolder.measureOutOfRangeEnabledTxt.setText( R.string.label_measure_out_of_range );
        mHolder.measureOutOfRangeEnabledTxt.setVisibility( pAlarm.getMeasureOutOfRangeEnable() == 1 ? View.VISIBLE : View.GONE );

        ValidableList<NPAlarm> npAlarms = mConfiguration.getNpAlarms();
        ValidableList<Output> outputs = mConfiguration.getOutputs();
        // One partial layout per output is appended in list order. The title uses id + 1, so the
        // output with id 0 is shown as number 1.
        for( int i = 0; i < outputs.size(); i++ ) {
            Output o = outputs.get( i );

            LinearLayout outputLayout = (LinearLayout) mInflater.inflate( R.layout.partial_output_configuration_details, null );
            TextView title = (TextView) outputLayout.findViewById( R.id.output_title );
            TextView formula = (TextView) outputLayout.findViewById( R.id.output_formula );

            title.setText( getString( R.string.outputs_output ) + " " + ( o.getId() + 1 ) );
            // The formula string is built from the output together with the non-P alarms and then
            // parsed as HTML, so any markup it contains is rendered.
            formula.setText( Html.fromHtml( o.getFormula( npAlarms ) ) );

            mHolder.outputsContainer.addView( outputLayout );
        }

        mHolder.applyConfigurationBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                applyConfiguration( mConfiguration );
            }
        });
    }

    /**
     * True only when a non-empty serial number came in the intent; the menu logic and the
     * back-animation logic both branch on it.
     */
    public boolean isAfterLoad() {
        return !Utils.isEmpty(serialNumber);
    }

    @Override
    public boolean onPrepareOptionsMenu( Menu menu ) {
        MenuItem editMenuBtn   = menu.findItem( R.id.action_edit );
        MenuItem deleteMenuBtn = menu.findItem( R.id.action_delete );
        MenuItem saveMenuBtn = menu.findItem( R.id.action_save );
        MenuItem doneMenuBtn   = menu.findItem( R.id.action_done );

        // All four actions are hidden first, so exactly one case below decides what is visible:
        // save only after a load; edit and delete when SHOW_DETAILS was set; otherwise done.
        editMenuBtn.setEnabled(    false ).setVisible( false );
        deleteMenuBtn.setEnabled(  false ).setVisible( false );
        saveMenuBtn.setEnabled( false).setVisible( false );
        doneMenuBtn.setEnabled(    false ).setVisible( false );

        if ( isAfterLoad() ) {
            saveMenuBtn.setEnabled( true).setVisible( true );
        } else {
            if(comeFromShowDetails) {
                editMenuBtn.setEnabled(true).setVisible( true );
                deleteMenuBtn.setEnabled(true).setVisible( true );
            } else {
                doneMenuBtn.setEnabled(true).setVisible( true );
            }
        }

        return super.onPrepareOptionsMenu( menu );
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        getMenuInflater().inflate( R.menu.activity_configuration_details, menu );
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        switch( item.getItemId() ) {
            // finish() comes before overriding the transition, so the custom animation applies to
            // this activity's exit.
            case android.R.id.home:
                finish();
                addBackAnimationIfNewEdit();
                break;

            case R.id.action_edit:
                mConfiguration.edit( this );
                break;

            case R.id.action_delete:
                mConfiguration.delete(this, this);
                break;

            case R.id.action_done:
                Utils.startActivity( this, ListConfigurationsActivity.class );
                break;
            case R.id.action_save:
                // Saves first, then confirms with a toast and opens the configuration list.
                mConfiguration.save();
                Utils.shortToast(this, R.string.configuration_saved_success );
                Utils.startActivity( this, ListConfigurationsActivity.class );
                break;
        }

        // Even handled items fall through to the superclass, and its result is what gets returned.
        return super.onOptionsItemSelected( item );
    }

    @Override
    public void onConfigurationDeleted( int position ) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity before the exit animation is overridden,
        // matching the home button path.
        super.onBackPressed();
        addBackAnimationIfNewEdit();
    }

    private void addBackAnimationIfNewEdit() {

        // This matches the case where the menu shows only done: no serial number and not opened
        // through SHOW_DETAILS.
        if( !isAfterLoad() && !comeFromShowDetails ) {
            // ANIMATE ONLY IF EDITING NEW CONFIGURATION (SO BACK TO FORM ACTIVITY)
            overridePendingTransition( R.anim.enter_from_left, R.anim.exit_to_right );
        }
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    /**
     * Used only to hold view references; itemView is the inflated root and becomes the content
     * view.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView modelIdTxt;
        TextView serialNumberTxt;
        TextView networkTxt;
        TextView descriptionTxt;
        TextView neutralLossThresholdTxt;
        TextView phaseLossThresholdTxt;
        TextView measureOutOfRangeEnabledTxt;
        TextView phaseSequenceEnableTxt;
        LinearLayout outputsContainer;
        RaisedButtonWidget applyConfigurationBtn;

        public ViewHolder( View itemView ) {
            super( itemView );

            modelIdTxt = (TextView) itemView.findViewById( R.id.model_id );
            serialNumberTxt = (TextView) itemView.findViewById( R.id.serial_number );
            networkTxt = (TextView) itemView.findViewById( R.id.network );
            descriptionTxt = (TextView) itemView.findViewById( R.id.description );
            neutralLossThresholdTxt = (TextView) itemView.findViewById( R.id.neutral_loss_threshold_bar );
            phaseLossThresholdTxt = (TextView) itemView.findViewById( R.id.phase_loss_threshold_bar );
            measureOutOfRangeEnabledTxt = (TextView) itemView.findViewById( R.id.measure_out_of_range_enable_bar );
            phaseSequenceEnableTxt = (TextView) itemView.findViewById( R.id.phase_sequence_enable_bar );
            outputsContainer = (LinearLayout) itemView.findViewById( R.id.outputs_container );
            applyConfigurationBtn = (RaisedButtonWidget) itemView.findViewById( R.id.apply_configuration_btn );
        }
    }
}
