package reveal;

/**
 * Holds one public integer constant, VALUE, set to 2.
 */
public class RevealConstants {

    public static final int VALUE = 2;
}
