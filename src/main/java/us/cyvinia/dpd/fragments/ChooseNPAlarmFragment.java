/*
 * Wizard step that shows the configuration's non-priority alarms in a grid and lets the user edit
 * or delete them. fillInputFields takes the alarm list from the Configuration and builds the
 * adapter, so it needs onCreateView to have set mHolder first; setValues writes the list back. A
 * tap, or Edit in the long-press dialog, opens NPAlarmFormActivity with the position and the
 * configuration. Its result either deletes the alarm through the configuration or inserts the
 * returned alarm, and the grid is then refreshed. Delete in the dialog goes through the
 * configuration's confirmation, which calls back onDeleteNpAlarmConfigurationRequested.
 */
package us.cyvinia.dpd.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import us.cyvinia.dpd.R;
import us.cyvinia.dpd.activities.NPAlarmFormActivity;
import us.cyvinia.dpd.adapters.NPAlarmsGridAdapter;
import us.cyvinia.dpd.dialogs.NpAlarmItemGridContextDialog;
import us.cyvinia.dpd.interfaces.Validable;
import us.cyvinia.dpd.models.Configuration;
import us.cyvinia.dpd.models.NPAlarm;
import us.cyvinia.dpd.utils.Constants;
import us.cyvinia.dpd.utils.Utils;
import us.cyvinia.dpd.utils.ValidableList;

public class ChooseNPAlarmFragment extends WizardStepFragment implements NPAlarmsGridAdapter.NPAlarmsGridAdapterListener, NpAlarmItemGridContextDialog.NpAlarmItemGridContextDialogListener, Configuration.DeleteNpAlarmConfigurationListener {
  /**
   * Tells this fragment's edit result apart from others in onActivityResult.
   */
  private static final int EDIT_NP_ALARM_REQUEST = 9032;
  /**
   * Taken from the configuration in fillInputFields; inserts from the form go into it, and
   * setValues stores it back.
   */
  private ValidableList<NPAlarm> mNPAlarms;
  private NPAlarmsGridAdapter mAdapter;
  private ViewHolder mHolder;

  public ChooseNPAlarmFragment() {
  }

  /* WizardStepFragment */
  @Override public void setValues(Configuration configuration) {
    configuration.setNpAlarms(mNPAlarms);
  }

  @Override public void fillInputFields(Configuration configuration) {
    this.mNPAlarms = configuration.getNpAlarms();

    mAdapter = new NPAlarmsGridAdapter(getActivity(), mNPAlarms, configuration.getNumNpAlarms(), this);
    mHolder.nPAlarmsGrid.setAdapter(mAdapter);
  }

  /**
   * Only the "CONFIGURATION" field is reported, as a short toast; other field names are ignored.
   */
  @Override public void setError(String fieldError, String errorMessage) {
    switch (fieldError) {
      case "CONFIGURATION":
        Utils.shortToast(getActivity(), errorMessage);
        break;
    }
  }

  /**
   * The alarm list itself is what the wizard validates for this step.
   */
  @Override public Validable buildItem() {
    return mNPAlarms;
  }

  /* Fragment */
  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated without a parent, so the layout root's layout params are not resolved against
    // container.
    mHolder = new ViewHolder(inflater.inflate(R.layout.fragment_choose_np_alarm, null));

    return mHolder.itemView;
  }

  /* NPAlarmsGridAdapterListener */
  @Override public void onNPAlarmClicked(int position) {
    editNpAlarm(position);
  }

  @Override public void onNPAlarmLongClicked(int position) {
    new NpAlarmItemGridContextDialog(getActivity(), position, mNPAlarms, this).show();
  }

  /* NpAlarmItemGridContextDialogListener */
  @Override
  public void onContextEditClicked(int position) {
    editNpAlarm(position);
  }

  @Override
  public void onContextDeleteClicked(final int position) {
    getConfiguration().confirmDeleteNpAlarmConfiguration(getContext(), position, this);
  }

  /* DeleteNpAlarmConfigurationListener */
  @Override
  public void onDeleteNpAlarmConfigurationRequested(int id) {
    getConfiguration().deleteNpAlarmConfiguration(id);
    mAdapter.notifyDataSetChanged();
  }

  /**
   * The grid position is passed as the "id" extra, together with the current configuration.
   */
  private void editNpAlarm(int id) {
    Bundle args = new Bundle();
    args.putInt("id", id);
    args.putParcelable(Configuration.CONFIGURATION, getConfiguration());

    Intent intent = new Intent(getActivity(), NPAlarmFormActivity.class);
    intent.putExtras(args);
    startActivityForResult(intent, EDIT_NP_ALARM_REQUEST);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case EDIT_NP_ALARM_REQUEST:
        if (resultCode == Activity.RESULT_OK) {
          // Cancelled results, and results missing either the code or the alarm extra, are
          // ignored.
          if (data != null && data.getExtras() != null && data.getExtras().containsKey(Constants.CODE) && data.getExtras().containsKey(NPAlarm.NP_ALARM)) {
            Bundle bundle = data.getExtras();
            int code = data.getExtras().getInt(Constants.CODE);
            NPAlarm npalarm = bundle.getParcelable(NPAlarm.NP_ALARM);
            if (npalarm != null) {
              switch (code) {
                // A code other than DELETED or DONE changes nothing, but the grid is still
                // refreshed.
                case NPAlarmFormActivity.DELETED:
                  getConfiguration().deleteNpAlarmConfiguration(npalarm.getId());
                  break;
                case NPAlarmFormActivity.DONE:
                  mNPAlarms.insert(npalarm);
                  break;
              }
              mAdapter.notifyDataSetChanged();
            }
          }
        }
        break;
      // Other request codes are passed on to the base class.
      default:
        super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override public void clearErrorsInputFields() {
  }

  /**
   * Extends RecyclerView.ViewHolder only to keep itemView and look up the grid once.
   */
  class ViewHolder extends RecyclerView.ViewHolder {
    GridView nPAlarmsGrid;

    public ViewHolder(View itemView) {
      super(itemView);

      nPAlarmsGrid = (GridView) itemView.findViewById(R.id.np_alarms_grid);
    }
  }
}
