/*
 * Dashboard card showing two named int values with their units. Only floatValue is fixed at
 * construction; names, values and units start as null or 0 and are filled in through setters.
 */
package us.cyvinia.dpd.models;

public class DoubleMeasureCard extends DashboardCard {

    private String firstVarName;
    private String secondVarName;
    private int firstVarValue;
    private int secondVarValue;
    private String firstUnit;
    private String secondUnit;
    /**
     * Set only by the constructor and has no setter, while the values themselves are still stored
     * as int.
     */
    private boolean floatValue;

    public DoubleMeasureCard(String id, CardType type, boolean floatValue) {
        super(id, type);
        this.floatValue = floatValue;
    }

    public String getFirstVarName() {
        return firstVarName;
    }

    public void setFirstVarName(String firstVarName) {
        this.firstVarName = firstVarName;
    }

    public int getFirstVarValue() {
        return firstVarValue;
    }

    public void setFirstVarValue(int firstVarValue) {
        this.firstVarValue = firstVarValue;
    }

    public String getSecondVarName() {
        return secondVarName;
    }

    public void setSecondVarName(String secondVarName) {
        this.secondVarName = secondVarName;
    }

    public int getSecondVarValue() {
        return secondVarValue;
    }

    public void setSecondVarValue(int secondVarValue) {
        this.secondVarValue = secondVarValue;
    }

    public String getFirstUnit() {
        return firstUnit;
    }

    public void setFirstUnit(String firstUnit) {
        this.firstUnit = firstUnit;
    }

    public String getSecondUnit() {
        return secondUnit;
    }

    public void setSecondUnit(String secondUnit) {
        this.secondUnit = secondUnit;
    }

    public boolean isFloatValue() {
        return floatValue;
    }
}
