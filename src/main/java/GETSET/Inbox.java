/*
 * Holds one received-message row as five strings with getters only, named after the fields with
 * underscores kept (getreceived_date), so this class neither changes the values nor parses the
 * date.
 */
package GETSET;

/**
 * A message received in the inbox, as /java/report/inbox.php answers it.
 */
public class Inbox {

    private String source;
    private String received_date;
    private String campaign_id;
    private String carrier_name;
    private String message;

    public String getsource() {
        return source;
    }

    public String getreceived_date() {
        return received_date;
    }

    public String getcampaign_id() {
        return campaign_id;
    }

    public String getcarrier_name() {
        return carrier_name;
    }

    public String getmessage() {
        return message;
    }
}
