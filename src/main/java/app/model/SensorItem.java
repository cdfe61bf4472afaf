/*
 * Plain holder for one sensor row, with a getter and setter per field. The id is boxed so it is
 * null until set, and extra holds the pull-up setting as an int.
 */
package app.model;

/**
 * Fila de sensListado.
 */
public class SensorItem {
    private Integer id;
    private String name;
    private int range;
    private int pin;
    /**
     * setState leaves oldState as it was; copying the previous value across is up to the caller.
     */
    private int state;
    private int oldState;
    /**
     * Null until set.
     */
    private String start;
    // Pull-up (sensExtra)
    private int extra;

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

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public int getPin() {
        return pin;
    }

    public void setPin(int pin) {
        this.pin = pin;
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

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public int getExtra() {
        return extra;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }
}
