/*
 * Dashboard card for one alarm reading: a name, an int value and a unit, all unset until their
 * setters are called after construction.
 */
package us.cyvinia.dpd.models;

public class LastAlarmCard extends DashboardCard {

    private String name;
    private int varValue;
    private String unit;

    public LastAlarmCard(String id, CardType type) {
        super(id, type);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVarValue() {
        return varValue;
    }

    public void setVarValue(int varValue) {
        this.varValue = varValue;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
