/*
 * Mutable row of ten strings, celular and extra1 to extra9, each with a plain getter and setter.
 * Nothing is checked or converted, so null and empty values pass through unchanged, and a later
 * setter call replaces the earlier value.
 */
package GETSET;

/**
 * A recipient of the main window: the number and its EXTRA1..9 columns.
 */
public class Main {

    /**
     * celular comes first; the nine extras follow in numeric order, mirroring the EXTRA1..9 naming
     * of the class note.
     */
    private String celular;
    /**
     * This class enforces no type, length or format on any extra, so whatever limit an [EXTRAn]
     * tag has must be applied by the code that fills or uses it.
     */
    private String extra1;
    private String extra2;
    private String extra3;
    private String extra4;
    private String extra5;
    private String extra6;
    private String extra7;
    private String extra8;
    private String extra9;

    public String getCelular() {
        return celular;
    }

    public void setCelular(String celular) {
        this.celular = celular;
    }

    public String getExtra1() {
        return extra1;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public String getExtra3() {
        return extra3;
    }

    public void setExtra3(String extra3) {
        this.extra3 = extra3;
    }

    public String getExtra4() {
        return extra4;
    }

    public void setExtra4(String extra4) {
        this.extra4 = extra4;
    }

    public String getExtra5() {
        return extra5;
    }

    public void setExtra5(String extra5) {
        this.extra5 = extra5;
    }

    public String getExtra6() {
        return extra6;
    }

    public void setExtra6(String extra6) {
        this.extra6 = extra6;
    }

    public String getExtra7() {
        return extra7;
    }

    public void setExtra7(String extra7) {
        this.extra7 = extra7;
    }

    public String getExtra8() {
        return extra8;
    }

    public void setExtra8(String extra8) {
        this.extra8 = extra8;
    }

    public String getExtra9() {
        return extra9;
    }

    public void setExtra9(String extra9) {
        this.extra9 = extra9;
    }
}
