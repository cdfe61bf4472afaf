package app.format;

public class TextFormatter {

    /**
     * Text tags have three fields here but only two in textPairTag. Both share the "<T" prefix, so
     * a reader tells them apart by field count.
     */
    public String textTag(int x, int y, int text) {
        return "<T " + x + " " + y + " " + text + ">";
    }

    public String textPairTag(int x, int y) {
        return "<T " + x + " " + y + ">";
    }

    public String zonePairTag(int zone, int mode) {
        return "<Z " + zone + " " + mode + ">";
    }

    public String zoneMarker(int zone, int a, int b) {
        return "<Z " + zone + " " + a + " " + b + ">";
    }

    /**
     * "<a" and "<S" carry the same three fields in the same order and differ only in prefix.
     */
    public String arcTag(int locoId, int d, int speed) {
        return "<a " + locoId + " " + d + " " + speed + ">";
    }

    public String stripTag(int locoId, int d, int speed) {
        return "<S " + locoId + " " + d + " " + speed + ">";
    }
}
