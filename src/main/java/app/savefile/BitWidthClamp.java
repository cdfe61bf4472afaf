package app.savefile;

public class BitWidthClamp {
    // Caps the value at the maximum of the given type; unknown types give 0
    public int clampSpeed(int type, int value) {
        // Type 128 is capped the same way as type 126. Values are only capped from above, so
        // negatives pass through unchanged; for example, type 14 with value 20 gives 14.
        if (type == 128) {
            type = 126;
        }
        if (type == 14) {
            if (value >= 14) {
                value = 14;
            }
        } else if (type != 28) {
            if (type == 126) {
                if (value >= 126) {
                    value = 126;
                }
            } else {
                value = 0;
            }
        } else if (value >= 28) {
            value = 28;
        }
        return value;
    }
}
