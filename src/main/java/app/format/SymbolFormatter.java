package app.format;

public class SymbolFormatter {

    public String bangMarker() {
        return "<!>";
    }

    public String errorMarker() {
        return "<e>";
    }

    public String zeroMarker() {
        return "<0>";
    }

    public String startMarker() {
        return "<s>";
    }

    public String oneMarker() {
        return "<1>";
    }

    public String tileTag(int text, int color, int f3, int f4) {
        return "<t" + text + " " + color + " " + f3 + " " + f4 + ">";
    }

    public String zoneTag(int f1, int dir) {
        return "<Z " + f1 + " " + dir + " >";
    }

    public String zoneEndTag() {
        return "<Z>";
    }

    public String boxTag(int x, int y, int ori, int en) {
        return "<b " + x + " " + y + " " + ori + " " + en + " >";
    }

    public String wallTag(int x, int y) {

        // Walls always send 0 for the last two fields, so the tag has the same field count as
        // boxTag.
        return "<W " + x + " " + y + " " + 0 + " " + 0 + " >";
    }

    public String windowTag(int x, int y, int part) {
        return "<w " + x + " " + y + " " + part + " >";
    }

    public String rockTag(int x, int y, int dir) {
        return "<r " + x + " " + y + " " + dir + " >";
    }

    public String bushTag(int x, int y, int dir) {
        // Bushes pad with two zeros after dir, unlike rockTag.
        return "<B " + x + " " + y + " " + dir + " 0 0 >";
    }

    public String endMarker() {
        return "<E>";
    }

    public String stopMarker() {
        return "<S>";
    }

    public String terminalTag() {
        return "<T>";
    }

    public String fenceTag(int x, int y) {
        // Fences, gates and ramps share the "<f" tag and differ only by an offset on y: 128, 176
        // or 160. So y=5 gives 133 for a fence and 181 for a gate.
        return "<f " + x + " " + (y + 128) + ">";
    }

    public String gateTag(int x, int y) {
        return "<f " + x + " " + (y + 176) + ">";
    }

    public String bigRockTag(int x, int y, int dir) {
        return "<R " + x + " " + y + " " + dir + " >";
    }

    public String ramptag(int x, int y) {
        return "<f " + x + " " + (y + 160) + ">";
    }

    public String doorTag(int x, int y) {
        // Doors and hatches put the fixed code 222 or 223 in the second field and move y to third
        // place.
        return "<f " + x + " " + 222 + " " + y + ">";
    }

    public String hatchTag(int x, int y) {
        return "<f " + x + " " + 223 + " " + y + ">";
    }

    /**
     * The frame of function group 0..4 (F0-F4, F5-F8, F9-F12, F13-F20, F21-F28) carrying the whole
     * group value; any other group gives null.
     */
    public String functionTag(int address, int value, int group) {
        String resultado = null;
        switch (group) {
            case 0:
                resultado = fenceTag(address, value);
                break;
            case 1:
                resultado = gateTag(address, value);
                break;
            case 2:
                resultado = ramptag(address, value);
                break;
            case 3:
                resultado = doorTag(address, value);
                break;
            case 4:
                resultado = hatchTag(address, value);
                break;
        }
        return resultado;
    }
}
