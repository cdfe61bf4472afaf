/*
 * Plain holder for one locomotive row, with a getter and setter per field. Address, direction,
 * speed and register are boxed and can be null, unlike id and speedSteps.
 */
package app.model;

/**
 * Fila de locListado.
 */
public class LocomotiveItem {
    private int id;
    private String name;
    /**
     * Null until set, since the field is boxed and has no initialiser.
     */
    private Integer address;
    // Pasos de velocidad: 14, 28, 126 o 128 (locVelocidad)
    private int speedSteps;
    /**
     * Boxed, so it stays null when no direction has been set.
     */
    private Integer direction;
    /**
     * Stored and returned as the same array reference without copying, so edits made through
     * either side are shared.
     */
    private byte[] image;
    // Velocidad actual (locVelocidadReal), null hasta cargarla
    private Integer speed;
    // Registro asignado (locoExtra), -1 sin registro
    private Integer register;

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

    public Integer getAddress() {
        return address;
    }

    public void setAddress(Integer address) {
        this.address = address;
    }

    public int getSpeedSteps() {
        return speedSteps;
    }

    public void setSpeedSteps(int speedSteps) {
        this.speedSteps = speedSteps;
    }

    public Integer getDirection() {
        return direction;
    }

    public void setDirection(Integer direction) {
        this.direction = direction;
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public Integer getSpeed() {
        return speed;
    }

    public void setSpeed(Integer speed) {
        this.speed = speed;
    }

    public Integer getRegister() {
        return register;
    }

    public void setRegister(Integer register) {
        this.register = register;
    }
}
