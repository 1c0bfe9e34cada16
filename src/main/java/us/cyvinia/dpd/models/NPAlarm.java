/*
 * Holds one alarm rule: measure, over/under logic, threshold, hysteresis and on/off delays. The
 * inherited NFC read and write code reaches these values through the int getters and setters,
 * found by reflection from the names in the nested Field class. The nested classes give the
 * allowed codes, their label resources and the numeric ranges, which validate checks against the
 * line type and model id taken from a Configuration. Identity is the id alone: equals, hashCode
 * and compareTo use only it. Alarms also travel as Parcels and can be built from JSON through
 * Gson.
 */
package us.cyvinia.dpd.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

import org.json.JSONObject;

import us.cyvinia.dpd.DPD;
import us.cyvinia.dpd.R;
import us.cyvinia.dpd.gavazzi.FieldBlock;
import us.cyvinia.dpd.interfaces.Identifiable;
import us.cyvinia.dpd.utils.DLog;
import us.cyvinia.dpd.utils.IntMapped;
import us.cyvinia.dpd.utils.Utils;
import us.cyvinia.materialseekbar.util.Range;

public class NPAlarm extends NFCIOModel implements Parcelable, Identifiable, Comparable<NPAlarm> {

    public static final Creator<NPAlarm> CREATOR = new Creator<NPAlarm>() {
        @Override
        public NPAlarm createFromParcel(Parcel in) {
            return new NPAlarm(in);
        }

        @Override
        public NPAlarm[] newArray(int size) {
            return new NPAlarm[size];
        }
    };

    /**
     * Each stored value is an int with a public int getter and setter, the shape the inherited
     * reflection needs when it builds getX() and setX(int) from a field name.
     */
    private int delayOn;
    private int delayOff;
    private int logic;
    private int hysteresis;
    private int measure;
    private int threshold;
    private int id;
    /**
     * When true, threshold and hysteresis are read as tenths. getRuleText divides the threshold by
     * 10, and validate switches to the float interval checks and the tenfold frequency range. It
     * has a setter but no getter and is left out of toString.
     */
    protected boolean isFloat;

    public static final String NP_ALARM = "NP_ALARM";

    /**
     * Measure codes 1 to 3, each mapped to a unit string resource and a labelled option.
     * getDefault relies on these codes forming the contiguous range VOLTAGE..ASYMMETRY.
     */
    public static class Measure {
        private final static HashMap<Integer, Integer> units = new HashMap<>();

        public final static int VOLTAGE = 1;
        public final static int FREQUENCY = 2;
        public final static int ASYMMETRY = 3;

        static {
            units.put(VOLTAGE, R.string.units_volt);
            units.put(FREQUENCY, R.string.units_hz);
            units.put(ASYMMETRY, R.string.units_percentage);
        }

        public static HashMap<Integer, Integer> getUnits()
        {
            return units;
        }

        private static IntMapped.IntMappedList options =  new IntMapped.IntMappedList();

        static {
            options.add(new IntMapped(R.string.voltage, VOLTAGE, 0, 0));
            options.add(new IntMapped(R.string.frequency, FREQUENCY, 0, 0));
            options.add(new IntMapped(R.string.asymmetry, ASYMMETRY, 0, 0));
        }

        public static IntMapped.IntMappedList getOptions()
        {
            return options;
        }
    }

    public static class Threshold {

        /**
         * Voltage limits depend on the line type and throw for any other type. Frequency limits
         * are ten times wider in float mode, so 50.0 Hz is stored as 500 and checked against
         * 450..4400. Asymmetry is 0..30 whatever the other arguments are.
         */
        public static Range getRange(int measure, int lineType, boolean isFloat)
        {
            switch (measure)
            {
                case Measure.VOLTAGE:
                    switch (lineType)
                    {
                        case Network.LineType.THREE_PH: return new Range(177, 552);
                        case Network.LineType.THREE_PH_PLUS_N: return new Range(102, 318);
                        default: throw new RuntimeException("Unsupported lineType!");
                    }

                case Measure.FREQUENCY: return isFloat ? new Range(450, 4400) : new Range(45, 440);
                case Measure.ASYMMETRY: return new Range(0, 30);
                default: throw new RuntimeException("Unsupported measure!");
            }
        }
    }

    public static class Hysteresis {

