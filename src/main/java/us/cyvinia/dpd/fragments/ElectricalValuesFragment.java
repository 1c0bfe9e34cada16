/*
 * Builds voltage gauge cards and measure cards from a Configuration's realtime readings and
 * network settings, and lists them in a RecyclerView. The configuration is injected from the
 * fragment arguments in onCreate. The view is bound in onViewCreated, where the adapter is also
 * created, so refreshData, which swaps the configuration and rebuilds the list, works only after
 * the view exists.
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

import com.google.common.collect.Lists;
import com.hannesdorfmann.fragmentargs.FragmentArgs;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;

import java.util.ArrayList;
import java.util.List;

import us.cyvinia.dpd.R;
import us.cyvinia.dpd.adapters.dashboard.DashboardCardAdapter;
import us.cyvinia.dpd.models.CardType;
import us.cyvinia.dpd.models.Configuration;
import us.cyvinia.dpd.models.DashboardCard;
import us.cyvinia.dpd.models.DoubleMeasureCard;
import us.cyvinia.dpd.models.Network;
import us.cyvinia.dpd.models.Realtime;
import us.cyvinia.dpd.models.SingleMeasureCard;
import us.cyvinia.dpd.models.TripleGaugeChartCard;

/**
 * Shows phase-phase voltages and the asymmetry/frequency card. Phase-neutral and neutral-neutral
 * cards are added only for line type THREE_PH_PLUS_N, so the list has 2 or 4 cards.
 */
@FragmentWithArgs
public class ElectricalValuesFragment extends Fragment {
  /**
   * The phase card identifiers are public; the other two are private to this class.
   */
  public static final String PHASE_PHASE_CARD = "PHASE_PHASE_CARD";
  public static final String PHASE_NEUTRAL_CARD = "PHASE_NEUTRAL_CARD";
  private static final String NEUTRAL_NEUTRAL_CARD = "NEUTRAL_NEUTRAL_CARD";
  private static final String ASIMMETRY_FREQUENCY_CARD = "ASIMMETRY_FREQUENCY_CARD";
  private DashboardCardAdapter mAdapter;
  private Unbinder unbinder;

  @Arg
  Configuration configuration;

  @BindView(R.id.realtime_recycler_view)
  RecyclerView mRealtimeRecyclerView;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FragmentArgs.inject(this);
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_realtime, container, false);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    unbinder = ButterKnife.bind(this, view);
    initMeasureList();
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Clears the bound RecyclerView; mAdapter keeps its last card list.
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
    // The adapter gets null as its second argument and the freshly built card list.
    mAdapter = new DashboardCardAdapter(getContext(), null, getMeasureCardList(configuration));
    mRealtimeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    mRealtimeRecyclerView.setAdapter(mAdapter);
  }

  /**
   * Cards come in this order: phase-phase, then phase-neutral and neutral-neutral when present,
   * and asymmetry/frequency last.
   */
  private List<DashboardCard> getMeasureCardList(Configuration configuration) {
    final Realtime realtime = configuration.getRealtime();

    final List<DashboardCard> cardList = new ArrayList<>();
    final ArrayList<String> phaseToPhases = Lists.newArrayList(getString(R.string.label_voltage_1_2), getString(R.string.label_voltage_2_3), getString(R.string.label_voltage_3_1));
    TripleGaugeChartCard phasePhaseCard = new TripleGaugeChartCard(PHASE_PHASE_CARD, phaseToPhases);
    phasePhaseCard.setTitle(getString(R.string.label_voltage_phase_phase));
    phasePhaseCard.setUnit("V");
    // The network line type is passed on to the gauge card along with the three readings.
    phasePhaseCard.setLineType(configuration.getNetwork().getLineType());
    phasePhaseCard.setFirstVarValue(realtime.getMeasureV12());
    phasePhaseCard.setSecondVarValue(realtime.getMeasureV23());
    phasePhaseCard.setThirdVarValue(realtime.getMeasureV31());
    // Both gauge cards use the configured line voltage as the middle of their scale.
    phasePhaseCard.setScaleMiddleValue(configuration.getNetwork().getLineVoltage());

    cardList.add(phasePhaseCard);

    // network with neutral
    if (configuration.getNetwork().getLineType() == Network.LineType.THREE_PH_PLUS_N) {
      final ArrayList<String> phaseToNeutral = Lists.newArrayList(getString(R.string.label_voltage_1_n), getString(R.string.label_voltage_2_n), getString(R.string.label_voltage_3_n));
      TripleGaugeChartCard phaseNeutralCard = new TripleGaugeChartCard(PHASE_NEUTRAL_CARD, phaseToNeutral);
      phaseNeutralCard.setTitle(getString(R.string.label_voltage_phase_neutral));
      phaseNeutralCard.setUnit("V");
      phaseNeutralCard.setLineType(configuration.getNetwork().getLineType());
      phaseNeutralCard.setFirstVarValue(realtime.getMeasureV1N());
      phaseNeutralCard.setSecondVarValue(realtime.getMeasureV2N());
      phaseNeutralCard.setThirdVarValue(realtime.getMeasureV3N());
      phaseNeutralCard.setScaleMiddleValue(configuration.getNetwork().getLineVoltage());

      cardList.add(phaseNeutralCard);

      SingleMeasureCard neutralNeutralCard = new SingleMeasureCard(NEUTRAL_NEUTRAL_CARD, CardType.SINGLE_MEASURE_INFO);
      neutralNeutralCard.setName(getString(R.string.label_voltage_neutral_neutral));
      int measureVNN = realtime.getMeasureVNN();
      // Neutral-neutral voltage as an integer percentage of line voltage, truncated. Example: 23
      // and 400 give 2300 / 400 = 5. Zero or negative readings show 0.
      neutralNeutralCard.setVarValue(measureVNN > 0 ? ((measureVNN * 100) / configuration.getNetwork().getLineVoltage()) : 0);
      neutralNeutralCard.setUnit("%");

      cardList.add(neutralNeutralCard);
    }

    // The third constructor argument is true only when the model id is greater than 1.
    DoubleMeasureCard asimmetryFrequencyCard = new DoubleMeasureCard(ASIMMETRY_FREQUENCY_CARD, CardType.DOUBLE_MEASURE_INFO, configuration.getModelId() > 1);
    asimmetryFrequencyCard.setFirstVarName(getString(R.string.label_asimmetry));
    asimmetryFrequencyCard.setFirstVarValue(realtime.getAsy());
    asimmetryFrequencyCard.setFirstUnit("%");
    asimmetryFrequencyCard.setSecondVarName(getString(R.string.label_frequency));
    asimmetryFrequencyCard.setSecondVarValue(realtime.getMeasureF());
    asimmetryFrequencyCard.setSecondUnit("Hz");

    cardList.add(asimmetryFrequencyCard);

    return cardList;
  }
}
