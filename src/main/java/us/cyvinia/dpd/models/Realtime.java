/*
 * Holds one snapshot of device realtime data: line-to-line and line-to-neutral voltages,
 * frequency, an asymmetry value, NP and P alarm status words and the last alarm, all as raw ints.
 * It is filled from JSON via Gson, from a Parcel, or with placeholder values from getDefault. Its
 * validate adds no checks beyond the base class, and no method here scales or decodes any value.
 */
package us.cyvinia.dpd.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import us.cyvinia.dpd.DPD;
import us.cyvinia.dpd.gavazzi.FieldBlock;

/**
 * Wrapper class for device realtime data
 */
public class Realtime extends NFCIOModel implements Parcelable {

    /**
     * Keys for the realtime values; apart from NP_ALARM_STATUS, each equals the name of the Java
     * field it labels.
     */
    public static class Field {
        public static final String MEASURE_V_1_2     = "measureV12";
        public static final String MEASURE_V_2_3     = "measureV23";
        public static final String MEASURE_V_3_1     = "measureV31";
        public static final String MEASURE_V_1_N     = "measureV1N";
        public static final String MEASURE_V_2_N     = "measureV2N";
        public static final String MEASURE_V_3_N     = "measureV3N";
        public static final String MEASURE_V_N_N     = "measureVNN";
        public static final String MEASURE_F         = "measureF";
        public static final String ASY               = "asy";
        public static final String NP_ALARM_STATUS   = "npAlarmStatus1-8";
    }

    // Threephase measurements
    private int measureV12;
    private int measureV23;
    private int measureV31;

    // Monophase measurement
    private int measureV1N;
    private int measureV2N;
    private int measureV3N;
    private int measureVNN;

    // Other measures
    private int measureF;
    /**
     * Asymmetry value, kept as the raw int received.
     */
    private int asy;

    // Npalarms status
    private int npAlarmStatus1_8;
    /**
     * Both status words are held and carried as raw ints; this class never decodes their bits.
     */
    private int npAlarmStatus9_10;

    // Palarm status
    private int pAlarmStatus;

    /**
     * getDefault sets this to 0xFF while every other field is 0.
     */
    private int lastAlarm;

    public Realtime() {}

    /**
     * Thirteen positional ints; the order is the same one the Parcel methods use, and getDefault
     * relies on it to put 0xFF into lastAlarm.
     */
    public Realtime(int measureV12, int measureV23, int measureV31, int measureV1N, int measureV2N, int measureV3N, int measureVNN, int measureF, int asy, int npAlarmStatus1_8, int npAlarmStatus9_10, int pAlarmStatus, int lastAlarm) {
        // Three phase measurements
        this.measureV12        = measureV12;
        this.measureV23        = measureV23;
        this.measureV31        = measureV31;

        // Monophase measurements
        this.measureV1N        = measureV1N;
        this.measureV2N        = measureV2N;
        this.measureV3N        = measureV3N;
        this.measureVNN        = measureVNN;

        // Others
        this.measureF          = measureF;
        this.asy               = asy;

        // Alarms status
        this.npAlarmStatus1_8  = npAlarmStatus1_8;
        this.npAlarmStatus9_10 = npAlarmStatus9_10;
        this.pAlarmStatus      = pAlarmStatus;

        // Other
        this.lastAlarm         = lastAlarm;
    }

    public int getMeasureV12() {
        return measureV12;
    }

    public void setMeasureV12(int measureV12) {
        this.measureV12 = measureV12;
    }

    public int getMeasureV23() {
        return measureV23;
    }

    public void setMeasureV23(int measureV23) {
        this.measureV23 = measureV23;
    }

    public int getMeasureV31() {
        return measureV31;
    }

    public void setMeasureV31(int measureV31) {
        this.measureV31 = measureV31;
    }

    public int getMeasureV1N() {
        return measureV1N;
    }

    public void setMeasureV1N(int measureV1N) {
        this.measureV1N = measureV1N;
    }

    public int getMeasureV2N() {
        return measureV2N;
    }

    public void setMeasureV2N(int measureV2N) {
        this.measureV2N = measureV2N;
    }

    public int getMeasureV3N() {
        return measureV3N;
    }

    public void setMeasureV3N(int measureV3N) {
        this.measureV3N = measureV3N;
    }

    public int getMeasureVNN() {
        return measureVNN;
    }

