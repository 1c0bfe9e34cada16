/*
 * Holds one device output's settings: an id, a logic value and two 16-bit masks, one marking which
 * NP alarms feed the output and one holding the OR/AND operator placed before each alarm. The
 * masks are kept as plain ints for Gson and Parcel transport and are expanded on demand into
 * 16-slot 0/1 arrays, most significant bit first, so alarm id n sits at array index 15 - n. Each
 * per-alarm setter expands a mask, edits one slot and packs the array back into the int.
 * getFormula walks a caller-supplied alarm list in order and builds an HTML rule string from the
 * associated alarms and the operators between them. Defaults come from a FieldBlock, and validate
 * checks the logic value against the Logic options.
 */
package us.cyvinia.dpd.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import us.cyvinia.dpd.DPD;
import us.cyvinia.dpd.R;
import us.cyvinia.dpd.gavazzi.FieldBlock;
import us.cyvinia.dpd.interfaces.Identifiable;
import us.cyvinia.dpd.utils.IntMapped;
import us.cyvinia.dpd.utils.Utils;
import us.cyvinia.dpd.utils.ValidableList;

/**
 * Wrapper class for a NP Alarm output
 */
public class Output extends NFCIOModel implements Parcelable, Identifiable {

    /**
     * Bit width of both masks; expanded arrays are padded to this many slots, and alarm ids 0..15
     * map onto them through getNpAlarmIndex.
     */
    private static final int INT_ARRAY_SIZE = 16;

    public static final String OUTPUT = "OUTPUT";

    /**
     * Keys used for FieldBlock defaults and validation; each equals the Java field name, which is
     * also what Gson matches when fromJSON maps JSON keys.
     */
    public static class Field {
        public static final String ID          = "id";
        public static final String ASSIGNMENTS = "assignments";
        public static final String OPERATORS   = "operators";
        public static final String LOGIC       = "logic";
    }

    public static class Assignment {
        /**
         * Values of one slot in the expanded assignments array; 1 means the alarm at that slot
         * feeds this output.
         */
        public static final int NOT_ASSOCIATED = 0;
        public static final int ASSOCIATED     = 1;
    }

    public static class Operator {
        /**
         * Operator bit values; getFormula looks up the bit read for the next associated alarm here
         * and prints its label.
         */
        public static final int OR  = 0;
        public static final int AND = 1;

        /**
         * Shared static list, filled once by the static block below; getOptions hands out this
         * same instance.
         */
        private static IntMapped.IntMappedList options = new IntMapped.IntMappedList();

        static {
            options.add(new IntMapped(R.string.outputs_operators_or, OR, OR, 0));
            options.add(new IntMapped(R.string.outputs_operators_and, AND, AND, 0));
        }

        public static IntMapped.IntMappedList getOptions() {
            return options;
        }
    }

    public static class Logic {
        public static final int NE = 0;
        public static final int ND = 1;

        /**
         * Same shared-list pattern as Operator; validate checks the logic field against these
         * values.
         */
        private static IntMapped.IntMappedList options = new IntMapped.IntMappedList();

        static {
            options.add(new IntMapped(R.string.outputs_logic_ne, NE, NE, 0));
            options.add(new IntMapped(R.string.outputs_logic_nd, ND, NE, 0));
        }

        public static IntMapped.IntMappedList getOptions() {
            return options;
        }
    }

    private int id;

    /**
     * Packed mask of associated NP alarms; bit n (value 1 << n) is alarm id n, so 5 means ids 0
     * and 2.
     */
    private int assignments;

    /**
     * Same bit layout as assignments; the bit at alarm n's position holds the operator written
     * before alarm n in the formula.
     */
    private int operators;

    private int logic;

    public Output() {}

    /**
     * Shared by the public constructors; the masks stay 0 until the caller's constructor sets
     * them.
     */
    private Output(int id, int logic) {
        this.id = id;
        this.logic = logic;
    }

