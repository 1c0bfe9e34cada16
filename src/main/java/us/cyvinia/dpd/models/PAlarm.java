/*
 * Holds P alarm settings: two loss thresholds and four enable flags, all as ints. Instances come
 * from FieldBlock defaults via getDefault, from JSON via Gson or from a Parcel. validate checks
 * both thresholds against fixed percentage ranges after the base checks and leaves the enable
 * flags unchecked.
 */
package us.cyvinia.dpd.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import us.cyvinia.dpd.DPD;
import us.cyvinia.dpd.R;
import us.cyvinia.dpd.gavazzi.FieldBlock;
import us.cyvinia.materialseekbar.util.Range;

/**
 * Wrapper class for P alarm settings.
 */
public class PAlarm extends NFCIOModel implements Parcelable {

    public static class NeutralLossThreshold {
        /**
         * Accepted neutral loss threshold, 10 to 30; validate reports it with the percentage unit.
         */
        public static Range RANGE = new Range(10, 30);
    }

    public static class PhaseLossThreshold {
        /**
         * Accepted phase loss threshold, 60 to 90, checked the same way.
         */
        public static Range RANGE = new Range(60, 90);
    }

    /**
     * Keys for FieldBlock lookup and validation; each value equals the Java field name, which is
     * also what Gson matches in fromJSON.
     */
    public static class Field {
        public static final String PHASE_LOSS_THRESHOLD   = "phaseLossThreshold";
        public static final String NEUTRAL_LOSS_THRESHOLD = "neutralLossThreshold";

        public static final String PHASE_LOSS_ENABLE      = "phaseLossEnable";
        public static final String NEUTRAL_LOSS_ENABLE    = "neutralLossEnable";
        public static final String PHASE_SEQUENCE_ENABLE  = "phaseSequenceEnable";
        public static final String MEASURE_OUT_RANGE_ENABLE = "measureOutOfRangeEnable";
    }

    /**
     * Percent values; validate checks each against its RANGE.
     */
    private int phaseLossThreshold;
    private int neutralLossThreshold;

    /**
     * Flags stored as raw ints; no check on them runs in this class.
     */
    private int phaseLossEnable;
    private int neutralLossEnable;
    private int phaseSequenceEnable;
    private int measureOutOfRangeEnable;

    public PAlarm() {}

    /**
     * Argument order is thresholds first, then the four flags; getDefault passes them in this
     * order.
     */
    public PAlarm(int phaseLossThreshold, int neutralLossThreshold, int phaseLossEnable, int neutralLossEnable, int phaseSequenceEnable, int measureOutOfRangeEnable) {
        this.phaseLossThreshold       = phaseLossThreshold;
        this.neutralLossThreshold     = neutralLossThreshold;
        this.phaseLossEnable          = phaseLossEnable;
        this.neutralLossEnable        = neutralLossEnable;
        this.phaseSequenceEnable      = phaseSequenceEnable;
        this.measureOutOfRangeEnable  = measureOutOfRangeEnable;
    }

    public int getPhaseLossThreshold() {
        return phaseLossThreshold;
    }

    public void setPhaseLossThreshold(int phaseLossThreshold) {
        this.phaseLossThreshold = phaseLossThreshold;
    }

    public int getNeutralLossThreshold() {
        return neutralLossThreshold;
    }

    public void setNeutralLossThreshold(int neutralLossThreshold) {
        this.neutralLossThreshold = neutralLossThreshold;
    }

    public int getPhaseLossEnable() {
        return phaseLossEnable;
    }

    public void setPhaseLossEnable(int phaseLossEnable) {
        this.phaseLossEnable = phaseLossEnable;
    }

    public int getNeutralLossEnable() {
        return neutralLossEnable;
    }

    public void setNeutralLossEnable(int neutralLossEnable) {
        this.neutralLossEnable = neutralLossEnable;
    }

    public int getPhaseSequenceEnable() {
        return phaseSequenceEnable;
    }

