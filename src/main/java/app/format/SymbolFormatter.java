package app.format;

public class SymbolFormatter {

    public String emergencyStop() {
        return "<!>";
    }

    public String eraseEeprom() {
        return "<e>";
    }

    public String powerOff() {
        return "<0>";
    }

    public String requestStatus() {
        return "<s>";
    }

    public String powerOn() {
        return "<1>";
    }

    public String setThrottle(int register, int address, int speed, int direction) {
        return "<t" + register + " " + address + " " + speed + " " + direction + ">";
    }

    public String setOutput(int id, int state) {
        return "<Z " + id + " " + state + " >";
    }

    public String listOutputs() {
        return "<Z>";
    }

    public String writeCvBitMain(int address, int cv, int bit, int value) {
        return "<b " + address + " " + cv + " " + bit + " " + value + " >";
    }

    public String writeCvProg(int cv, int value) {

        // A programming-track write always sends 0 for the last two fields, so the tag has the
        // same field count as writeCvBitMain.
        return "<W " + cv + " " + value + " " + 0 + " " + 0 + " >";
    }

    public String writeCvMain(int address, int cv, int value) {
        return "<w " + address + " " + cv + " " + value + " >";
    }

    public String readCvMain(int cv, int callbackNum, int callbackSub) {
        return "<r " + cv + " " + callbackNum + " " + callbackSub + " >";
    }

    public String writeCvBitProg(int cv, int bit, int value) {
        // Bit writes pad with two zeros after value, unlike readCvMain.
        return "<B " + cv + " " + bit + " " + value + " 0 0 >";
    }

    public String storeEeprom() {
        return "<E>";
    }

    public String listSensors() {
        return "<S>";
    }

    public String listTurnouts() {
        return "<T>";
    }

    public String functionsF0F4(int address, int value) {
        // F0-F4, F5-F8 and F9-F12 share the "<f" tag and differ only by an offset on value: 128,
        // 176 or 160. So value 5 gives 133 for F0-F4 and 181 for F5-F8.
        return "<f " + address + " " + (value + 128) + ">";
    }

    public String functionsF5F8(int address, int value) {
        return "<f " + address + " " + (value + 176) + ">";
    }

    public String readCvProg(int cv, int callbackNum, int callbackSub) {
        return "<R " + cv + " " + callbackNum + " " + callbackSub + " >";
    }

    public String functionsF9F12(int address, int value) {
        return "<f " + address + " " + (value + 160) + ">";
    }

    public String functionsF13F20(int address, int value) {
        // F13-F20 and F21-F28 put the fixed code 222 or 223 in the second field and move value to
        // third place.
        return "<f " + address + " " + 222 + " " + value + ">";
    }

    public String functionsF21F28(int address, int value) {
        return "<f " + address + " " + 223 + " " + value + ">";
    }

    /**
     * The frame of function group 0..4 (F0-F4, F5-F8, F9-F12, F13-F20, F21-F28) carrying the whole
     * group value; any other group gives null.
     */
    public String functionTag(int address, int value, int group) {
        String resultado = null;
        switch (group) {
            case 0:
                resultado = functionsF0F4(address, value);
                break;
            case 1:
                resultado = functionsF5F8(address, value);
                break;
            case 2:
                resultado = functionsF9F12(address, value);
                break;
            case 3:
                resultado = functionsF13F20(address, value);
                break;
            case 4:
                resultado = functionsF21F28(address, value);
                break;
        }
        return resultado;
    }
}
