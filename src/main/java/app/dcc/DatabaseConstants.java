/*
 * Shared static path pieces and file names; baseDir starts null and none of the fields are final,
 * so any code can reassign them for the whole process.
 */
package app.dcc;

public class DatabaseConstants {
    public static String baseDir;
    public static String backupPath = "/DCCcabBackup/";
    public static String reportPath = "/DCCcab/informe/";
    public static String dataFolder = "DCCcab";
    public static String registerFileName = "reg.txt";
    public static String comFileName = "com.txt";
    public static String programFileName = "prog.txt";
}
