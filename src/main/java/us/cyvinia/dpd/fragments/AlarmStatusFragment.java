/*
 * Decodes the alarm and output bitfields of a Configuration's realtime data into four dashboard
 * cards and lists them in a RecyclerView. The configuration is injected from the fragment
 * arguments in onCreate. The view is bound in onViewCreated, and only then does initMeasureList
 * create the adapter, so refreshData works only after the view exists. Each refresh swaps the
 * configuration and rebuilds the whole card list from it. Non-priority alarms take two status bits
 * each, while priority alarms and outputs take one bit each.
 */
package us.cyvinia.dpd.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.hannesdorfmann.fragmentargs.FragmentArgs;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;

import java.util.ArrayList;
import java.util.List;

import us.cyvinia.dpd.R;
import us.cyvinia.dpd.adapters.dashboard.DashboardCardAdapter;
import us.cyvinia.dpd.models.AlarmListCard;
import us.cyvinia.dpd.models.AlarmStatus;
import us.cyvinia.dpd.models.CardType;
import us.cyvinia.dpd.models.Configuration;
import us.cyvinia.dpd.models.DashboardCard;
import us.cyvinia.dpd.models.LastAlarmCard;
import us.cyvinia.dpd.models.NPAlarm;
import us.cyvinia.dpd.models.PAlarm;
import us.cyvinia.dpd.models.Realtime;
import us.cyvinia.dpd.utils.ValidableList;

@FragmentWithArgs
public class AlarmStatusFragment extends Fragment {
  /**
   * Identifiers passed as the first constructor argument of each card, one per card kind.
   */
  private static final String LAST_TRIGGERD_ALARM_CARD = "LAST_TRIGGERD_ALARM_CARD";
  private static final String NON_PRIORITY_ALARMS_STATUS_CARD = "NON_PRIORITY_ALARMS_STATUS_CARD";
  private static final String PRIORITY_ALARMS_STATUS_CARD = "PRIORITY_ALARMS_STATUS_CARD";
  private static final String OUTPUT_STATUS_CARD = "OUTPUT_STATUS_CARD";
  /**
   * Stays null until onViewCreated has run initMeasureList.
   */
  private DashboardCardAdapter mAdapter;
  private Unbinder unbinder;

  /**
   * Filled from the arguments Bundle by FragmentArgs.inject; AlarmStatusFragmentBuilder stores it
   * there under the key "configuration".
   */
  @Arg
  Configuration configuration;

