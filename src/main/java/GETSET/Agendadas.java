/*
 * Holds one campaign row as four strings with getters only and no setters, so nothing in this
 * class changes the values once the object exists.
 */
package GETSET;

/**
 * A campaign, as /java/report/scheduled.php answers it.
 */
public class Agendadas {

    private String campaign_id;
    private String schedule_date;
    private String sent;
    private String status;

    public String getcampaign_id() {
        return campaign_id;
    }

    public String getschedule_date() {
        return schedule_date;
    }

    public String getsent() {
        return sent;
    }

    public String getstatus() {
        return status;
    }
}