    /**
     * Takes expanded arrays, most significant slot first, and packs them; elements other than 0 or
     * 1 make the base-2 parse throw NumberFormatException.
     */
    public Output(int id, int logic, int[] assignments, int[] operators) {
        this(id, logic);

        this.assignments = intArrayToInt(assignments);
        this.operators   = intArrayToInt(operators);
    }

    /**
     * Takes already-packed masks, as getDefault reads them from the FieldBlock.
     */
    public Output(int id, int logic, int assignments, int operators) {
        this(id, logic);

        this.assignments = assignments;
        this.operators   = operators;
    }

    @Override
    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAssignments() {
        return assignments;
    }

    /**
     * Returns a new array on each call, so writing into it leaves the mask unchanged; use
     * setAssignment to change a slot.
     */
    public int[] getAssignmentsArray() {
        return intToIntArray(this.assignments);
    }

    /**
     * The array must hold only 0 and 1, most significant first; it is packed at once.
     */
    public void setAssignments(int[] arr) {
        setAssignments(intArrayToInt(arr));
    }

    public void setAssignments(int assignments) {
        this.assignments = assignments;
    }

    public int getOperators() {
        return operators;
    }

    public int[] getOperatorsArray() {
        return intToIntArray(this.operators);
    }

    public void setOperators(int[] arr) {
        setOperators(intArrayToInt(arr));
    }

    public void setOperators(int operators) {
        this.operators = operators;
    }

    public int getLogic() {
        return logic;
    }

    public void setLogic(int logic) {
        this.logic = logic;
    }

    @Override
    public String toString() {
        // Prints each mask both as its bit array and as the raw int.
        return "Output{" +
                "id=" + id + ", " +
                "assignments=" + Utils.printIntArr(getAssignmentsArray()) + " (" + assignments + ")" + ", " +
                "operators="   + Utils.printIntArr(getOperatorsArray())   + " (" + operators + ")" + ", " +
                "logic="       + logic +
                "}";
    }

    /**
     * Returns a fixed resource string when the mask is zero or negative. Otherwise, with three or
     * more associated alarms it nests them left to right: for A, B, C it writes two opening
     * brackets, A, the operator, B, a closing bracket, the operator, C and a closing bracket,
     * giving ((A op B) op C); with exactly two it writes A op B with no brackets.
     */
    public String getFormula(ValidableList<NPAlarm> alarms) {
        if (!hasAssociatedNpAlarms()) return Utils.getString(R.string.outputs_only_priority_alarm);

        final StringBuilder formula = new StringBuilder();

        final int associated = getNumAssociatedAlarms();
        // associated - 1 openers, balanced by the one closing bracket added after each alarm from
        // the second on.
        if (associated >= 3) for (int i = 0; i < associated - 1; i++) formula.append("<b>(</b>");

        int openingPars = 0;
        for (int i = 0; i < alarms.size(); i++) {
            final NPAlarm alarm = alarms.get(i);

            if (!isAssociated(alarm)) continue;

            openingPars++;

            formula.append(alarm.getRuleText());

            // from the second associated alarm on, close one of the opened parentheses
            if (openingPars >= 2 && associated >= 3) formula.append("<b>)</b>");

            // The operator printed between two alarms is the one stored at the next associated
            // alarm's slot, not at the current one's.
            if (hasAnAssociatedSuccessor(i, alarms)) {
                NPAlarm nextAlarm = getAssociatedSuccessor(i, alarms);

                if (nextAlarm != null) {
                    // getOperator returns a single bit, 0 or 1, matching OR or AND.
                    IntMapped mapped = Operator.getOptions().findByValue(getOperator(nextAlarm.getId()));

                    switch (mapped.getValue()) {
                        case Operator.OR:
                            formula.append(" <font color=\"#4527A0\"><b>" + mapped.getString().toUpperCase() + "</b></font> ");
                            break;

                        case Operator.AND:
                            formula.append(" <font color=\"#2E7D32\"><b>" + mapped.getString().toUpperCase() + "</b></font> ");
                            break;
                    }
                }
            }
        }

        return formula.toString();
    }

