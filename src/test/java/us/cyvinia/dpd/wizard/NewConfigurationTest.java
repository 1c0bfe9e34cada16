/*
 * Robolectric tests for the new-configuration wizard: a ViewPager of step fragments with a tab
 * strip, plus the alarm form, output formulas and seek-bar widgets. The helpers act only through
 * the UI: they type into input widgets, pick spinner positions, click grid cells and recycler
 * rows, and press toolbar items, idling the main looper after each action. Screens started by the
 * wizard are not launched by Robolectric; each one is rebuilt from the recorded intent, and the
 * alarm form's result is passed back by hand with receiveResult. Saved configurations are read
 * through Configuration.getConfigurations().
 */
package us.cyvinia.dpd.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import us.cyvinia.dpd.R;
import us.cyvinia.dpd.activities.ConfigurationDetailsActivity;
import us.cyvinia.dpd.activities.ConfigurationFormActivity;
import us.cyvinia.dpd.activities.ListConfigurationsActivity;
import us.cyvinia.dpd.activities.ListModelsSupportedActivity;
import us.cyvinia.dpd.activities.NPAlarmFormActivity;
import us.cyvinia.dpd.adapters.ConfigurationFormPagerAdapter;
import us.cyvinia.dpd.fragments.PAlarmFormFragment;
import us.cyvinia.dpd.models.Configuration;
import us.cyvinia.dpd.models.NPAlarm;
import us.cyvinia.dpd.models.Network;
import us.cyvinia.dpd.models.Output;
import us.cyvinia.dpd.utils.ValidableList;
import us.cyvinia.dpd.widgets.HorizontalInputFieldWidget;
import us.cyvinia.dpd.widgets.HorizontalSpinnerWidget;
import us.cyvinia.materialseekbar.util.Range;
import us.cyvinia.materialseekbar.widget.FloatMaterialSeekBar;
import us.cyvinia.materialseekbar.widget.MaterialSeekBar;

@RunWith(RobolectricTestRunner.class)
public class NewConfigurationTest {

