/*
 * Read-only record of one alarm: its name, an int status and its rule text, all set in the
 * constructor and with no setters.
 */
package us.cyvinia.dpd.models;

public class AlarmStatus {

    private String ruleText;
    private String name;
    private int status;

    public AlarmStatus(String name, int status, String ruleText) {
        this.name = name;
        this.status = status;
        this.ruleText = ruleText;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public String getRuleText() {
        return ruleText;
    }

}