    public void setPhaseSequenceEnable(int phaseSequenceEnable) {
        this.phaseSequenceEnable = phaseSequenceEnable;
    }

    public int getMeasureOutOfRangeEnable() {
        return measureOutOfRangeEnable;
    }

    public void setMeasureOutOfRangeEnable(int measureOutOfRangeEnable) {
        this.measureOutOfRangeEnable = measureOutOfRangeEnable;
    }

    @Override
    public String toString() {
        return "PAlarm{" +
                "phaseLossThreshold=" + phaseLossThreshold +
                ", neutralLossThreshold=" + neutralLossThreshold +
                ", phaseLossEnable=" + phaseLossEnable +
                ", neutralLossEnable=" + neutralLossEnable +
                ", phaseSequenceEnable=" + phaseSequenceEnable +
                ", measureOutOfRangeEnable=" + measureOutOfRangeEnable +
                "}";
    }

    /**
     * Reads each default by its Field key and hands them to the constructor in the same order.
     */
    public static PAlarm getDefault(FieldBlock pAlarmMapping) {
        int phaseLossThreshold      = pAlarmMapping.getDefaultByName(Field.PHASE_LOSS_THRESHOLD);
        int neutralLossThreshold    = pAlarmMapping.getDefaultByName(Field.NEUTRAL_LOSS_THRESHOLD);
        int phaseLossEnable         = pAlarmMapping.getDefaultByName(Field.PHASE_LOSS_ENABLE);
        int neutralLossEnable       = pAlarmMapping.getDefaultByName(Field.NEUTRAL_LOSS_ENABLE);
        int phaseSequenceEnable     = pAlarmMapping.getDefaultByName(Field.PHASE_SEQUENCE_ENABLE);
        int measureOutOfRangeEnable = pAlarmMapping.getDefaultByName(Field.MEASURE_OUT_RANGE_ENABLE);

        return new PAlarm(
                phaseLossThreshold,
                neutralLossThreshold,
                phaseLossEnable,
                neutralLossEnable,
                phaseSequenceEnable,
                measureOutOfRangeEnable
        );
    }

    @Override
    public void validate(Configuration configuration) {
        // Base checks run first, then each threshold against its range, passing the percentage
        // unit resource.
        super.validate(configuration);

        validateInterval(Field.PHASE_LOSS_THRESHOLD,
                getPhaseLossThreshold(),
                PhaseLossThreshold.RANGE,
                R.string.units_percentage);

        validateInterval(Field.NEUTRAL_LOSS_THRESHOLD,
                getNeutralLossThreshold(),
                NeutralLossThreshold.RANGE,
                R.string.units_percentage);
    }

    public static PAlarm fromJSON(JSONObject jsonObject) {
        // Gson fills fields by Java field name, so JSON keys must match them; absent keys leave
        // the field at 0.
        return DPD.getGson().fromJson(jsonObject.toString(), PAlarm.class);
    }

    // PARCEL

    protected PAlarm(Parcel in) {
        // Read order must match writeToParcel; a new field needs the same position in both.
        phaseLossThreshold      = in.readInt();
        neutralLossThreshold    = in.readInt();
        phaseLossEnable         = in.readInt();
        neutralLossEnable       = in.readInt();
        phaseSequenceEnable     = in.readInt();
        measureOutOfRangeEnable = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes in the order the Parcel constructor reads.
        parcel.writeInt(phaseLossThreshold);
        parcel.writeInt(neutralLossThreshold);
        parcel.writeInt(phaseLossEnable);
        parcel.writeInt(neutralLossEnable);
        parcel.writeInt(phaseSequenceEnable);
        parcel.writeInt(measureOutOfRangeEnable);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild a PAlarm from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<PAlarm> CREATOR = new Parcelable.Creator<PAlarm>() {
        @Override
        public PAlarm createFromParcel(Parcel in) {
            return new PAlarm(in);
        }

        @Override
        public PAlarm[] newArray(int size) {
            return new PAlarm[size];
        }
    };
}