    /**
     * Counts set slots in the expanded assignments array; a mask of 5 gives 2.
     */
    private int getNumAssociatedAlarms() {
        int[] assignmentsArr = getAssignmentsArray();

        int c = 0;
        for (int i = 0; i < assignmentsArr.length; i++) if (assignmentsArr[i] == Assignment.ASSOCIATED) c++;

        return c;
    }

    private boolean hasAnAssociatedSuccessor(final int pos, final ValidableList<NPAlarm> alarms) {
        // The last position can have no successor.
        if (pos == alarms.size() - 1) return false;

        for (int i = pos + 1; i < alarms.size(); i++)
            if (isAssociated(alarms.get(i))) return true;

        return false;
    }

    private NPAlarm getAssociatedSuccessor(final int pos, final ValidableList<NPAlarm> alarms) {
        // Same scan as hasAnAssociatedSuccessor, but returns the first associated alarm after pos,
        // or null.
        if (pos == alarms.size() - 1) return null;

        for (int i = pos + 1; i < alarms.size(); i++)
            if (isAssociated(alarms.get(i))) return alarms.get(i);

        return null;
    }

    public static Output fromJSON(JSONObject jsonObject) {
        // Gson fills fields by Java field name, so JSON keys must be id, assignments, operators
        // and logic; absent keys leave the field at 0.
        return DPD.getGson().fromJson(jsonObject.toString(), Output.class);
    }

    @Override
    public void validate(Configuration configuration) {
        // Base checks run first, then logic must be one of the Logic option values.
        super.validate(configuration);

        validateOptions(Field.LOGIC, getLogic(), Logic.getOptions());
    }

    private boolean hasAssociatedNpAlarms() {
        // Any set bit in the 16-bit range gives a positive mask; 0 means no alarm is associated.
        return assignments > 0;
    }

    public static Output getDefault(FieldBlock outputMapping) {
        int logic       = outputMapping.getDefaultByName(Field.LOGIC);
        int assignments = outputMapping.getDefaultByName(Field.ASSIGNMENTS);
        int operators   = outputMapping.getDefaultByName(Field.OPERATORS);

        // Uses id -1; the overload below replaces it with the given id.
        return new Output(-1, logic, assignments, operators);
    }

    public static Output getDefault(int id, FieldBlock outputMapping) {
        Output output = getDefault(outputMapping);
        output.setId(id);
        return output;
    }

    // NP Alarm getters and setters

    private int getNpAlarmIndex(int id) {
        // Bits are stored most significant first, so higher ids sit at lower positions
        return (INT_ARRAY_SIZE - 1) - id;
    }

    public boolean isAssociated(NPAlarm alarm) {
        // Alarm ids must be 0..15; id 0 maps to index 15, the lowest bit, and an id outside that
        // range indexes outside the array and throws ArrayIndexOutOfBoundsException.
        return getAssignment(alarm.getId()) == Assignment.ASSOCIATED;
    }

    public int getAssignment(int npAlarmId) {
        return getAssignmentsArray()[getNpAlarmIndex(npAlarmId)];
    }

    /**
     * Expands, overwrites one slot and repacks; assignmentValue must be 0 or 1, or the repacking
     * parse throws.
     */
    public void setAssignment(int npAlarmId, int assignmentValue) {
        int[] assignmentsArr = getAssignmentsArray();
        assignmentsArr[getNpAlarmIndex(npAlarmId)] = assignmentValue;
        assignments = intArrayToInt(assignmentsArr);
    }

    public void toggleAssignment(int npAlarmId) {
        // Flips 1 to 0 and 0 to 1 at the alarm's slot.
        int currentValue = getAssignment(npAlarmId);

        // Toggle the assignment value
        int newValue = currentValue == Assignment.ASSOCIATED ?
                Assignment.NOT_ASSOCIATED : Assignment.ASSOCIATED;

        setAssignment(npAlarmId, newValue);
    }

