/*
 * Holds one output entry of the JSON file and converts it into a restore-package Output by
 * truncating the assignments, logic and operators values to ints. The id is not copied;
 * FileConfiguration numbers outputs by their position after conversion.
 */
package us.cyvinia.dpd.models.iosmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Output {

    @SerializedName("id")
    @Expose
    private GenericField id;
    @SerializedName("assignments")
    @Expose
    private GenericField assignments;
    @SerializedName("operators")
    @Expose
    private GenericField operators;
    @SerializedName("logic")
    @Expose
    private GenericField logic;

    public GenericField getId() {
        return id;
    }

    public void setId(GenericField id) {
        this.id = id;
    }

    public GenericField getAssignments() {
        return assignments;
    }

    public void setAssignments(GenericField assignments) {
        this.assignments = assignments;
    }

    public GenericField getOperators() {
        return operators;
    }

    public void setOperators(GenericField operators) {
        this.operators = operators;
    }

    public GenericField getLogic() {
        return logic;
    }

    public void setLogic(GenericField logic) {
        this.logic = logic;
    }
    
    public us.cyvinia.dpd.models.restore.Output toAndroidConfiguration() {
        us.cyvinia.dpd.models.restore.Output result = new us.cyvinia.dpd.models.restore.Output();
        // Each of the three fields and its value must be present, since a null at either level
        // stops the conversion. A value such as 3.9 is stored as 3.
        result.setAssignments(getAssignments().getValue().intValue());
        result.setLogic(getLogic().getValue().intValue());
        result.setOperators(getOperators().getValue().intValue());
        return result;
    }

}