        /**
         * Model ids above 2 allow 1..50 and the rest allow 2..5; for example, model 3 gives 1..50
         * and model 2 gives 2..5.
         */
        public static Range getRange(int modelId)
        {
            if (modelId > 2)
                return new Range(1, 50);
            else return new Range(2, 5);
        }
    }

    public static class Delay
    {
        public static Range ON_RANGE = new Range(0, 600);
        public static Range OFF_RANGE = new Range(0, 6000);
    }

    /**
     * Logic codes 0 and 1. getRuleText treats any value other than OVER as the less-than formula.
     */
    public static class Logic {
        public final static int OVER = 0;
        public final static int UNDER = 1;

        private static IntMapped.IntMappedList options =  new IntMapped.IntMappedList();

        static
        {
            options.add(new IntMapped(R.string.over, OVER, 0, 0));
            options.add(new IntMapped(R.string.under, UNDER, 0, 0));
        }

        public static IntMapped.IntMappedList getOptions()
        {
            return options;
        }
    }

    public NPAlarm() {}

    /**
     * Sets every field directly with no range checks; getDefault passes -1 as the id.
     */
    public NPAlarm(int id, int measure, int logic, int thr, int hys, int delayOn, int delayOff, boolean isFloat)
    {
        this.id = id;
        this.delayOn = delayOn;
        this.delayOff = delayOff;
        this.logic = logic;
        this.hysteresis = hys;
        this.threshold = thr;
        this.measure = measure;
        this.isFloat = isFloat;
    }

    public int getDelayOn() {
        return delayOn;
    }

    public void setDelayOn(int delayOn) {
        this.delayOn = delayOn;
    }

    public int getDelayOff() {
        return delayOff;
    }

    public void setDelayOff(int delayOff) {
        this.delayOff = delayOff;
    }

    public int getLogic() {
        return logic;
    }

    public void setLogic(int logic) {
        this.logic = logic;
    }

    public int getHysteresis() {
        return hysteresis;
    }

    public void setHysteresis(int hysteresis) {
        this.hysteresis = hysteresis;
    }

    public int getMeasure() {
        return measure;
    }

    public void setMeasure(int measure) {
        this.measure = measure;
    }

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setFloat(boolean aFloat) {
        isFloat = aFloat;
    }

    @Override
    public String toString() {
        return "NPAlarm{" +
                "id=" + id +
                ", delayOn=" + delayOn +
                ", delayOff=" + delayOff +
                ", logic=" + logic +
                ", hysteresis=" + hysteresis +
                ", measure=" + measure +
                ", threshold=" + threshold +
                '}';
    }

    /**
     * Two alarms are equal when their ids match, whatever their other settings. hashCode returns
     * the id so it stays consistent with this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NPAlarm npAlarm = (NPAlarm) o;

        return id == npAlarm.id;

    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * Orders ascending by id, consistent with equals.
     */
    @Override
    public int compareTo(NPAlarm npAlarm) {
        return new Integer(id).compareTo(new Integer(npAlarm.getId()));
    }

    /**
     * Shows the id one-based: id 0 gives the alarm string followed by 1, and a default alarm with
     * id -1 gives 0.
     */
    public String getNumberTxt()
    {
        return Utils.getString(R.string.alarm) + " " + (getId() + 1);
    }

    /**
     * Joins the measure's option label, the comparison resource chosen by logic, the threshold and
     * the unit resource for the measure.
     */
    public String getRuleText()
    {
        int index = Measure.getOptions().getIndexByValue(getMeasure());
        String measureText = Measure.getOptions().get(index).getString();
        String logicText = Utils.getString((getLogic() == Logic.OVER) ? R.string.np_alarm_formula_gt : R.string.np_alarm_formula_lt);
        String unitText = Utils.getString(Measure.getUnits().get(getMeasure()));

        // In float mode the threshold is divided by 10 as a float, so 505 prints as 50.5;
        // otherwise it prints as stored.
        return isFloat ? measureText + " " + logicText + " " + getThreshold() / 10.f + " " + unitText
                : measureText + " " + logicText + " " + getThreshold() + " " + unitText;
    }

