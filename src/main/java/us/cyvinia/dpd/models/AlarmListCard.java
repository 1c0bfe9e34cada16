/*
 * Dashboard card holding a list of AlarmStatus entries with an optional title.
 */
package us.cyvinia.dpd.models;

import java.util.List;

public class AlarmListCard extends DashboardCard {

    private String title;
    private List<AlarmStatus> alarmStatusList;

    /**
     * Stores the given list reference as is; title stays null until setTitle is called.
     */
    public AlarmListCard(String id, CardType type, List<AlarmStatus> alarmStatusList) {
        super(id, type);
        this.alarmStatusList = alarmStatusList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<AlarmStatus> getAlarmStatusList() {
        return alarmStatusList;
    }

    public void setAlarmStatusList(List<AlarmStatus> alarmStatusList) {
        this.alarmStatusList = alarmStatusList;
    }
}
