/*
 * Holds one sub-user row as seven strings with getters only. balance1, balance2 and balance3
 * follow the order in the class note (SMS, SMS Interativo, WhatsApp), and rules is left as a plain
 * string.
 */
package GETSET;

/**
 * A sub-user with its SMS, SMS Interativo and WhatsApp balances, as /java/subaccount/show.php answers it.
 */
public class SubAccount {

    private String user;
    private String account_type;
    private String user_date;
    private String balance1;
    private String balance2;
    private String balance3;
    private String rules;

    public String getUser() {
        return user;
    }

    public String getAccount_type() {
        return account_type;
    }

    public String getUser_date() {
        return user_date;
    }

    public String getBalance1() {
        return balance1;
    }

    public String getBalance2() {
        return balance2;
    }

    public String getBalance3() {
        return balance3;
    }

    public String getRules() {
        return rules;
    }
}
