package us.cyvinia.dpd.models;

import java.util.List;

/**
 * Gauge card with a title, a unit and one label per gauge. Title and unit stay null until set.
 */
public abstract class BaseGaugeChartCard extends DashboardCard {

    private String title;
    private String unit;
    private List<String> labels;

    public BaseGaugeChartCard(String cardId, CardType type, List<String> labels) {
        super(cardId, type);
        this.labels = labels;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public List<String> getLabels() {
        return labels;
    }
}
