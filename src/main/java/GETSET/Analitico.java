/*
 * Holds one sent-message row as eight strings that can only be read, through getters that keep the
 * field names with their underscores, such as getsend_date. With no setters, the values stay as
 * they were when the object was filled.
 */
package GETSET;

/**
 * A sent message, as /java/report/analytic.php answers it.
 */
public class Analitico {

    private String destination;
    private String campaign_id;
    private String schedule_date;
    private String send_date;
    private String status;
    private String carrier_name;
    /**
     * credit is kept as text like every other field, so a caller must parse it before doing
     * arithmetic with it.
     */
    private String credit;
    private String message;

    public String getdestination() {
        return destination;
    }

    public String getcampaign_id() {
        return campaign_id;
    }

    public String getschedule_date() {
        return schedule_date;
    }

    public String getsend_date() {
        return send_date;
    }

    public String getstatus() {
        return status;
    }

    public String getcarrier_name() {
        return carrier_name;
    }

    public String getcredit() {
        return credit;
    }

    public String getmessage() {
        return message;
    }
}