  @BindView(R.id.realtime_recycler_view)
  RecyclerView mRealtimeRecyclerView;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must run before onViewCreated, because initMeasureList reads configuration right after
    // binding.
    FragmentArgs.inject(this);
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_realtime, container, false);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Binding has to come before initMeasureList, which sets the layout manager and adapter on
    // mRealtimeRecyclerView.
    unbinder = ButterKnife.bind(this, view);
    initMeasureList();
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Unbinding clears mRealtimeRecyclerView, but mAdapter keeps its last card list.
    unbinder.unbind();
  }

  /**
   * Uses mAdapter without a null check, so it needs onViewCreated to have run first.
   */
  public void refreshData(Configuration configuration) {
    this.configuration = configuration;

    mAdapter.setDashboardCardList(getMeasureCardList(configuration));
    mAdapter.notifyDataSetChanged();
  }

  private void initMeasureList() {
    mAdapter = new DashboardCardAdapter(getContext(), null, getMeasureCardList(configuration));
    mRealtimeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    mRealtimeRecyclerView.setAdapter(mAdapter);
  }

  /**
   * Cards always come in this order: last triggered alarm, non-priority alarms, priority alarms,
   * outputs.
   */
  private List<DashboardCard> getMeasureCardList(Configuration configuration) {
    final Realtime realtime = configuration.getRealtime();

    final List<DashboardCard> cardList = new ArrayList<>();
    LastAlarmCard lastAlarmCard = new LastAlarmCard(LAST_TRIGGERD_ALARM_CARD, CardType.LAST_TRIGGERED_ALARM_INFO);
    // Only the name of the decoded last-alarm status is copied onto the card.
    lastAlarmCard.setName(getLastAlarmStatusByBits(realtime.getLastAlarm()).getName());

    AlarmListCard npAlarmsCard = new AlarmListCard(NON_PRIORITY_ALARMS_STATUS_CARD, CardType.NON_PRIORITY_ALARM_INFO, getNPAlarmStatusListByBits(realtime.getNpAlarmStatus1_8(), realtime.getNpAlarmStatus9_10(), configuration.getNpAlarms()));
    npAlarmsCard.setTitle(getString(R.string.np_alarms));

    AlarmListCard pAlarmsCard = new AlarmListCard(PRIORITY_ALARMS_STATUS_CARD, CardType.PRIORITY_ALARM_INFO, getPAlarmStatusListByBits(realtime.getPAlarmStatus(), configuration.getpAlarm()));
    pAlarmsCard.setTitle(getString(R.string.p_alarms));

    // Reads the same getPAlarmStatus value as the priority card: the priority list decodes its
    // high byte, the output list its low byte.
    AlarmListCard outputsCard = new AlarmListCard(OUTPUT_STATUS_CARD, CardType.OUTPUT_INFO, getOutputStatusListByBits(realtime.getPAlarmStatus()));
    outputsCard.setTitle(getString(R.string.outputs_outputs));

    cardList.add(lastAlarmCard);
    cardList.add(npAlarmsCard);
    cardList.add(pAlarmsCard);
    cardList.add(outputsCard);
    return cardList;
  }

  /**
   * Alarms 1 to 4 come from the high byte of npAlarmStatus1_8 and alarms 5 to 8 from its low byte,
   * at bit pairs 0-1, 2-3, 4-5 and 6-7. Example: 0x0C01 has high byte 0x0C, so alarm 1 gets 0 and
   * alarm 2 gets 3; low byte 0x01 gives alarm 5 the value 1.
   */
  private List<AlarmStatus> getNPAlarmStatusListByBits(int npAlarmStatus1_8, int npAlarmStatus9_10, final ValidableList<NPAlarm> npAlarms) {
    List<AlarmStatus> alarmStatusList = new ArrayList<>();

    // The mask keeps only bits 8-15, so sign bits shifted in from a negative int are dropped.
    int status_high = npAlarmStatus1_8 >> 8;
    int status_high_byte = status_high & 0xFF;
    int status_low = npAlarmStatus1_8;
    int status_low_byte = status_low & 0xFF;

    // Alarm n is looked up by id n-1. A null result gives the not-configured rule text, which the
    // filter below relies on.
    alarmStatusList.add(getAlarmStatusByBits(1, status_high_byte, 0, npAlarms.findById(0)));
    alarmStatusList.add(getAlarmStatusByBits(2, status_high_byte, 2, npAlarms.findById(1)));
    alarmStatusList.add(getAlarmStatusByBits(3, status_high_byte, 4, npAlarms.findById(2)));
    alarmStatusList.add(getAlarmStatusByBits(4, status_high_byte, 6, npAlarms.findById(3)));
    alarmStatusList.add(getAlarmStatusByBits(5, status_low_byte, 0, npAlarms.findById(4)));
    alarmStatusList.add(getAlarmStatusByBits(6, status_low_byte, 2, npAlarms.findById(5)));
    alarmStatusList.add(getAlarmStatusByBits(7, status_low_byte, 4, npAlarms.findById(6)));
    alarmStatusList.add(getAlarmStatusByBits(8, status_low_byte, 6, npAlarms.findById(7)));

    // Only the high byte of npAlarmStatus9_10 is used; its low byte is ignored.
    int status2_high = npAlarmStatus9_10 >> 8;
    int status2_high_byte = status2_high & 0xFF;

    alarmStatusList.add(getAlarmStatusByBits(9, status2_high_byte, 0, npAlarms.findById(8)));
    alarmStatusList.add(getAlarmStatusByBits(10, status2_high_byte, 2, npAlarms.findById(9)));

    // Drops every entry whose rule text matches the not-configured label, ignoring case.
    // Unconfigured alarms therefore disappear from the card, and so would a configured alarm whose
    // rule text equals that label.
    Iterable<AlarmStatus> filtered = Iterables.filter(alarmStatusList, new Predicate<AlarmStatus>() {
      @Override
      public boolean apply(@Nullable AlarmStatus alarmStatus) {
        return !(alarmStatus.getRuleText().equalsIgnoreCase(getString(R.string.label_alarm_not_configured)));
      }
    });

    // Iterables.filter returns a lazy view, so it is copied into a new list here.
    alarmStatusList = Lists.newArrayList(filtered);
    return alarmStatusList;
  }

  /**
   * Maps the last-alarm code to a status: 0-9 become "Alarm 1" to "Alarm 10", and 16-19 become the
   * four priority alarm labels, all with status 1. Every other code, including 10-15 and negative
   * values, gives the no-last-alarm label with status 0.
   */
  private AlarmStatus getLastAlarmStatusByBits(int alarmId) {
    AlarmStatus alarmStatus;
    switch (alarmId) {
      case 0:
        alarmStatus = new AlarmStatus("Alarm 1", 0x01, null);
        break;
      case 1:
        alarmStatus = new AlarmStatus("Alarm 2", 0x01, null);
        break;
      case 2:
        alarmStatus = new AlarmStatus("Alarm 3", 0x01, null);
        break;
      case 3:
        alarmStatus = new AlarmStatus("Alarm 4", 0x01, null);
        break;
      case 4:
        alarmStatus = new AlarmStatus("Alarm 5", 0x01, null);
        break;
      case 5:
        alarmStatus = new AlarmStatus("Alarm 6", 0x01, null);
        break;
      case 6:
        alarmStatus = new AlarmStatus("Alarm 7", 0x01, null);
        break;
      case 7:
        alarmStatus = new AlarmStatus("Alarm 8", 0x01, null);
        break;
      case 8:
        alarmStatus = new AlarmStatus("Alarm 9", 0x01, null);
        break;
      case 9:
        alarmStatus = new AlarmStatus("Alarm 10", 0x01, null);
        break;

      case 16:
        alarmStatus = new AlarmStatus(getString(R.string.label_phase_loss), 0x01, null);
        break;
      case 17:
        alarmStatus = new AlarmStatus(getString(R.string.label_neutral_loss), 0x01, null);
        break;
      case 18:
        alarmStatus = new AlarmStatus(getString(R.string.label_phase_sequence), 0x01, null);
        break;
      case 19:
        alarmStatus = new AlarmStatus(getString(R.string.label_measure_out_of_range), 0x01, null);
        break;
      default:
        alarmStatus = new AlarmStatus(getString(R.string.label_no_last_alarm_triggered), 0x00, null);
    }

    return alarmStatus;
  }

  /**
   * Combines the alarm label with the id, giving for example the label followed by " 3", and takes
   * its two-bit value from bits pos and pos+1.
   */
  private AlarmStatus getAlarmStatusByBits(int alarmId, int status, int pos, NPAlarm npAlarm) {
    String ruleText = npAlarm != null ? npAlarm.getRuleText() : getString(R.string.label_alarm_not_configured);
    return new AlarmStatus(getString(R.string.alarm) + " " + alarmId, bitsValue(status, pos, pos + 1), ruleText);
  }

  /**
   * The four priority alarms are bits 0-3 of the high byte. pAlarm is dereferenced, so it must be
   * non-null.
   */
  private List<AlarmStatus> getPAlarmStatusListByBits(int pAlarmStatus, PAlarm pAlarm) {
    List<AlarmStatus> pAlarmStatusList = new ArrayList<>();

    int status = pAlarmStatus >> 8;
    int status_byte = status & 0xFF;

    pAlarmStatusList.add(getPAlarmStatusByBits(getString(R.string.label_phase_loss), status_byte, 0, pAlarm.getPhaseLossEnable() > 0));
    pAlarmStatusList.add(getPAlarmStatusByBits(getString(R.string.label_neutral_loss), status_byte, 1, pAlarm.getNeutralLossEnable() > 0));
    pAlarmStatusList.add(getPAlarmStatusByBits(getString(R.string.label_phase_sequence), status_byte, 2, pAlarm.getPhaseSequenceEnable() > 0));
    pAlarmStatusList.add(getPAlarmStatusByBits(getString(R.string.label_measure_out_of_range), status_byte, 3, pAlarm.getMeasureOutOfRangeEnable() > 0));

    return pAlarmStatusList;
  }

  private AlarmStatus getPAlarmStatusByBits(String name, int status, int pos, boolean enabled) {
    // Shift binds tighter than &, so this is (status >> pos) & 1. A disabled alarm gets -1 instead
    // of a bit. Example: status 0x05, pos 2 and enabled give 1.
    return new AlarmStatus(name, enabled ? status >> pos & 0x01 : -1, null);
  }

  private List<AlarmStatus> getOutputStatusListByBits(int outputStatus) {
    List<AlarmStatus> outputStatusList = new ArrayList<>();

    // Outputs 1 and 2 are bits 0 and 1 of the low byte.
    int status_byte = outputStatus & 0xFF;

    outputStatusList.add(getOutputStatusByBits(1, status_byte, 0));
    outputStatusList.add(getOutputStatusByBits(2, status_byte, 1));

    return outputStatusList;
  }

  private AlarmStatus getOutputStatusByBits(int id, int status, int pos) {
    // The name has no space before the id, for example "Output1".
    return new AlarmStatus("Output" + id, status >> pos & 0x01, null);
  }

  /**
   * Returns 2 × bit(bitPos2) + bit(bitPos1), always in 0-3. Example: value 0b10 with positions 0
   * and 1 has bit 1 set and bit 0 clear, so it returns 2.
   */
  private int bitsValue(int value, int bitPos1, int bitPos2) {
    if ((value >> bitPos2 & 0x01) == 1) {
      if ((value >> bitPos1 & 0x01) == 1) {
        return 3;
      } else {
        return 2;
      }
    } else {
      if ((value >> bitPos1 & 0x01) == 1) {
        return 1;
      } else {
        return 0;
      }
    }
  }
}
