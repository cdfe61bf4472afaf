/*
 * Plain holder for one output row, with a getter and setter per field. The id is boxed and stays
 * null until set, while pin, range, state and oldState default to 0.
 */
package app.model;

/**
 * Fila de outListado.
 */
public class OutputItem {
    private Integer id;
    private String name;
    private int pin;
    private int range;
    /**
     * Text flag; like extra and start, it is null until set.
     */
    private String flag;
    /**
     * setState and setOldState are independent, and neither changes the other field.
     */
    private int state;
    private int oldState;
    private String extra;
    private String start;

    /**
     * Callers that unbox the result must handle null.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPin() {
        return pin;
    }

    public void setPin(int pin) {
        this.pin = pin;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getOldState() {
        return oldState;
    }

    public void setOldState(int oldState) {
        this.oldState = oldState;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }
}
