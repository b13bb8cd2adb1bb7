/*
 * Read-only template row: an id, a model name, a type, the message body and nine pairs of
 * settings, one pair for each [EXTRAn] tag. Every value is a string with a getter and no setter,
 * so the reserved size and the first-word flag arrive as text and must be parsed before use.
 */
package GETSET;

/**
 * A message template, as /java/msgtemplate/show.php answers it. extraN is the size reserved for [EXTRAn], priextraN is 1 when only its first word is used.
 */
public class MsgTemplate {

    private String id;
    private String model;
    private String type;
    /**
     * msg keeps its [EXTRAn] tags as they are; nothing in this class substitutes them.
     */
    private String msg;
    /**
     * Each extraN is followed by its priextraN, keeping the pairs together from 1 to 9. For
     * example, extra2 "10" with priextra2 "1" reserves ten characters for [EXTRA2], filled from
     * the first word only.
     */
    private String extra1;
    private String priextra1;
    private String extra2;
    private String priextra2;
    private String extra3;
    private String priextra3;
    private String extra4;
    private String priextra4;
    private String extra5;
    private String priextra5;
    private String extra6;
    private String priextra6;
    private String extra7;
    private String priextra7;
    private String extra8;
    private String priextra8;
    private String extra9;
    private String priextra9;

    public String getId() {
        return id;
    }

    public String getModel() {
        return model;
    }

    public String getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    public String getExtra1() {
        return extra1;
    }

    public String getPriextra1() {
        return priextra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public String getPriextra2() {
        return priextra2;
    }

    public String getExtra3() {
        return extra3;
    }

    public String getPriextra3() {
        return priextra3;
    }

    public String getExtra4() {
        return extra4;
    }

    public String getPriextra4() {
        return priextra4;
    }

    public String getExtra5() {
        return extra5;
    }

    public String getPriextra5() {
        return priextra5;
    }

    public String getExtra6() {
        return extra6;
    }

    public String getPriextra6() {
        return priextra6;
    }

    public String getExtra7() {
        return extra7;
    }

    public String getPriextra7() {
        return priextra7;
    }

    public String getExtra8() {
        return extra8;
    }

    public String getPriextra8() {
        return priextra8;
    }

    public String getExtra9() {
        return extra9;
    }

    public String getPriextra9() {
        return priextra9;
    }
}
