/*
 * Plain holder for one sensor action, with a getter and setter per field. ActionAdapter reads
 * group to decide how objectId, data2 and state are worded.
 */
package app.model;

/**
 * Fila de accionListado: una acción disparada por un sensor.
 */
public class ActionEntry {
    private int id;
    private String name;
    // accionSensor
    private int sensorId;
    // Grupo de objetos (accionNombreSensor)
    private int group;
    /**
     * For groups 0 and 1 this is a zero-based register shown plus one, so 2 shows as register 3.
     * For other groups it is an object id shown as stored.
     */
    private int objectId;
    // Estado del sensor que dispara la acción (acciondato1)
    private int trigger;
    /**
     * Speed for group 0 and function number for group 1. ActionAdapter shows nothing for it in
     * other groups.
     */
    private int data2;
    // acciondato3
    private int state;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSensorId() {
        return sensorId;
    }

    public void setSensorId(int sensorId) {
        this.sensorId = sensorId;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public int getTrigger() {
        return trigger;
    }

    public void setTrigger(int trigger) {
        this.trigger = trigger;
    }

    public int getData2() {
        return data2;
    }

    public void setData2(int data2) {
        this.data2 = data2;
    }

    /**
     * A value of 1 reads as forward or on for locomotive, function and output actions. Accessory
     * states are named by the accessory's type.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
