package app.backup;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import app.dcc.DatabaseConstants;
import app.dcc.DatabaseLocator;

import com.pritavex.dcc_cab.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

// Clase para exportar el programa, los archivos de comunicación y registro y la base de datos a la carpeta de descargas.
public class FileSaver {

    /**
     * Creates the backup folder under Downloads and returns a user-facing status message ending in
     * a blank line. Only the call that actually creates the folder returns early; an existing
     * folder or a SecurityException falls through to the shared error log at the end.
     */
    public String createDirectory(Context context) {
        File dir;
        String text;
        // API level 29 alone builds the path from the storage root plus a fixed
        // "Download/DCCcabBackup" name, while every other level joins the public Downloads path
        // with backupPath by plain string concatenation, so backupPath must start with a
        // separator for that branch to land inside Downloads.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            dir = new File(Environment.getExternalStorageDirectory(), "Download/DCCcabBackup");
            Log.i("Class SaveFiles", "ANDROID 10 " + dir);
        } else {
            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + DatabaseConstants.backupPath);
            Log.i("Class SaveFiles", "OTRO ANDROID " + dir);
        }

        boolean isPresent;
        if (!dir.exists()) {
            try {
                // mkdirs also creates any missing parents; false means nothing was created, which
                // is reported with the error string but returned straight away without going
                // through Log.e.
                isPresent = dir.mkdirs();
                if (isPresent) {
                    text = context.getString(R.string.creadirectoriook) + "\n" + dir + "\n\n";
                } else {
                    text = context.getString(R.string.creadirectorioerror) + "\n\n";
                }
                Log.i("Class SaveFiles", text);
                return text;
            } catch (SecurityException e) {
                text = "Error: " + e;
            }
        } else {
            // An already existing folder is reported with the "fail" string and logged as an
            // error, even though the export can go ahead.
            text = context.getString(R.string.creadirectoriofail);
        }
        text = text + "\n\n";
        Log.e("Class SaveFiles", text);
        return text;
    }

    /**
     * Copies programFileName from the app's external files folder into the backup folder under
     * Downloads. Returns an empty string when storage is not mounted, and replaces any accumulated
     * text with the exception message on failure.
     */
    public String exportProgram(Context context) {
        String text = "";

        // getExternalFilesDir is null while external storage is unavailable; that failure is
        // turned into an "Export error" message like the others.
        FileChannel src = null, dst = null;
        try {
            String DATA_PATH = context.getExternalFilesDir(DatabaseConstants.dataFolder).toString() + File.separator;
            File sd = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            String estado = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(estado)) {
                File programaOrigen = new File(DATA_PATH + DatabaseConstants.programFileName);
                // The destination is resolved as Downloads + backupPath + file name, the same
                // join used by createDirectory; the folder must already exist or createNewFile
                // throws and the catch reports it.
                File programaDestino = new File(sd, DatabaseConstants.backupPath + DatabaseConstants.programFileName);
                Log.i("Class SaveFiles", "DesdeProg: " + programaOrigen.getPath() + "\nDestinoProg: " + programaDestino.getPath());
                if (programaOrigen.exists()) {
                    if (!programaDestino.exists()) {
                        Log.i("Class SaveFiles", "Creado archivo " + programaDestino);
                        //noinspection ResultOfMethodCallIgnored
                        programaDestino.createNewFile();
                    }
                    // FileOutputStream truncates the destination, so an earlier backup is
                    // overwritten rather than appended to. The channels are closed here on the
                    // success path and in the finally block when opening or transferFrom throws.
                    src = new FileInputStream(programaOrigen).getChannel();
                    dst = new FileOutputStream(programaDestino).getChannel();
                    // A single transferFrom of src.size() bytes starting at position 0 copies the
                    // whole file in one call.
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                    text += context.getString(R.string.exportaarchivoprog) + "\n\n";
                } else {
                    text += context.getString(R.string.exportararchivoprogfail) + "\n\n";
                }
            }
        } catch (Exception e) {
            text = "Export error: " + e.toString() + "\n\n";
            Log.e("Class SaveFiles", text);
        } finally {
            closeChannels(src, dst);
        }
        return text;
    }

    /**
     * Same flow as exportProgram, applied to comFileName.
     */
    public String exportComFile(Context context) {
        String text = "";

        FileChannel src = null, dst = null;
        try {
            String DATA_PATH = context.getExternalFilesDir(DatabaseConstants.dataFolder).toString() + File.separator;
            File sd = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            String estado = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(estado)) {
                File programaOrigen = new File(DATA_PATH + DatabaseConstants.comFileName);
                File programaDestino = new File(sd, DatabaseConstants.backupPath + DatabaseConstants.comFileName);
                Log.i("Class SaveFiles", "DesdeCom: " + programaOrigen.getPath() + "\nDestinoCom: " + programaDestino.getPath());
                if (programaOrigen.exists()) {
                    if (!programaDestino.exists()) {
                        Log.i("Class SaveFiles", "Creado archivo " + programaDestino);
                        //noinspection ResultOfMethodCallIgnored
                        programaDestino.createNewFile();
                    }
                    src = new FileInputStream(programaOrigen).getChannel();
                    dst = new FileOutputStream(programaDestino).getChannel();
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                    text += context.getString(R.string.exportaarchivocom) + "\n\n";
                } else {
                    text += context.getString(R.string.exportararchivocomfail) + "\n\n";
                }
            }
        } catch (Exception e) {
            text = "Export error: " + e.toString() + "\n\n";
            Log.e("Class SaveFiles", text);
        } finally {
            closeChannels(src, dst);
        }
        return text;
    }

    /**
     * Same flow as exportProgram, applied to registerFileName, but an unmounted storage state is
     * logged as an error instead of passing silently.
     */
    public String exportRegister(Context context) {
        String text = "";

        FileChannel src = null, dst = null;
        try {
            String DATA_PATH = context.getExternalFilesDir(DatabaseConstants.dataFolder).toString() + File.separator;
            File sd = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            String estado = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(estado)) {
                // directorioRoot is a relative path resolved against the process working
                // directory, not against Downloads; the nested check below can never pass, so this
                // block never creates anything.
                File directorioRoot = new File(DatabaseConstants.backupPath);
                File programaOrigen = new File(DATA_PATH + DatabaseConstants.registerFileName);
                File programaDestino = new File(sd, DatabaseConstants.backupPath + DatabaseConstants.registerFileName);
                Log.i("Class SaveFiles", "DesdeReg: " + programaOrigen.getPath() + "\nDestinoReg: " + programaDestino.getPath());
                if (directorioRoot.exists()) {
                    if (!directorioRoot.exists()) {
                        Log.i("Class SaveFiles", "Creado archivo " + directorioRoot);
                        //noinspection ResultOfMethodCallIgnored
                        directorioRoot.createNewFile();
                    }
                }
                if (programaOrigen.exists()) {
                    if (!programaDestino.exists()) {
                        Log.i("Class SaveFiles", "Creado archivo " + programaDestino);
                        //noinspection ResultOfMethodCallIgnored
                        programaDestino.createNewFile();
                    }
                    src = new FileInputStream(programaOrigen).getChannel();
                    dst = new FileOutputStream(programaDestino).getChannel();
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                    text += context.getString(R.string.exportaarchivoreg) + "\n\n";
                } else {
                    text += context.getString(R.string.exportararchivoregfail) + "\n\n";
                }
            } else {
                Log.e("Class SaveFiles", "No se puede escribir en SD");
            }
        } catch (Exception e) {
            text = "Export error: " + e.toString() + "\n\n";
            Log.e("Class SaveFiles", text);
        } finally {
            closeChannels(src, dst);
        }
        return text;
    }

    /**
     * Copies the live database file located by DatabaseLocator into the backup folder, keeping the
     * database name read from AppPreferences. Messages end in a single newline instead of two.
     */
    public String exportDatabase(Context context) {
        String text = "";

        DatabaseLocator dbLocator = new DatabaseLocator();
        String laDB = dbLocator.getDatabasePath(context);

        AppPreferences appPreferences= new AppPreferences();
        String nombreDB = appPreferences.getNombreArchivoDb(context);
        // The name gets backupPath prefixed so that new File(sd, nombreDB) points inside the
        // backup folder, for example Downloads + backupPath + the stored name.
        nombreDB = DatabaseConstants.backupPath + nombreDB;

        FileChannel src = null, dst = null;
        try {
            File sd = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            String estado = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(estado)) {
                File programaOrigen = new File(laDB);
                File programaDestino = new File(sd, nombreDB);

                Log.i("Class SaveFiles", "DesdeDB: " + programaOrigen.getPath() + "\nDestino: " + programaDestino.getPath());
                if (programaOrigen.exists()) {
                    if (!programaDestino.exists()) {
                        Log.i("Class SaveFiles", "Creado archivo " + programaDestino);
                        //noinspection ResultOfMethodCallIgnored
                        programaDestino.createNewFile();
                    }
                    // The raw file is copied while the database may still be open, so the copy
                    // matches whatever state is on disk at that moment.
                    src = new FileInputStream(programaOrigen).getChannel();
                    dst = new FileOutputStream(programaDestino).getChannel();
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                    text += context.getString(R.string.exportaarchivodb) + "\n";
                } else {
                    text += context.getString(R.string.exportararchivodbfail) + "\n";
                }
            } else {
                Log.e("Class SaveFiles", "No se puede escribir en SD");
            }
        } catch (Exception e) {
            text = "Export error: " + e.toString() + "\n";
            Log.e("Class SaveFiles", text);
        } finally {
            closeChannels(src, dst);
        }
        return text;
    }

    /** Closes the channels a copy opened, also when it failed half-way. */
    private void closeChannels(FileChannel... channels) {
        for (FileChannel channel : channels) {
            try {
                if (channel != null) {
                    channel.close();
                }
            } catch (IOException ignored) {
                // a channel that cannot be closed holds nothing more to release
            }
        }
    }
}
