/*
 * Plain holder for one start-sequence entry. StartAdapter reads group to choose how targetId,
 * data2 and state are described, and uses startTime, repeat and activationTime for the rest of the
 * row's text and its colour.
 */
package app.model;

/**
 * Fila de inicioListado: una entrada de la secuencia de inicio.
 */
public class GroupItem {
    // null en una fila nueva
    private Integer startId;
    private String name;
    // Grupo de objetos (inicioPosicion)
    private int group;
    private String action;
    /**
     * StartAdapter unboxes this to an int, so it must be non-null before a row is bound. A value
     * of -1 marks an entry with no register or object.
     */
    private Integer targetId;
    private String data1;
    /**
     * Speed for group 0 and function number for group 1 in StartAdapter rows.
     */
    private int data2;
    // iniciodato3
    private int state;
    private String extra;
    // Temporizador activado (inicioTAactivar)
    private int activationTime;
    /**
     * Shown as the number followed by s.
     */
    private int startTime;
    private int loopTime;
    /**
     * Only 1 shows as activated; any other value reads as off.
     */
    private int repeat;

    public Integer getStartId() {
        return startId;
    }

    public void setStartId(Integer startId) {
        this.startId = startId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Integer getTargetId() {
        return targetId;
    }

    public void setTargetId(Integer targetId) {
        this.targetId = targetId;
    }

    public String getData1() {
        return data1;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public int getData2() {
        return data2;
    }

    public void setData2(int data2) {
        this.data2 = data2;
    }

    /**
     * A value of 1 reads as forward for locomotive entries and as on for function and output
     * entries. Accessory states are named by the accessory's type.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * A value of 1 gives an unselected row a green background; any other value gives red.
     */
    public int getActivationTime() {
        return activationTime;
    }

    public void setActivationTime(int activationTime) {
        this.activationTime = activationTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getLoopTime() {
        return loopTime;
    }

    public void setLoopTime(int loopTime) {
        this.loopTime = loopTime;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }
}
