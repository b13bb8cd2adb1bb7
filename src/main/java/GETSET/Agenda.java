/*
 * Carries one saved contact as strings: id, number, name, birth, the EXTRA3..9 values and groups,
 * with getters only. Contatos fills a list of these with Jackson, which matches each JSON key to
 * the name derived from a getter, such as extra3 from getExtra3.
 */
package GETSET;

/**
 * A saved contact, as /java/agenda/show.php answers it.
 */
public class Agenda {

    /**
     * The id is what Contatos sends back, inside data, to remove this contact.
     */
    private String id;
    private String number;
    private String name;
    private String birth;
    private String extra3;
    private String extra4;
    private String extra5;
    private String extra6;
    private String extra7;
    private String extra8;
    private String extra9;
    private String groups;

    public String getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getBirth() {
        return birth;
    }

    public String getExtra3() {
        return extra3;
    }

    public String getExtra4() {
        return extra4;
    }

    public String getExtra5() {
        return extra5;
    }

    public String getExtra6() {
        return extra6;
    }

    public String getExtra7() {
        return extra7;
    }

    public String getExtra8() {
        return extra8;
    }

    public String getExtra9() {
        return extra9;
    }

    public String getGroups() {
        return groups;
    }
}
