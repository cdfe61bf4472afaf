package bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Enlace serie (SPP) con el módulo Bluetooth de la central. Avisa al handler con los códigos que
 * trata Actividad_Principal: 4 conectado (obj nombre), 2 trama recibida (obj "<...>"), 7 conexión
 * perdida o no abierta, 5 cerrada con stop(), 6 fallo al enviar.
 */
public class BluetoothService {
    // UUID del perfil de puerto serie (SPP) de los módulos HC-05/HC-06.
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final Handler handler;
    /**
     * A single looper thread serialises writes, so commands go out in the order sendMessage was
     * called.
     */
    private final HandlerThread writerThread = new HandlerThread("BluetoothService.envio");
    private final Handler writer;
    private volatile BluetoothSocket socket;
    private volatile OutputStream outputStream;
    /**
     * Set before the socket is closed, so the errors that closing causes in the reader and writer
     * are not reported as failures.
     */
    private volatile boolean closing;

    public BluetoothService(Context context, Handler handler) {
        this.handler = handler;
        writerThread.start();
        writer = new Handler(writerThread.getLooper());
    }

    /**
     * Busca el dispositivo emparejado por nombre (o dirección) y conecta en un hilo aparte, que
     * después queda leyendo las respuestas.
     */
    public void start(Context context, String device) {
        // Connecting and reading both block, so they run off the caller's thread. As a daemon it
        // does not keep the process alive.
        Thread connectThread = new Thread(() -> connect(device), "BluetoothService.lectura");
        connectThread.setDaemon(true);
        connectThread.start();
    }

    @SuppressLint("MissingPermission")
    private void connect(String device) {
        BluetoothDevice target = null;
        try {
            for (BluetoothDevice bonded : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
                // Matches either the bonded name or the hardware address; the first match wins.
                if (device.equals(bonded.getName()) || device.equals(bonded.getAddress())) {
                    target = bonded;
                    break;
                }
            }
            if (target == null) {
                throw new IOException("Dispositivo no emparejado: " + device);
            }
            socket = target.createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            InputStream inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            // Code 4 is sent only after both streams are open, so sends posted after it find
            // outputStream set.
            handler.obtainMessage(4, target.getName()).sendToTarget();
            read(inputStream);
        } catch (IOException | SecurityException e) {
            // Errors after stop() are expected; that path reports only through code 5.
            if (!closing) {
                Log.e("BT.error", "Conexion Bluetooth perdida o no abierta", e);
                closeSocket();
                // The writer thread is stopped too, so runnables posted to it afterwards are not
                // run.
                writerThread.quitSafely();
                handler.obtainMessage(7).sendToTarget();
            }
        }
    }

    /**
     * Envía al handler cada trama completa "<...>"; lo que llega fuera de una trama se descarta.
     * Un fin de flujo cuenta como conexión perdida.
     */
    private void read(InputStream inputStream) throws IOException {
        StringBuilder frame = new StringBuilder();
        boolean inFrame = false;
        byte[] buffer = new byte[1024];
        int bytes;
        while ((bytes = inputStream.read(buffer)) != -1) {
            // Decodes each chunk with the platform charset. A '<' restarts the frame, so a frame
            // cut off by a new '<' is dropped: "<a<b>" yields only "<b>". A frame split across
            // reads still completes, since frame outlives the loop.
            for (char c : new String(buffer, 0, bytes).toCharArray()) {
                if (c == '<') {
                    frame.setLength(0);
                    inFrame = true;
                }
                if (inFrame) {
                    frame.append(c);
                    if (c == '>') {
                        handler.obtainMessage(2, frame.toString()).sendToTarget();
                        inFrame = false;
                    }
                }
            }
        }
        // read returns -1 only when the stream ends; throwing here routes that case to code 7.
        throw new IOException("Fin del flujo Bluetooth");
    }

    /**
     * Escribe el comando en el hilo de envío, en el orden de llegada, sin bloquear el hilo
     * principal.
     */
    public void sendMessage(String message) {
        writer.post(() -> {
            try {
                outputStream.write(message.getBytes());
                outputStream.flush();
            } catch (IOException e) {
                if (!closing) {
                    Log.e("BT.error", "Fallo al enviar por Bluetooth", e);
                    handler.obtainMessage(6).sendToTarget();
                }
            }
        });
    }

    /**
     * Cierra el enlace después de los envíos pendientes y avisa con el código 5.
     */
    public void stop() {
        closing = true;
        // Closing is queued behind pending writes, so commands already sent to sendMessage go out
        // first.
        writer.post(() -> {
            closeSocket();
            handler.obtainMessage(5).sendToTarget();
        });
        // quitSafely still runs the messages already queued, including the close above, before the
        // thread ends.
        writerThread.quitSafely();
    }

    private void closeSocket() {
        try {
            // socket is null if connect() failed before creating it.
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            Log.e("BT.error", "No se ha podido cerrar el socket Bluetooth", e);
        }
    }
}