    /**
     * Reads each default from the mapping by property name. A measure outside 1..3 falls back to
     * VOLTAGE, and a logic outside 0..1 falls back to OVER, each with an error log. Threshold,
     * hysteresis and delays are taken as they come. The result has id -1.
     */
    public static NPAlarm getDefault(FieldBlock nPAlarmsMapping, boolean isFloat)
    {
        int measure = nPAlarmsMapping.getDefaultByName(Field.MEASURE);

        if((measure > Measure.ASYMMETRY) || (measure < Measure.VOLTAGE))
        {
            measure = Measure.VOLTAGE;
            DLog.w("ERROR", "The default measure is unsupported");
        }

        int logic = nPAlarmsMapping.getDefaultByName(Field.LOGIC);

        if((logic > Logic.UNDER) || (logic < Logic.OVER))
        {
            logic = Logic.OVER;
            DLog.w("ERROR", "The default logic is unsupported");
        }

        int threshold = nPAlarmsMapping.getDefaultByName(Field.THRESHOLD);
        int hysteresis = nPAlarmsMapping.getDefaultByName(Field.HYSTERESIS);
        int delayOn = nPAlarmsMapping.getDefaultByName(Field.DELAY_ON);
        int delayOff = nPAlarmsMapping.getDefaultByName(Field.DELAY_OFF);

        return new NPAlarm(-1, measure, logic, threshold, hysteresis, delayOn, delayOff, isFloat);
    }

    @Override
    public void validate(Configuration configuration)
    {
        super.validate(configuration);
        Network network = configuration.getNetwork();

        validateOptions(Field.MEASURE, getMeasure(), Measure.getOptions());
        validateOptions(Field.LOGIC, getLogic(), Logic.getOptions());

        // measure must be one of the three keys here, because unboxing a missing map entry throws
        // NullPointerException.
        int units = Measure.getUnits().get(getMeasure());

        if(isFloat)
        {
            Range thr = Threshold.getRange(getMeasure(), network.getLineType(), isFloat);
            validateFloatInterval(Field.THRESHOLD, getThreshold(), thr, units);
        }
        else
        {
            Range thr = Threshold.getRange(getMeasure(), network.getLineType(), isFloat);
            validateInterval(Field.THRESHOLD, getThreshold(), thr, units);
        }

        // validate changes the model itself: after the threshold check, an asymmetry alarm with
        // UNDER logic is rewritten to OVER.
        if (getMeasure() == Measure.ASYMMETRY)
            logic = Logic.OVER;

        // Hysteresis is bounded by the model id rather than by the measure, and is always labelled
        // with the percentage unit.
        if(isFloat)
            validateFloatInterval(Field.HYSTERESIS, getHysteresis(), Hysteresis.getRange(configuration.getModelId()), R.string.units_percentage);
        else
            validateInterval(Field.HYSTERESIS, getHysteresis(), Hysteresis.getRange(configuration.getModelId()), R.string.units_percentage);

        // Delays use the integer check in both modes, against 0..600 for on and 0..6000 for off.
        validateInterval(Field.DELAY_ON, getDelayOn(), Delay.ON_RANGE, R.string.units_seconds_over_10);
        validateInterval(Field.DELAY_OFF, getDelayOff(), Delay.OFF_RANGE, R.string.units_seconds_over_10);
    }

    /**
     * Converts through the JSON text, so the keys must match the field names such as delayOn. Gson
     * builds through the no-argument constructor, so absent keys keep their default values.
     */
    public static NPAlarm fromJSON(final JSONObject jsonObject)
    {
        return DPD.getGson().fromJson(jsonObject.toString(), NPAlarm.class);
    }

    /**
     * Reads in the exact order writeToParcel writes: id, delayOn, delayOff, logic, hysteresis,
     * measure, threshold, then isFloat as 1 or 0. Changing one order without the other shifts
     * every later value.
     */
    protected NPAlarm(Parcel in) {
        id = in.readInt();
        delayOn = in.readInt();
        delayOff = in.readInt();
        logic = in.readInt();
        hysteresis = in.readInt();
        measure = in.readInt();
        threshold = in.readInt();
        isFloat = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(delayOn);
        dest.writeInt(delayOff);
        dest.writeInt(logic);
        dest.writeInt(hysteresis);
        dest.writeInt(measure);
        dest.writeInt(threshold);
        dest.writeInt(isFloat ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Property names passed to getDefaultByName and the validate calls. Each becomes a getter and
     * setter name once its first letter is upper-cased, for example delayOn gives getDelayOn and
     * setDelayOn.
     */
    public static class Field
    {
        public static final String ID = "id";
        public static final String MEASURE = "measure";
        public static final String LOGIC = "logic";
        public static final String THRESHOLD = "threshold";
        public static final String HYSTERESIS = "hysteresis";
        public static final String DELAY_ON = "delayOn";
        public static final String DELAY_OFF = "delayOff";
    }
}
