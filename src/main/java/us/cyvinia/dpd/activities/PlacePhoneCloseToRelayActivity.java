/*
 * A screen that asks the user to hold the phone near a relay, either to load a configuration from
 * it or to write one to it. The required MODE extra picks the direction; in WRITE_TO_RELAY mode a
 * Configuration extra is also required and is kept for the write. A ViewHolder over the whole
 * content view binds two text views and four buttons. Click listeners are registered on all four
 * buttons, and then every button is hidden. The repeat-write button's listener hides all of them
 * again.
 */
package us.cyvinia.dpd.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.rey.material.widget.Button;

import us.cyvinia.dpd.R;
import us.cyvinia.dpd.gavazzi.Parameters;
import us.cyvinia.dpd.models.Configuration;

public class PlacePhoneCloseToRelayActivity extends AppCompatActivity {

    /**
     * Extra key for the direction; its value must be WRITE_TO_RELAY or LOAD_FROM_RELAY.
     */
    public static final String MODE = "MODE";
    public static final int WRITE_TO_RELAY = 1;
    public static final int LOAD_FROM_RELAY = 0;

    private int mode;

    private ViewHolder mHolder;

    private Parameters.Header mHeader;

    private Configuration mConfigurationToBeWritten;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_phone_close_to_relay);
        // android.R.id.content is the root of the activity's content, so the holder's lookups
        // search the whole layout set just above.
        mHolder = new ViewHolder(findViewById(android.R.id.content));

        // The MODE key must be present; getInt alone would silently return 0, which is
        // LOAD_FROM_RELAY.
        if(getIntent() == null || getIntent().getExtras() == null || !getIntent().getExtras().containsKey(MODE)){
            throw new RuntimeException("You must pass a mode into the intent of this activity");
        }

        Bundle extras = getIntent().getExtras();

        mode = extras.getInt(MODE);

        // Any mode other than WRITE_TO_RELAY needs no configuration; for example, LOAD_FROM_RELAY
        // (0) skips this block.
        if(mode == WRITE_TO_RELAY) {

            if (!extras.containsKey(Configuration.CONFIGURATION)) {
                throw new RuntimeException("You must pass a configuration to be written setting mode == WRITE_TO_RELAY!");
            }

            mConfigurationToBeWritten = extras.getParcelable(Configuration.CONFIGURATION);
        }

        mHolder.changeRelayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TODO User confirmation : Repeat button
            }
        });

        mHolder.loadConfigurationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TODO load the configuration from the Relay and set the mConfiguration member

                // TODO finish activity and pass the configuration
            }
        });

        mHolder.writeConfigurationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TODO write the configuration into the Relay

                // TODO close the activity
            }
        });

        mHolder.writeConfigurationAnotherTimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TODO How to handle this sort of scenario
                // Writing failure

                // User confirmation : Repeat writing

                // Maybe load the configuration again and see difference

                // mLoadedConfiguration to load at most one time

                hideAllButtons();
            }
        });

        // The buttons start out hidden; GONE also removes them from the layout space.
        hideAllButtons();

    }

    private void hideAllButtons(){
        mHolder.changeRelayBtn.setVisibility(View.GONE);

        mHolder.loadConfigurationBtn.setVisibility(View.GONE);

        mHolder.writeConfigurationBtn.setVisibility(View.GONE);
        mHolder.writeConfigurationAnotherTimeBtn.setVisibility(View.GONE);
    }

    /**
     * A RecyclerView.ViewHolder used only as a holder of view references for this screen.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        TextView modelIdTxt, serialNumberTxt;
        Button changeRelayBtn, loadConfigurationBtn, writeConfigurationBtn, writeConfigurationAnotherTimeBtn;

        public ViewHolder(View rootView){
            super(rootView);

            modelIdTxt = (TextView) rootView.findViewById(R.id.model_id);
            serialNumberTxt = (TextView) rootView.findViewById(R.id.serial_number);

            changeRelayBtn = (Button) rootView.findViewById(R.id.change_relay_btn);

            loadConfigurationBtn = (Button) rootView.findViewById(R.id.load_configuration_btn);

            writeConfigurationBtn = (Button) rootView.findViewById(R.id.write_configuration_btn);
            writeConfigurationAnotherTimeBtn = (Button) rootView.findViewById(R.id.write_configuration_another_time_btn);

        }
    }
}