    public void setMeasureVNN(int measureVNN) {
        this.measureVNN = measureVNN;
    }

    public int getMeasureF() {
        return measureF;
    }

    public void setMeasureF(int measureF) {
        this.measureF = measureF;
    }

    public int getAsy() {
        return asy;
    }

    public void setAsy(int asy) {
        this.asy = asy;
    }

    public int getNpAlarmStatus1_8() {
        return npAlarmStatus1_8;
    }

    public void setNpAlarmStatus1_8(int npAlarmStatus1_8) {
        this.npAlarmStatus1_8 = npAlarmStatus1_8;
    }

    public int getNpAlarmStatus9_10() {
        return npAlarmStatus9_10;
    }

    public void setNpAlarmStatus9_10(int npAlarmStatus9_10) {
        this.npAlarmStatus9_10 = npAlarmStatus9_10;
    }

    public int getPAlarmStatus() {
        return pAlarmStatus;
    }

    public void setPAlarmStatus(int pAlarmStatus) {
        this.pAlarmStatus = pAlarmStatus;
    }

    public int getLastAlarm() {
        return lastAlarm;
    }

    public void setLastAlarm(int lastAlarm) {
        this.lastAlarm = lastAlarm;
    }

    @Override
    public String toString() {
        // Entries are joined with no separator, so the output reads like measureV12=0measureV23=0.
        return "Realtime{" +
                "measureV12="        + measureV12        +
                "measureV23="        + measureV23        +
                "measureV31="        + measureV31        +
                "measureV1N="        + measureV1N        +
                "measureV2N="        + measureV2N        +
                "measureV3N="        + measureV3N        +
                "measureVNN="        + measureVNN        +
                "measureF="          + measureF          +
                "asy="               + asy               +
                "npAlarmStatus1_8="  + npAlarmStatus1_8  +
                "npAlarmStatus9_10=" + npAlarmStatus9_10 +
                "pAlarmStatus="      + pAlarmStatus      +
                "lastAlarm="         + lastAlarm         +
                "}";
    }

    /**
     * Creates a new Realtime object with default/dummy values
     * @param realtimeMapping mapping for the fields
     * @return a Realtime object
     */
    public static Realtime getDefault(FieldBlock realtimeMapping) {
        // Ignores realtimeMapping: every measurement and status is 0, and the last argument,
        // lastAlarm, is 0xFF (255).
        return new Realtime(
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0xFF
        );
    }

    @Override
    public void validate(Configuration configuration) {
        // No checks of its own beyond the base class.
        super.validate(configuration);
    }

    public static Realtime fromJSON(JSONObject jsonObject) {
        // Gson matches JSON keys to Java field names, such as npAlarmStatus1_8; absent keys leave
        // the field at 0.
        return DPD.getGson().fromJson(jsonObject.toString(), Realtime.class);
    }

    // PARCEL

    protected Realtime(Parcel in) {
        // Read order must match writeToParcel field for field.
        measureV12 = in.readInt();
        measureV23 = in.readInt();
        measureV31 = in.readInt();
        measureV1N = in.readInt();
        measureV2N = in.readInt();
        measureV3N = in.readInt();
        measureVNN = in.readInt();
        measureF = in.readInt();
        asy = in.readInt();
        npAlarmStatus1_8 = in.readInt();
        npAlarmStatus9_10 = in.readInt();
        pAlarmStatus = in.readInt();
        lastAlarm = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes all 13 fields in the order the Parcel constructor reads them.
        parcel.writeInt(measureV12);
        parcel.writeInt(measureV23);
        parcel.writeInt(measureV31);
        parcel.writeInt(measureV1N);
        parcel.writeInt(measureV2N);
        parcel.writeInt(measureV3N);
        parcel.writeInt(measureVNN);
        parcel.writeInt(measureF);
        parcel.writeInt(asy);
        parcel.writeInt(npAlarmStatus1_8);
        parcel.writeInt(npAlarmStatus9_10);
        parcel.writeInt(pAlarmStatus);
        parcel.writeInt(lastAlarm);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild a Realtime from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<Realtime> CREATOR = new Parcelable.Creator<Realtime>() {
        @Override
        public Realtime createFromParcel(Parcel in) {
            return new Realtime(in);
        }

        @Override
        public Realtime[] newArray(int size) {
            return new Realtime[size];
        }
    };
}
