/*
 * Holds one accessory row as plain fields with a getter and setter each. AccessoryAdapter reads
 * id, name, address, subaddress, type, state, rotation and the inverted flag to build each list
 * row's text and image, so type and state only make sense read together.
 */
package app.model;

/**
 * Fila de accListado.
 */
public class AccessoryItem {
    private int id;
    private String name;
    /**
     * Shown together with subaddress as the address line of the accessory's list row.
     */
    private int address;
    private int subaddress;
    /**
     * Its meaning depends on type: AccessoryAdapter passes both to DccTextHelper.getStateName and
     * to the accessory bitmap renderer.
     */
    private int state;
    // Tipo de accesorio, 0..7
    private int type;
    private int oldState;
    // Rotación de la imagen (accExtra)
    private int rotation;
    /**
     * When true, the renderer is asked for the inverted variant of the accessory image.
     */
    private boolean inverted;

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

    public int getAddress() {
        return address;
    }

    public void setAddress(int address) {
        this.address = address;
    }

    public int getSubaddress() {
        return subaddress;
    }

    public void setSubaddress(int subaddress) {
        this.subaddress = subaddress;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOldState() {
        return oldState;
    }

    public void setOldState(int oldState) {
        this.oldState = oldState;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public boolean isInverted() {
        return inverted;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }
}
