/*
 * Checks the realtime reading path over a simulated NFC relay. A Relay carries a model id, a
 * serial number and tag memory; the tests write a configuration and realtime fields into it, then
 * deliver its tag intent to the open activity as a tap. From the list, the first tap may show a
 * serial-number popup, chosen by a preference, and a later tap starts RealtimeActivity. Its two
 * tabs are read back as alarm rows, text and gauge slices, and refresh reads the relay again.
 * Other tests feed a configuration straight through the Henson intent builder to check card
 * building, time formatting and unit scaling.
 */
package us.cyvinia.dpd.realtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.tech.MifareUltralight;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.material.tabs.TabLayout;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.cyvinia.dpd.Henson;
import us.cyvinia.dpd.R;
import us.cyvinia.dpd.activities.ListConfigurationsActivity;
import us.cyvinia.dpd.activities.RealtimeActivity;
import us.cyvinia.dpd.gavazzi.FieldBlock;
import us.cyvinia.dpd.gavazzi.SupportedModel;
import us.cyvinia.dpd.models.Configuration;
import us.cyvinia.dpd.models.NPAlarm;
import us.cyvinia.dpd.models.Realtime;
import us.cyvinia.dpd.relay.Relay;
import us.cyvinia.dpd.services.NFCIOManager;
import us.cyvinia.dpd.utils.GsonUtils;
import us.cyvinia.dpd.utils.Preferences;
import us.cyvinia.dpd.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class RealtimeTest {

    /**
     * Preference key: while true, a tap from the list first opens the serial-number popup, and the
     * read happens only on the tap after it is confirmed.
     */
    private static final String POPUP = "action_showSerialNumberPopup";

    private Application app;

    /**
     * Each test gets fresh preferences and system state, so NFC must be reported present and
     * switched on again or the app would not accept taps.
     */
    @Before
    public void nfcOn() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
    }

    @Test
    public void readsRealtimeIntoTwoTabsAndRefreshes() throws Exception {
        // The relay is a model-3 device that already holds the Europe default configuration, so
        // the read has alarm settings to match the status bits against.
        Relay relay = relayWithEuropeDefault(3, "SN000042");
        // Europe default: 3-phase + N, 230 V, NP alarms 1-5 configured, all priority alarms on.
        // NP alarm 1 and 5 on, neutral loss and output 1 on, last alarm neutral loss (17).
        setRealtime(relay, 400, 253, 207, 299, 23, 500, 3, 0x0102, 0x0201, 17);

        Preferences.set(POPUP, true);
        ActivityController<ListConfigurationsActivity> list =
                Robolectric.buildActivity(ListConfigurationsActivity.class).setup();
        // The button only arms the reading; nothing is read until a tag intent arrives.
        list.get().findViewById(R.id.read_realtime_values_btn).performClick();
        idle();
        tap(list, relay);
        // The serial popup shows the relay: confirm it, then tap again.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("SN000042"));
        // The popup is a rey material dialog, so its positive action is found by that library's
        // id.
        dialog.findViewById(com.rey.material.app.Dialog.ACTION_POSITIVE).performClick();
        idle();
        tap(list, relay);

        // The started RealtimeActivity intent carries what the tap read, so building the activity
        // from it stands in for the navigation.
        Intent next = startedRealtime(list);
        ActivityController<RealtimeActivity> realtime = Robolectric.buildActivity(RealtimeActivity.class, next).setup();

        TabLayout tabs = realtime.get().findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals(app.getString(R.string.realtime_alarm_status), tabs.getTabAt(0).getText().toString());
        assertEquals(app.getString(R.string.realtime_electrical_values), tabs.getTabAt(1).getText().toString());

        assertEquals(app.getString(R.string.label_neutral_loss), lastAlarm(page(realtime, 0)));
        assertEquals(Arrays.asList("Alarm 1 on", "Alarm 2 off", "Alarm 3 off", "Alarm 4 off", "Alarm 5 on",
                app.getString(R.string.label_phase_loss) + " off", app.getString(R.string.label_neutral_loss) + " on",
                app.getString(R.string.label_phase_sequence) + " off",
                app.getString(R.string.label_measure_out_of_range) + " off",
                "Output1 on", "Output2 off"), alarmRows(page(realtime, 0)));

        List<String> values = texts(page(realtime, 1));
        // VNN 23 on a 230 V line is 10 %; the frequency is held in tenths of Hz.
        assertTrue(values.toString(), values.containsAll(Arrays.asList(
                "400 V", "410 V", "390 V", "253 V", "207 V", "299 V", "10 %", "3 %", String.format("%.1f Hz", 50f))));
        // Phase-neutral gauges around 230 V: +10 %, -10 % and +30 % fill a third, a third and half
        // of their half ring (50).
        List<Float> gauges = gaugeValues(page(realtime, 1));
        // Indexes 3 to 5 are the phase-neutral gauges; the first three are the phase-phase ones.
        assertEquals(16.67f, gauges.get(3), 0.01f);
        assertEquals(16.67f, gauges.get(4), 0.01f);
        assertEquals(50f, gauges.get(5), 0.01f);

        // New readings: no last alarm, NP alarms off, phase loss and output 2 on.
        setRealtime(relay, 400, 230, 207, 299, 0, 600, 3, 0, 0x0102, 0xFF);
        // With the popup off, one tap on the realtime screen reads straight away.
        Preferences.set(POPUP, false);
        realtime.get().findViewById(R.id.refresh_reading_button).performClick();
        idle();
        // The tap goes to the realtime activity this time, since refresh waits there rather than
        // on the list.
        tap(realtime, relay);

        // A lastAlarm of 0xFF shows the no-last-alarm label.
        assertEquals(app.getString(R.string.label_no_last_alarm_triggered), lastAlarm(page(realtime, 0)));
        assertEquals(Arrays.asList("Alarm 1 off", "Alarm 2 off", "Alarm 3 off", "Alarm 4 off", "Alarm 5 off",
                app.getString(R.string.label_phase_loss) + " on", app.getString(R.string.label_neutral_loss) + " off",
                app.getString(R.string.label_phase_sequence) + " off",
                app.getString(R.string.label_measure_out_of_range) + " off",
                "Output1 off", "Output2 on"), alarmRows(page(realtime, 0)));
        values = texts(page(realtime, 1));
        assertTrue(values.toString(), values.containsAll(Arrays.asList(
                "230 V", "0 %", String.format("%.1f Hz", 60f))));
        // The old 253 V is gone, so refresh rebinds the cards instead of adding new ones.
        assertFalse(values.contains("253 V"));
        // V1N at exactly 230 V sits at the centre of its gauge, leaving the coloured slice at 0.
        assertEquals(0f, gaugeValues(page(realtime, 1)).get(3), 0.01f);
    }

    @Test
    public void modelOneGetsRealtimeNotSupported() throws Exception {
        Relay relay = new Relay(1, "SN000001");
        Preferences.set(POPUP, true);
        ActivityController<ListConfigurationsActivity> list =
                Robolectric.buildActivity(ListConfigurationsActivity.class).setup();
        list.get().findViewById(R.id.read_realtime_values_btn).performClick();
        idle();
        tap(list, relay);

        List<String> alert = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(alert.toString(), alert.contains(app.getString(R.string.supported_models_realtime_not_supported_explaination)));
        // Model 1 gets only the alert; RealtimeActivity is never started.
        assertNull(startedRealtime(list));
    }

    @Test
    public void realtimeBlockToCards() {
        // USA default: 3-phase without neutral, 480 V, neutral loss disabled; NP alarms 9 and 10
        // added.
        Configuration configuration = GsonUtils.getConfigurationFromAssetFile(app, "conf_default_usa_model_id_3.json");
        configuration.getNpAlarms().add(new NPAlarm(8, 1, 0, 500, 2, 20, 20, false));
        configuration.getNpAlarms().add(new NPAlarm(9, 1, 0, 500, 2, 20, 20, false));
        // Alarm 9 off and 10 on from the high byte of the second word (its low byte is not read);
        // all four priority bits set; last alarm id 9 is NP alarm 10.
        configuration.setRealtime(new Realtime(528, 480, 432, 0, 0, 0, 0, 600, 1, 0, 0x04FF, 0x0F00, 9));
        // The intent carries the configuration and its Realtime block directly, so no relay or tap
        // is involved.
        ActivityController<RealtimeActivity> realtime = Robolectric.buildActivity(RealtimeActivity.class,
                Henson.with(app).gotoRealtimeActivity().configuration(configuration).build()).setup();

        assertEquals("Alarm 10", lastAlarm(page(realtime, 0)));
        List<String> rows = alarmRows(page(realtime, 0));
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("Alarm 9 off", "Alarm 10 on",
                app.getString(R.string.label_phase_loss) + " on", app.getString(R.string.label_neutral_loss) + " off")));
        // The disabled priority alarm is dimmed and disabled.
        TextView neutralLoss = alarmRow(page(realtime, 0), app.getString(R.string.label_neutral_loss));
        assertFalse(neutralLoss.isEnabled());
        assertEquals(0.5f, neutralLoss.getAlpha(), 0f);

        // No neutral: only the phase-phase gauges and the asymmetry/frequency card, and the gauges
        // are centred on the line voltage itself.
        List<String> values = texts(page(realtime, 1));
        assertFalse(values.contains(app.getString(R.string.label_voltage_1_n)));
        assertTrue(values.toString(), values.containsAll(Arrays.asList("528 V", "3-phase, 480 V")));
        List<Float> gauges = gaugeValues(page(realtime, 1));
        // Without a neutral only three gauges are drawn, all phase-phase.
        assertEquals(3, gauges.size());
        // 528 and 432 are 480 ± 10 %, so the outer gauges fill a third of the half ring and the
        // middle one, at 480, none.
        assertEquals(16.67f, gauges.get(0), 0.01f);
        assertEquals(0f, gauges.get(1), 0.01f);
        assertEquals(16.67f, gauges.get(2), 0.01f);
    }

    @Test
    public void gaugeCardsShowTheReadTimeInTheLocalZone() {
        DateTimeZone zone = DateTimeZone.getDefault();
        // The default zone and the Joda clock are global to the JVM, so both are changed only
        // inside this try and put back in finally for later tests.
        DateTimeZone.setDefault(DateTimeZone.forOffsetHours(5));
        DateTimeUtils.setCurrentMillisFixed(0);
        try {
            Configuration configuration = GsonUtils.getConfigurationFromAssetFile(app, "conf_default_usa_model_id_3.json");
            ActivityController<RealtimeActivity> realtime = Robolectric.buildActivity(RealtimeActivity.class,
                    Henson.with(app).gotoRealtimeActivity().configuration(configuration).build()).setup();

            // Millisecond 0 seen from a +5 hour zone is 05:00 local; formatting the expected
            // string with the same formatter keeps the check independent of locale.
            String readAt = DateTimeFormat.mediumDateTime().print(new DateTime(1970, 1, 1, 5, 0, DateTimeZone.forOffsetHours(5)));
            List<String> values = texts(page(realtime, 1));
            assertTrue(values.toString(), values.contains(String.format(app.getString(R.string.label_card_subtitle_with_date),
                    app.getString(R.string.label_data_read_date), readAt)));
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
            DateTimeZone.setDefault(zone);
        }
    }

    @Test
    public void valueFormattingByUnit() {
        // Only Hz is scaled, and only for float readings (tenths).
        assertEquals(50.5f, Utils.getFormattedValueByUnit(505, "Hz", true), 0f);
        // With the float flag off, 505 Hz is shown unscaled.
        assertEquals(505f, Utils.getFormattedValueByUnit(505, "Hz", false), 0f);
        assertEquals(505f, Utils.getFormattedValueByUnit(505, "%", true), 0f);
    }

    /**
     * A relay of the model holding the Europe default configuration, written as the app writes it.
     */
    private Relay relayWithEuropeDefault(int modelId, String serial) throws Exception {
        Relay relay = new Relay(modelId, serial);
        // The app's NFC manager writes through the tag just as it would on a device, so the relay
        // ends up holding what the app itself writes.
        MifareUltralight nfc = MifareUltralight.get(relay.getTag());
        nfc.connect();
        NFCIOManager.getInstance().writeConfiguration(nfc, GsonUtils.getConfigurationFromAssetFile(app,
                "conf_default_europe_model_id_" + modelId + ".json"));
        nfc.close();
        return relay;
    }

    private static void setRealtime(Relay relay, int v12, int v1n, int v2n, int v3n, int vnn, int f, int asy,
                                    int np1_8, int pAlarm, int lastAlarm) {
        // Field names and layout come from the model's realtime block, so a relay of another model
        // gets the fields where that model keeps them.
        FieldBlock block = SupportedModel.findByModelId(relay.getModelId()).getRealtime();
        relay.write(block, 0, "measureV12", v12);
        // V23 and V31 are derived from V12 so one argument fixes all three phase-phase readings.
        relay.write(block, 0, "measureV23", v12 + 10);
        relay.write(block, 0, "measureV31", v12 - 10);
        relay.write(block, 0, "measureV1N", v1n);
        relay.write(block, 0, "measureV2N", v2n);
        relay.write(block, 0, "measureV3N", v3n);
        relay.write(block, 0, "measureVNN", vnn);
        relay.write(block, 0, "measureF", f);
        relay.write(block, 0, "asy", asy);
        relay.write(block, 0, "npAlarmStatus1_8", np1_8);
        // NP alarms 9 and 10 always read as off through this helper.
        relay.write(block, 0, "npAlarmStatus9_10", 0);
        relay.write(block, 0, "pAlarmStatus", pAlarm);
        relay.write(block, 0, "lastAlarm", lastAlarm);
    }

    /**
     * The RealtimeActivity intent among the activities started so far, or null.
     */
    private static Intent startedRealtime(ActivityController<ListConfigurationsActivity> controller) {
        Intent intent;
        // Drains the started-activity queue, so a second call will not see intents the first one
        // consumed; intents with no component are skipped.
        while ((intent = shadowOf(controller.get()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null
                    && RealtimeActivity.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    private static void tap(ActivityController<?> controller, Relay relay) {
        // Delivering the relay's tag intent through newIntent acts as a tap while the activity is
        // in front; the idle lets the read finish.
        controller.newIntent(relay.getTagIntent());
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The RecyclerView of the tab at position, laid out so its cards are bound.
     */
    private static RecyclerView page(ActivityController<RealtimeActivity> controller, int position) {
        ViewPager pager = controller.get().findViewById(R.id.realtime_viewpager);
        // The tab's fragment view is the RecyclerView holding that tab's cards.
        RecyclerView recycler = (RecyclerView) ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter())
                .getItem(position).getView();
        // A 20000-pixel height lets every card be laid out and bound, not just those that would
        // fit on a screen.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 20000);
        return recycler;
    }

    private static String lastAlarm(View view) {
        return ((TextView) view.findViewById(R.id.alarm_name_text_view)).getText().toString();
    }

    private static List<String> texts(View view) {
        // Collects every TextView in tree order, buttons and labels included.
        List<String> texts = new ArrayList<>();
        for (View v : views(view)) {
            if (v instanceof TextView) {
                texts.add(((TextView) v).getText().toString());
            }
        }
        return texts;
    }

    /**
     * Each alarm, priority alarm and output row as its name and "on" when shown active.
     */
    private List<String> alarmRows(View view) {
        List<String> rows = new ArrayList<>();
        int active = ContextCompat.getColor(app, R.color.blue);
        for (View v : views(view)) {
            // Rows are the TextViews placed directly in alarm_list_layout; only the first line of
            // each row's text is kept as its name.
            if (v.getParent() instanceof View && ((View) v.getParent()).getId() == R.id.alarm_list_layout) {
                TextView row = (TextView) v;
                // A row counts as on only when its text colour equals the blue colour resource;
                // any other colour reads as off.
                rows.add(row.getText().toString().split("\n")[0] + (row.getCurrentTextColor() == active ? " on" : " off"));
            }
        }
        return rows;
    }

    private static TextView alarmRow(View view, String name) {
        for (View v : views(view)) {
            if (v.getParent() instanceof View && ((View) v.getParent()).getId() == R.id.alarm_list_layout
                    && ((TextView) v).getText().toString().equals(name)) {
                return (TextView) v;
            }
        }
        // Fails the test when no row has that text.
        throw new AssertionError("no row " + name);
    }

    /**
     * The coloured ("Value") slice of each gauge, in screen order.
     */
    private static List<Float> gaugeValues(View view) {
        List<Float> values = new ArrayList<>();
        for (View v : views(view)) {
            if (v instanceof PieChart) {
                // Each PieChart's entries are scanned and only those labelled "Value" are kept, so
                // a gauge without one adds nothing.
                for (PieEntry entry : ((PieChart) v).getData().getDataSet().getEntries()) {
                    if (entry.getLabel().equals("Value")) {
                        values.add(entry.getValue());
                    }
                }
            }
        }
        return values;
    }

    private static List<View> views(View view) {
        // Depth-first in child order, so the list follows the layout order used for gauge indexes.
        List<View> views = new ArrayList<>();
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views.addAll(views(((ViewGroup) view).getChildAt(i)));
            }
        }
        return views;
    }
}
