/*
 * Holds the network settings (line type, line voltage and a global delay) as int properties that
 * the inherited NFC read and write code reaches through their getters and setters. The nested
 * classes supply the line type codes with their label options, the voltage range and default for
 * each line type, and the fixed delay range. validate checks the stored values against these.
 * Equality and hashing cover all three values, and the object can be parcelled or built from JSON.
 */
package us.cyvinia.dpd.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import us.cyvinia.dpd.DPD;
import us.cyvinia.dpd.R;
import us.cyvinia.dpd.gavazzi.FieldBlock;
import us.cyvinia.dpd.utils.IntMapped;
import us.cyvinia.materialseekbar.util.Range;

public class Network extends NFCIOModel implements Parcelable {

    private int lineType;
    /**
     * Starts at -1, which lies outside both voltage ranges. This also holds for JSON without a
     * lineVoltage key, since Gson uses the no-argument constructor.
     */
    private int lineVoltage = -1;
    private int globalDelay = 0;

    public static final Creator<Network> CREATOR = new Creator<Network>() {
        @Override
        public Network createFromParcel(Parcel in) {
            return new Network(in);
        }

        @Override
        public Network[] newArray(int size) {
            return new Network[size];
        }
    };

    public static final String NETWORK = "network";

    /**
     * Line type codes 0 and 1. LineVoltage and NPAlarm.Threshold throw RuntimeException for any
     * other code.
     */
    public static class LineType {
        public final static int THREE_PH = 0x00;
        public final static int THREE_PH_PLUS_N = 0x01;

        private static IntMapped.IntMappedList options =  new IntMapped.IntMappedList();

        static {
            options.add(new IntMapped(R.string.configuration_network_line_type_3ph, THREE_PH, 0, 0));
            options.add(new IntMapped(R.string.configuration_network_line_type_3ph_plus_n, THREE_PH_PLUS_N, 0, 0));
        }

        public static IntMapped.IntMappedList getOptions()
        {
            return options;
        }
    }

    public static class GlobalDelay {
        public static final int DEFAULT = 0;

        public static Range RANGE = new Range(0, 60);

    }

    /**
     * For three-phase, the range is 208..480 V with default 400. For three-phase plus neutral, it
     * is 120..277 V with default 230. Both methods throw RuntimeException for any other code.
     */
    public static class LineVoltage {

        public static Range getRange(int lineType)
        {
            switch (lineType)
            {
                case LineType.THREE_PH: return new Range(208, 480);
                case LineType.THREE_PH_PLUS_N: return new Range(120, 277);
                default: throw new RuntimeException("Unsupported lineType");
            }
        }

        public static int getDefault(int lineType)
        {
            switch (lineType)
            {
                case LineType.THREE_PH: return 400;
                case LineType.THREE_PH_PLUS_N: return 230;
                default: throw new RuntimeException("Unsupported line type");
            }
        }
    }

    public Network() {}

    public Network(int lineType, int lineVoltage, int globalDelay) {
        this.lineType = lineType;
        this.lineVoltage = lineVoltage;
        this.globalDelay = globalDelay;
    }

    /**
     * Reads lineType, lineVoltage and globalDelay in the same order writeToParcel writes them.
     */
    protected Network(Parcel in) {
        lineType = in.readInt();
        lineVoltage = in.readInt();
        globalDelay = in.readInt();
    }

    public int getLineType() {
        return lineType;
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

    public int getLineVoltage() {
        return lineVoltage;
    }

    public void setLineVoltage(int lineVoltage) {
        this.lineVoltage = lineVoltage;
    }

    public int getGlobalDelay() {
        return globalDelay;
    }

    public void setGlobalDelay(int globalDelay) {
        this.globalDelay = globalDelay;
    }

    @Override
    public String toString() {
        return "Network{" +
                "lineType=" + lineType +
                ", lineVoltage=" + lineVoltage +
                ", globalDelay=" + globalDelay +
                '}';
    }

    @Override
    public void validate(Configuration configuration)
    {
        super.validate(configuration);

        // The voltage range is chosen by the stored line type, and LineVoltage.getRange throws
        // RuntimeException when that code is neither 0 nor 1.
        validateOptions(Field.LINE_TYPE, getLineType(), LineType.getOptions());
        validateInterval(Field.LINE_VOLTAGE, getLineVoltage(), LineVoltage.getRange(getLineType()), R.string.units_volt);
        validateInterval(Field.GLOBAL_DELAY, getGlobalDelay(), GlobalDelay.RANGE, R.string.units_seconds_over_10);
    }

    /**
     * Unlike NPAlarm.getDefault, the mapping defaults are used here with no range fallback.
     */
    public static Network getDefault(FieldBlock networkMapping)
    {
        int lineType = networkMapping.getDefaultByName(Field.LINE_TYPE);
        int lineVoltage = networkMapping.getDefaultByName(Field.LINE_VOLTAGE);
        int globalDelay = networkMapping.getDefaultByName(Field.GLOBAL_DELAY);

        return new Network(lineType, lineVoltage, globalDelay);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Network network = (Network) o;

        if (lineType != network.lineType) return false;
        if (lineVoltage != network.lineVoltage) return false;
        return globalDelay == network.globalDelay;

    }

    /**
     * Combines all three values with multiplier 31. For example, line type 1, voltage 230 and
     * delay 0 give 31 * (31 * 1 + 230) + 0 = 8091.
     */
    @Override
    public int hashCode() {
        int result = lineType;
        result = 31 * result + lineVoltage;
        result = 31 * result + globalDelay;
        return result;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(lineType);
        parcel.writeInt(lineVoltage);
        parcel.writeInt(globalDelay);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Converts through the JSON text, so keys must match the field names lineType, lineVoltage and
     * globalDelay.
     */
    public static Network fromJSON(final JSONObject jsonObject)
    {
        return DPD.getGson().fromJson(jsonObject.toString(), Network.class);
    }

    /**
     * Property names that become getter and setter names once their first letter is upper-cased,
     * for example lineVoltage gives getLineVoltage and setLineVoltage.
     */
    public static class Field
    {
        public static final String LINE_TYPE = "lineType";
        public static final String LINE_VOLTAGE = "lineVoltage";
        public static final String GLOBAL_DELAY = "globalDelay";
    }

}
