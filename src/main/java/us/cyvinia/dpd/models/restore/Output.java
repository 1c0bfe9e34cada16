/*
 * Gson data object for one output entry of a restore configuration: its id plus integer
 * assignments, operators and logic values, all nullable.
 */
package us.cyvinia.dpd.models.restore;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Output {

    /**
     * No conversion touches these fields, because the windowsmodel FileConfiguration hands its
     * outputs list to the restore configuration as parsed.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("assignments")
    @Expose
    private Integer assignments;
    @SerializedName("operators")
    @Expose
    private Integer operators;
    @SerializedName("logic")
    @Expose
    private Integer logic;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getAssignments() {
        return assignments;
    }

    public void setAssignments(Integer assignments) {
        this.assignments = assignments;
    }

    public Integer getOperators() {
        return operators;
    }

    public void setOperators(Integer operators) {
        this.operators = operators;
    }

    public Integer getLogic() {
        return logic;
    }

    public void setLogic(Integer logic) {
        this.logic = logic;
    }

}
