/*
 * Carries what a dashboard card shows for one measure: a display name, a unit string and an int
 * value.
 */
package us.cyvinia.dpd.models;

/**
 * Dashboard card representing a single measure.
 * Ie; three-phase voltage measurement, asymmetry...
 */
public class SingleMeasureCard extends DashboardCard {

    private String  name;
    private String  unit;
    private int     varValue;

    /**
     * Only id and type go to the base class; name and unit stay null and the value 0 until set.
     */
    public SingleMeasureCard(String id, CardType cardType) {
        super(id, cardType);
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