    @Test
    public void newConfigurationFromTheListIsSavedShownAndListed() {
        // Full path: list, then models list, then the six wizard steps, then details, then the
        // list again, which must show the saved row.
        ListConfigurationsActivity list = Robolectric.buildActivity(ListConfigurationsActivity.class).setup().get();
        ConfigurationFormActivity form = openWizard(list);
        assertEquals(Arrays.asList("Info", "Grid type", "Alarm set points", "Priority alarm", "Output 1", "Output 2"), tabTitles(form));

        // page(form) always reads the fragment of the page currently shown, so each fill lands on
        // the page that the last press reached.
        type(page(form), R.id.project_name, "Plant A");
        press(form, R.id.action_next);
        // The spinner position is looked up from the option value, so the test does not depend on
        // where THREE_PH sits in the options.
        select(page(form), R.id.line_type_spinner, Network.LineType.getOptions().getIndexByValue(Network.LineType.THREE_PH));
        type(page(form), R.id.line_voltage, "415");
        press(form, R.id.action_next);
        addNpAlarm(form, 0, NPAlarm.Measure.VOLTAGE, "250");
        // The frequency is typed with one decimal; the alarm form test shows such values are
        // stored in tenths.
        addNpAlarm(form, 1, NPAlarm.Measure.FREQUENCY, "50.5");
        press(form, R.id.action_next);
        typeValue(page(form), R.id.phase_loss_threshold_bar, "80");
        press(form, R.id.action_next);
        // Output 1 gets rows 0 and 1, and row 0's operator, which joins it to the next associated
        // row, becomes AND.
        associate(form, 0);
        associate(form, 1);
        pickOperator(form, 0, Output.Operator.AND);
        press(form, R.id.action_next);
        // Output 2 gets only row 1, so its formula is a single rule with no operator.
        associate(form, 1);
        press(form, R.id.action_done);

        // Done on the last step records an intent for the details screen, which is built here from
        // that intent.
        ConfigurationDetailsActivity details = Robolectric.buildActivity(ConfigurationDetailsActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        assertEquals("Plant A", details.getTitle().toString());
        assertEquals("Model ID: 3", text(details, R.id.model_id));
        assertEquals("3-phase 415V", text(details, R.id.network));
        assertTrue(text(details, R.id.phase_loss_threshold_bar).endsWith(": 80%"));
        LinearLayout outputs = details.findViewById(R.id.outputs_container);
        assertEquals(2, outputs.getChildCount());
        // Each associated alarm's rule text, joined in row order by the operator picked on row 0.
        assertEquals("Voltage > 250 V AND Frequency > 50.5 Hz", text(outputs.getChildAt(0), R.id.output_formula));
        assertEquals("Frequency > 50.5 Hz", text(outputs.getChildAt(1), R.id.output_formula));

        // Done on the details screen starts the list again, which now holds exactly the one saved
        // configuration.
        press(details, R.id.action_done);
        ListConfigurationsActivity listAgain = Robolectric.buildActivity(ListConfigurationsActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        RecyclerView rows = listAgain.findViewById(R.id.my_recycler_view);
        assertEquals(1, rows.getChildCount());
        assertEquals("Plant A", text(rows.getChildAt(0), R.id.title));
    }

    @Test
    public void pagesAreLeftOnlyWhenValidTabsOnlyWhenActiveAndDoneChecksTheWhole() {
        ConfigurationFormActivity form = newWizard();

        // Spaces alone count as blank, so Next is refused and the field shows the error.
        type(page(form), R.id.project_name, "   ");
        press(form, R.id.action_next);
        assertEquals(0, currentPage(form));
        assertEquals("Can't be blank", error(page(form), R.id.project_name));
        // While page 0 is invalid, its next tab is refused as well.
        clickTab(form, 1);
        assertEquals(0, currentPage(form));

        type(page(form), R.id.project_name, "Plant B");
        // Even with page 0 valid, tab 2 is not active yet, so only tab 1 moves the pager.
        clickTab(form, 2);
        assertEquals(0, currentPage(form));
        clickTab(form, 1);
        assertEquals(1, currentPage(form));

        // 3-phase + N allows 120..277 V.
        type(page(form), R.id.line_voltage, "300");
        // 300 V is outside the allowed range, so Next keeps the wizard on page 1 with the range
        // message.
        press(form, R.id.action_next);
        assertEquals(1, currentPage(form));
        assertEquals("Must be between 120V and 277V", error(page(form), R.id.line_voltage));

        // Going back skips the check, and page 2 opened up when page 1 was reached.
        clickTab(form, 0);
        assertEquals(0, currentPage(form));
        clickTab(form, 2);
        assertEquals(2, currentPage(form));
        // Three presses from page 2 reach page 5, the last step, where Done is offered.
        press(form, R.id.action_next);
        press(form, R.id.action_next);
        press(form, R.id.action_next);
        assertEquals(5, currentPage(form));

        // The voltage left on page 1 is caught by Done: nothing is saved or shown.
        press(form, R.id.action_done);
        // Done checks every page, so the voltage left on page 1 is reported as a toast with the
        // same message as the field error.
        assertEquals("Must be between 120V and 277V", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
        // Nothing was added to the configuration store, and no details screen was started.
        assertTrue(Configuration.getConfigurations().isEmpty());
    }

    @Test
    public void priorityAlarmRowsShowAgainWhenRefilledForAHigherModel() {
        ConfigurationFormActivity form = wizardAtAlarmSetPoints("Plant D");
        press(form, R.id.action_next);
        // The step fragment is taken from the pager adapter for the current page, so
        // fillInputFields can be called directly without going through the UI.
        PAlarmFormFragment step = (PAlarmFormFragment) ((ConfigurationFormPagerAdapter)
                ((ViewPager) form.findViewById(R.id.view_pager)).getAdapter()).getItem(currentPage(form));

        // Refilling for model 1 and then model 3 checks that rows a lower model's fill may hide
        // become visible again on a later fill.
        form.getConfiguration().setModelId(1);
        step.fillInputFields(form.getConfiguration());
        form.getConfiguration().setModelId(3);
        step.fillInputFields(form.getConfiguration());
        for (int row : new int[]{R.id.phase_loss_layout, R.id.phase_sequence_layout, R.id.measure_out_of_range_layout}) {
            assertEquals(View.VISIBLE, step.getView().findViewById(row).getVisibility());
        }
    }

    @Test
    public void assigningAnAlarmBetweenTwoRedrawsTheOperatorAboveIt() {
        ConfigurationFormActivity form = wizardAtAlarmSetPoints("Plant C");
        addNpAlarm(form, 0, NPAlarm.Measure.VOLTAGE, "250");
        addNpAlarm(form, 1, NPAlarm.Measure.VOLTAGE, "260");
        addNpAlarm(form, 2, NPAlarm.Measure.VOLTAGE, "270");
        press(form, R.id.action_next);
        press(form, R.id.action_next);
        // Rows 0 and 2 are associated first and AND is picked at row 0, so AND joins alarm 0 to
        // alarm 2 until row 1 is inserted between them.
        associate(form, 0);
        associate(form, 2);
        pickOperator(form, 0, Output.Operator.AND);

        // Row 0 now joins row 1, whose operator slot holds OR; the AND picked stays with row 2.
        associate(form, 1);
        // After the redraw, row 0 shows the operator held at row 1's slot, and row 1 shows the AND
        // picked earlier.
        assertEquals(Output.Operator.OR, checkedOperator(form, 0));
        assertEquals(Output.Operator.AND, checkedOperator(form, 1));
    }

    @Test
    public void alarmFormKeepsAnOutOfRangeFrequencyAndReturnsAValidOneInTenths() {
        // Model 3 configuration with alarm id 0, passed under the literal extra keys that the form
        // reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NPAlarmFormActivity.class);
        intent.putExtra("id", 0);
        intent.putExtra("CONFIGURATION", new Configuration(3));
        NPAlarmFormActivity alarmForm = Robolectric.buildActivity(NPAlarmFormActivity.class, intent).setup().get();
        View fields = alarmForm.findViewById(R.id.frame);
        select(fields, R.id.measure_spinner, NPAlarm.Measure.getOptions().getIndexByValue(NPAlarm.Measure.FREQUENCY));

        // 40 Hz is below model 3's 45.0 to 440.0 Hz range, so Done leaves the form open with the
        // error on the field.
        type(fields, R.id.threshold, "40");
        press(alarmForm, R.id.action_done);
        assertFalse(alarmForm.isFinishing());
        assertEquals("Must be between 45.0Hz and 440.0Hz", error(fields, R.id.threshold));

        // 45.5 Hz is accepted; the result has code DONE and the alarm, whose threshold is held in
        // tenths: 45.5 * 10 = 455.
        type(fields, R.id.threshold, "45.5");
        press(alarmForm, R.id.action_done);
        assertTrue(alarmForm.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(alarmForm).getResultCode());
        Intent result = shadowOf(alarmForm).getResultIntent();
        assertEquals(NPAlarmFormActivity.DONE, result.getIntExtra("code", -1));
        NPAlarm alarm = result.getParcelableExtra("NP_ALARM");
        assertEquals(455, alarm.getThreshold());
        assertEquals("Frequency > 45.5 Hz", alarm.getRuleText());
    }

    @Test
    public void outputFormulaJoinsItsAlarmsInListOrderWithTheirOperators() {
        ValidableList<NPAlarm> alarms = new ValidableList<>();
        alarms.add(new NPAlarm(0, NPAlarm.Measure.VOLTAGE, NPAlarm.Logic.OVER, 250, 2, 0, 0, false));
        alarms.add(new NPAlarm(1, NPAlarm.Measure.FREQUENCY, NPAlarm.Logic.UNDER, 480, 2, 0, 0, true));
        alarms.add(new NPAlarm(2, NPAlarm.Measure.VOLTAGE, NPAlarm.Logic.UNDER, 200, 2, 0, 0, false));
        alarms.add(new NPAlarm(3, NPAlarm.Measure.ASYMMETRY, NPAlarm.Logic.OVER, 10, 2, 0, 0, false));
        Output output = new Output(0, Output.Logic.NE, 0, 0);
        // With no alarm assigned, the formula falls back to this fixed text.
        assertEquals("Priority alarms only", formula(output, alarms));

        // Alarms 0, 1 and 3 are assigned; alarm 2 is skipped and does not appear in the formula.
        output.toggleAssignment(0);
        output.toggleAssignment(1);
        output.toggleAssignment(3);
        // The operator before an alarm sits at that alarm's id; alarm 3 keeps OR.
        output.setOperatorNoDecrement(1, Output.Operator.AND);
        // Groups are nested left to right, ((0 AND 1) OR 3), and frequency 480 in tenths prints as
        // 48.0 Hz.
        assertEquals("((Voltage > 250 V AND Frequency < 48.0 Hz) OR Asymmetry > 10 %)", formula(output, alarms));
    }

    @Test
    public void seekBarsStartAtTheLayoutDefaultOrTheMidpointAndTheirFieldShowsAndTakesTheValue() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A declared defaultValue is both the start value and the text shown in the bar's value
        // field.
        MaterialSeekBar declared = new MaterialSeekBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.defaultValue, "30").build());
        assertEquals(30, declared.getValue());
        assertEquals("30", text(declared, R.id.value_txt));

        // The phase-loss and neutral-loss bars' own bounds, with no default declared.
        MaterialSeekBar belowMin = new MaterialSeekBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.msb_min, "60").addAttribute(R.attr.msb_max, "90").build());
        // With no default, the bar starts at the midpoint: (60 + 90) / 2 = 75.
        assertEquals(75, belowMin.getValue());
        MaterialSeekBar aboveMax = new MaterialSeekBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.msb_min, "10").addAttribute(R.attr.msb_max, "30").build());
        // Here the midpoint (10 + 30) / 2 = 20 is checked through the value field's text.
        assertEquals("20", text(aboveMax, R.id.value_txt));

        // The float bar holds an int count of tenths: 25 shows as "2.5", and its field accepts
        // number-class input.
        FloatMaterialSeekBar tenths = new FloatMaterialSeekBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.defaultValue, "25").build());
        assertEquals(25, tenths.getValue());
        assertEquals("2.5", text(tenths, R.id.value_txt));
        int inputType = ((EditText) tenths.findViewById(R.id.value_txt)).getInputType();
        assertEquals(InputType.TYPE_CLASS_NUMBER, inputType & InputType.TYPE_MASK_CLASS);
        // The hysteresis range of model 2, 0.2 to 0.5.
        tenths.setRange(new Range(2, 5));
        // After setRange(2, 5), value 4 is inside the range and shows as "0.4".
        tenths.setValue(4);
        assertEquals("0.4", text(tenths, R.id.value_txt));
    }

    private static String formula(Output output, ValidableList<NPAlarm> alarms) {
        // getFormula returns HTML, so Html.fromHtml strips the markup before the plain text is
        // compared.
        return Html.fromHtml(output.getFormula(alarms)).toString();
    }

    private static ConfigurationFormActivity newWizard() {
        // Opens the wizard directly with modelId 3, skipping the list and the models screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfigurationFormActivity.class);
        intent.putExtra("modelId", 3);
        return Robolectric.buildActivity(ConfigurationFormActivity.class, intent).setup().get();
    }

    /** A new wizard with the name and 230 V filled in, on the alarm set points page. */
    private static ConfigurationFormActivity wizardAtAlarmSetPoints(String name) {
        ConfigurationFormActivity form = newWizard();
        type(page(form), R.id.project_name, name);
        press(form, R.id.action_next);
        type(page(form), R.id.line_voltage, "230");
        press(form, R.id.action_next);
        return form;
    }

    /**
     * The new-configuration button starts the models screen; create() alone is enough for it to
     * start the wizard, whose intent is taken next.
     */
    private static ConfigurationFormActivity openWizard(ListConfigurationsActivity list) {
        list.findViewById(R.id.new_configuration_btn).performClick();
        idle();
        ListModelsSupportedActivity models = Robolectric.buildActivity(ListModelsSupportedActivity.class,
                shadowOf(list).getNextStartedActivity()).create().get();
        return Robolectric.buildActivity(ConfigurationFormActivity.class, shadowOf(models).getNextStartedActivity()).setup().get();
    }

    /** Opens the alarm form from the grid cell, fills it, presses Done and hands its result back. */
    private static void addNpAlarm(ConfigurationFormActivity form, int slot, int measure, String threshold) {
        // The grid cell at index slot opens the alarm form for that slot.
        GridView grid = page(form).findViewById(R.id.np_alarms_grid);
        grid.getChildAt(slot).performClick();
        idle();
        // The form was started for a result; receiveResult below hands the alarm form's code and
        // intent back to the wizard.
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        NPAlarmFormActivity alarmForm = Robolectric.buildActivity(NPAlarmFormActivity.class, started.intent).setup().get();
        View fields = alarmForm.findViewById(R.id.frame);
        select(fields, R.id.measure_spinner, NPAlarm.Measure.getOptions().getIndexByValue(measure));
        type(fields, R.id.threshold, threshold);
        press(alarmForm, R.id.action_done);
        // The form must have finished, otherwise the measure or threshold was refused and there is
        // no result to hand back.
        assertTrue(alarmForm.isFinishing());
        shadowOf(form).receiveResult(started.intent, shadowOf(alarmForm).getResultCode(), shadowOf(alarmForm).getResultIntent());
        idle();
    }

    private static void associate(ConfigurationFormActivity form, int row) {
        RecyclerView alarms = page(form).findViewById(R.id.my_recycler_view);
        // Toggles the row's alarm on the output of the page currently shown.
        alarms.getChildAt(row).findViewById(R.id.associate).performClick();
        idle();
    }

    /** Picks the operator that joins the row's alarm to the next associated one. */
    private static void pickOperator(ConfigurationFormActivity form, int row, int operator) {
        RecyclerView alarms = page(form).findViewById(R.id.my_recycler_view);
        ViewGroup operatorSwitch = alarms.getChildAt(row).findViewById(R.id.operator);
        // The operator switch has one child per option, in the order of
        // Output.Operator.getOptions().
        operatorSwitch.getChildAt(Output.Operator.getOptions().getIndexByValue(operator)).performClick();
        idle();
    }

    private static int checkedOperator(ConfigurationFormActivity form, int row) {
        RecyclerView alarms = page(form).findViewById(R.id.my_recycler_view);
        ViewGroup operatorSwitch = alarms.getChildAt(row).findViewById(R.id.operator);
        for (int i = 0; i < operatorSwitch.getChildCount(); i++) {
            // Returns the value of the first selected child, or -1 when none is selected.
            if (operatorSwitch.getChildAt(i).isSelected()) return Output.Operator.getOptions().get(i).getValue();
        }
        return -1;
    }

    private static View page(ConfigurationFormActivity form) {
        ViewPager pager = form.findViewById(R.id.view_pager);
        // The adapter's getItem gives the step fragment for the current page, and its view is the
        // root that every field lookup uses.
        return ((ConfigurationFormPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    private static int currentPage(ConfigurationFormActivity form) {
        return ((ViewPager) form.findViewById(R.id.view_pager)).getCurrentItem();
    }

    private static void clickTab(ConfigurationFormActivity form, int position) {
        ((ViewGroup) ((ViewGroup) form.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(position).performClick();
        idle();
    }

    private static String error(View parent, int fieldId) {
        CharSequence error = ((HorizontalInputFieldWidget) parent.findViewById(fieldId)).getEditText().getError();
        // Null when the field has no error set.
        return error == null ? null : error.toString();
    }

    private static ArrayList<String> tabTitles(ConfigurationFormActivity form) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) form.findViewById(R.id.tabs)).getChildAt(0);
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) titles.add(((TextView) strip.getChildAt(i)).getText().toString());
        return titles;
    }

    private static void type(View parent, int fieldId, String value) {
        ((HorizontalInputFieldWidget) parent.findViewById(fieldId)).getEditText().setText(value);
    }

    private static void typeValue(View parent, int seekBarId, String value) {
        ((EditText) parent.findViewById(seekBarId).findViewById(R.id.value_txt)).setText(value);
    }

    private static void select(View parent, int spinnerId, int position) {
        ((HorizontalSpinnerWidget) parent.findViewById(spinnerId)).getSpinner().setSelection(position);
    }

    /** Presses an action bar button, which must be shown. */
    private static void press(Activity activity, int itemId) {
        Toolbar bar = activity.findViewById(androidx.appcompat.R.id.action_bar);
        // Fails straight away if the item is hidden on this page, instead of running an action
        // that is not offered.
        assertTrue(bar.getMenu().findItem(itemId).isVisible());
        // Runs the same handler as a tap on the toolbar item.
        bar.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs every task posted to the main looper, so the effects of a click or result are in
        // place before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
