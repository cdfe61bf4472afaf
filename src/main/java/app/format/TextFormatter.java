package app.format;

public class TextFormatter {

    /**
     * A definition has three fields here but only two in setTurnout. Both share the "<T" prefix, so
     * a reader tells them apart by field count.
     */
    public String defineTurnout(int id, int address, int subAddress) {
        return "<T " + id + " " + address + " " + subAddress + ">";
    }

    public String setTurnout(int id, int state) {
        return "<T " + id + " " + state + ">";
    }

    public String setOutput(int id, int state) {
        return "<Z " + id + " " + state + ">";
    }

    public String defineOutput(int id, int pin, int flag) {
        return "<Z " + id + " " + pin + " " + flag + ">";
    }

    /**
     * "<a" and "<S" carry the same three fields in the same order and differ only in prefix.
     */
    public String setAccessory(int address, int subAddress, int state) {
        return "<a " + address + " " + subAddress + " " + state + ">";
    }

    public String defineSensor(int id, int pin, int pullUp) {
        return "<S " + id + " " + pin + " " + pullUp + ">";
    }
}