    /**
     * Retrieves the operator stored at the position of the given NP alarm.
     *
     * @param npAlarmId the NP alarm id
     * @return the logical operator value at that position
     */
    public int getOperator(int npAlarmId) {
        // Reads the slot at the alarm's own position, the same slot getFormula uses for the
        // operator printed before that alarm.
        return getOperatorsArray()[getNpAlarmIndex(npAlarmId)];
    }

    public void setOperator(int npAlarmId, int operatorValue) {
        int[] operatorsArr = getOperatorsArray();
        // Writes one slot left of the alarm's own position, the slot getOperator reads for id
        // npAlarmId + 1: setOperator(3, AND) makes getOperator(4) return AND. Id 15 gives index -1
        // and throws.
        operatorsArr[getNpAlarmIndex(npAlarmId) - 1] = operatorValue;
        operators = intArrayToInt(operatorsArr);
    }

    public void setOperatorNoDecrement(int npAlarmId, int operatorValue) {
        int[] operatorsArr = getOperatorsArray();
        // Writes the alarm's own slot, so getOperator(npAlarmId) returns operatorValue afterwards.
        operatorsArr[getNpAlarmIndex(npAlarmId)] = operatorValue;
        operators = intArrayToInt(operatorsArr);
    }

    // Conversion helpers

    /**
     * Integers in this protocol are represented as:
     * - a 2-byte integer representing a mapping of bits -> alarms
     * - a 2-byte integer representing a mapping of bits -> operators between the alarms
     * <p>
     * Here we're converting the integers in a binary representation to an array so they are
     * easily handled
     *
     * @param integer the integer to be converted
     * @return binary array of integers
     */
    private int[] intToIntArray(int integer) {
        // Example: 5 becomes "0000000000000101", then the array [0, ..., 0, 1, 0, 1] with 1 at
        // indexes 13 and 15.
        String binaryInt = intToBinaryStr(integer);
        return binaryStrToIntArray(binaryInt);
    }

    private String intToBinaryStr(int integer) {
        String binaryInt = Integer.toBinaryString(integer);

        // Add 0s at the beginning if these bits are not explicitly represented
        int bitsNotRepresented = INT_ARRAY_SIZE - binaryInt.length();
        // Padding only lengthens the string, never trims it, so slot positions assume the value
        // fits in 16 bits.
        StringBuilder bitsNotRepresentedBuilder = new StringBuilder();
        for (int i = 0; i < bitsNotRepresented; i++)
            bitsNotRepresentedBuilder.append("0");

        return bitsNotRepresentedBuilder.append(binaryInt).toString();
    }

    private int[] binaryStrToIntArray(String binaryStr) {
        int[] binaryStrArr = new int[binaryStr.length()];
        // Character.getNumericValue turns each '0' or '1' into 0 or 1.
        for (int i = 0; i < binaryStr.length(); i++)
            binaryStrArr[i] = Character.getNumericValue(binaryStr.charAt(i));

        return binaryStrArr;
    }

    private int intArrayToInt(int[] arr) {
        StringBuffer sb = new StringBuffer();
        // Concatenates the digits and parses them as base 2, so [1, 0, 1] becomes "101" and then
        // 5.
        for (int i = 0; i < arr.length; i++) sb.append("" + arr[i]);
        return Integer.parseInt(sb.toString(), 2);
    }

    // PARCEL

    protected Output(Parcel in) {
        // Read order must match writeToParcel: id, assignments, operators, logic.
        id          = in.readInt();
        assignments = in.readInt();
        operators   = in.readInt();
        logic       = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(assignments);
        dest.writeInt(operators);
        dest.writeInt(logic);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild an Output from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<Output> CREATOR = new Parcelable.Creator<Output>() {
        @Override
        public Output createFromParcel(Parcel in) {
            return new Output(in);
        }

        @Override
        public Output[] newArray(int size) {
            return new Output[size];
        }
    };
}
