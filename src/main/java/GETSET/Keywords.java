/*
 * Holds one keyword row for the keywords window's table; SMS.Keywords builds a list of these from
 * the list answer with Jackson and later reads getId to send removals.
 */
package GETSET;

/**
 * A keyword of the account, as /java/keyword/show.php answers it.
 */
public class Keywords {

    private String id;
    private String keyword;
    private String type;
    private String date_keyword;
    private String reply_text;

    public String getId() {
        return id;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getType() {
        return type;
    }

    public String getDate_keyword() {
        return date_keyword;
    }

    public String getReply_text() {
        return reply_text;
    }
}
