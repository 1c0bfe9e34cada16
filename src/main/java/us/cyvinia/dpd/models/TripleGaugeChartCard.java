/*
 * Holds the data for a triple gauge chart card: three int readings, a middle value for the scale
 * and a line type. Each is read and written through plain accessors, on top of the state that
 * BaseGaugeChartCard keeps.
 */
package us.cyvinia.dpd.models;

import java.util.List;

public class TripleGaugeChartCard extends BaseGaugeChartCard {

	private int firstVarValue;
	private int secondVarValue;
	private int thirdVarValue;
	private int scaleMiddleValue;
	private int lineType;

	/**
	 * The card type is fixed to TRIPLE_GAUGE_CHART, so callers pass only the id and the labels.
	 * The five int fields stay at zero until their setters run.
	 */
	public TripleGaugeChartCard(String cardId, List<String> labels) {
		super(cardId, CardType.TRIPLE_GAUGE_CHART, labels);
	}

    public int getFirstVarValue() { return firstVarValue; }
    public int getSecondVarValue() { return secondVarValue; }
    public int getThirdVarValue() { return thirdVarValue; }
    public int getScaleMiddleValue() { return scaleMiddleValue; }


    public void setFirstVarValue(int firstVarValue) {
        this.firstVarValue = firstVarValue;
    }

    public void setSecondVarValue(int secondVarValue) {
        this.secondVarValue = secondVarValue;
    }

    public void setThirdVarValue(int thirdVarValue) {
        this.thirdVarValue = thirdVarValue;
    }

    public void setScaleMiddleValue(int scaleMiddleValue) {
        this.scaleMiddleValue = scaleMiddleValue;
    }

	public int getLineType() {
		return lineType;
	}

	public void setLineType(int lineType) {
		this.lineType = lineType;
	}
}
