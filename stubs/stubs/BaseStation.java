// Stand-in for the DCC++ base station (a device: an Arduino running DCC++), for the tests and the start launcher.
// It keeps the state a base station keeps and answers the app's DCC++ text commands from it: over plain TCP and
// WebSocket on 127.0.0.1, or on a pair of streams (a Bluetooth serial socket).
// Alone: java stubs.BaseStation TCP_PORT [WEBSOCKET_PORT]   (0 picks a free port)
package stubs;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

public class BaseStation {

    /** Every command frame received, as sent ("<t1 3 20 1>"), in arrival order. */
    public final List<String> received = new CopyOnWriteArrayList<>();

    private int power;
    private final Map<Integer, int[]> registers = new LinkedHashMap<>();   // reg -> cab, speed, direction
    private final Map<String, Integer> functions = new LinkedHashMap<>();  // "cab group" -> function byte
    private final Map<String, Integer> accessories = new LinkedHashMap<>(); // "address subaddress" -> state
    private final Map<Integer, int[]> turnouts = new LinkedHashMap<>();    // id -> address, subaddress, state
    private final Map<Integer, int[]> sensors = new LinkedHashMap<>();     // id -> pin, pullup
    private final Map<Integer, int[]> outputs = new LinkedHashMap<>();     // id -> pin, iflag, state
    private final Map<Integer, Integer> cvs = new LinkedHashMap<>();       // the decoder's CV memory, both tracks

    private final List<OutputStream> links = new CopyOnWriteArrayList<>();
    private final List<Closeable> open = new CopyOnWriteArrayList<>();
    private volatile boolean running = true;
    private ServerSocket tcp;
    private WebSocketServer ws;

    /** Listens on 127.0.0.1: plain TCP on tcpPort and WebSocket on webSocketPort (0 for a free port). */
    public void start(int tcpPort, int webSocketPort) throws IOException, InterruptedException {
        tcp = new ServerSocket(tcpPort, 50, InetAddress.getLoopbackAddress());
        open.add(tcp);
        thread(() -> {
            try {
                while (running) {
                    Socket socket = tcp.accept();
                    open.add(socket);
                    InputStream in = socket.getInputStream();
                    OutputStream out = socket.getOutputStream();
                    thread(() -> serve(in, out));
                }
            } catch (IOException e) {
                // closed by stop()
            }
        });
        CountDownLatch started = new CountDownLatch(1);
        ws = new WebSocketServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), webSocketPort)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                for (String reply : answer(message)) {
                    conn.send(reply);
                }
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
                ex.printStackTrace();
                started.countDown();
            }

            @Override
            public void onStart() {
                started.countDown();
            }
        };
        ws.setReuseAddr(true);
        ws.start();
        started.await();
    }

    public int getTcpPort() {
        return tcp.getLocalPort();
    }

    public int getWebSocketPort() {
        return ws.getPort();
    }

    /** Serves the same commands on a pair of streams, e.g. a shadow Bluetooth socket's output sink and input feeder. */
    public void attach(InputStream in, OutputStream out) {
        open.add(in);
        open.add(out);
        // A pipe's read fails while it is empty once the thread that last wrote to it has ended; the link stays open.
        thread(() -> {
            while (running && serve(in, out)) {
            }
        });
    }

    /** Reports a sensor change on every link, as the device does on its own: <Q ID> active, <q ID> inactive. */
    public void reportSensor(int id, boolean active) {
        String frame = (active ? "<Q " : "<q ") + id + ">";
        for (OutputStream out : links) {
            write(out, frame);
        }
        if (ws != null) {
            ws.broadcast(frame);
        }
    }

    public void stop() throws InterruptedException {
        running = false;
        if (ws != null) {
            ws.stop(1000);
        }
        for (Closeable c : open) {
            try {
                c.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    /** Reads frames until the stream ends (false) or fails (true), writing each reply frame on its own. */
    private boolean serve(InputStream in, OutputStream out) {
        links.add(out);
        StringBuilder frame = null;
        try {
            for (int c = in.read(); c != -1; c = in.read()) {
                if (c == '<') {
                    frame = new StringBuilder();
                }
                if (frame != null) {
                    frame.append((char) c);
                    if (c == '>') {
                        for (String reply : answer(frame.toString())) {
                            write(out, reply);
                        }
                        frame = null;
                    }
                }
            }
            return false;
        } catch (IOException e) {
            return true;
        } finally {
            links.remove(out);
        }
    }

    // The app reads the TCP socket in chunks 100 ms apart and parses only the first frame of each chunk.
    private void write(OutputStream out, String frame) {
        synchronized (out) {
            try {
                out.write(frame.getBytes(StandardCharsets.US_ASCII));
                out.flush();
                Thread.sleep(150);
            } catch (IOException | InterruptedException e) {
                links.remove(out);
            }
        }
    }

    /** Handles every <…> frame in text; returns the reply frames. Text outside frames is ignored. */
    synchronized List<String> answer(String text) {
        List<String> replies = new ArrayList<>();
        int begin = text.indexOf('<');
        while (begin != -1 && text.indexOf('>', begin) != -1) {
            int end = text.indexOf('>', begin);
            String frame = text.substring(begin, end + 1);
            received.add(frame);
            try {
                command(frame.substring(1, frame.length() - 1), replies);
            } catch (NumberFormatException e) {
                // not a command of the protocol: ignored
            }
            begin = text.indexOf('<', end);
        }
        return replies;
    }

    private void command(String body, List<String> replies) {
        if (body.isEmpty()) {
            return;
        }
        String rest = body.substring(1).trim();
        String[] parts = rest.isEmpty() ? new String[0] : rest.split("\\s+");
        int[] v = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            v[i] = Integer.parseInt(parts[i]);
        }
        int n = v.length;
        switch (body.charAt(0)) {
            // The device answers <s> with its power state, then its throttle registers, version
            // and connection frames, turnouts and outputs; this stub sends only the power frame.
            case 's':
                replies.add("<p" + power + ">");
                break;
            case '1':
            case '0':
                power = body.charAt(0) - '0';
                replies.add("<p" + power + ">");
                break;
            case 't': // <t REG CAB SPEED DIR>
                if (n == 4) {
                    registers.put(v[0], new int[]{v[1], v[2], v[3]});
                    replies.add("<T" + v[0] + " " + v[2] + " " + v[3] + ">");
                }
                break;
            case 'f': // <f CAB BYTE1> or <f CAB 222|223 BYTE2>
                if (n == 2) {
                    functions.put(v[0] + " " + (v[1] < 160 ? 128 : v[1] & 0xF0), v[1]);
                } else if (n == 3) {
                    functions.put(v[0] + " " + v[1], v[2]);
                }
                break;
            case 'a': // <a ADDRESS SUBADDRESS STATE>
                if (n == 3) {
                    accessories.put(v[0] + " " + v[1], v[2]);
                }
                break;
            case 'w': // <w CAB CV VALUE>
                if (n == 3) {
                    cvs.put(v[1], v[2]);
                }
                break;
            case 'b': // <b CAB CV BIT VALUE>
                if (n == 4) {
                    setBit(v[1], v[2], v[3]);
                }
                break;
            case 'T':
                if (n == 0) {
                    for (Map.Entry<Integer, int[]> t : turnouts.entrySet()) {
                        int[] d = t.getValue();
                        replies.add("<H" + t.getKey() + " " + d[0] + " " + d[1] + " " + d[2] + ">");
                    }
                    if (turnouts.isEmpty()) {
                        replies.add("<X>");
                    }
                } else if (n == 2) {
                    int[] d = turnouts.get(v[0]);
                    if (d == null) {
                        replies.add("<X>");
                    } else {
                        d[2] = v[1] > 0 ? 1 : 0;
                        replies.add("<H" + v[0] + " " + d[2] + ">");
                    }
                } else if (n == 3) {
                    turnouts.put(v[0], new int[]{v[1], v[2], 0});
                    replies.add("<O>");
                }
                break;
            case 'S':
                if (n == 0) {
                    for (Map.Entry<Integer, int[]> s : sensors.entrySet()) {
                        replies.add("<Q " + s.getKey() + " " + s.getValue()[0] + " " + s.getValue()[1] + ">");
                    }
                    if (sensors.isEmpty()) {
                        replies.add("<X>");
                    }
                } else if (n == 3) {
                    sensors.put(v[0], new int[]{v[1], v[2]});
                    replies.add("<O>");
                }
                break;
            case 'Z':
                if (n == 0) {
                    for (Map.Entry<Integer, int[]> z : outputs.entrySet()) {
                        int[] d = z.getValue();
                        replies.add("<Y" + z.getKey() + " " + d[0] + " " + d[1] + " " + d[2] + ">");
                    }
                    if (outputs.isEmpty()) {
                        replies.add("<X>");
                    }
                } else if (n == 2) {
                    int[] d = outputs.get(v[0]);
                    if (d == null) {
                        replies.add("<X>");
                    } else {
                        d[2] = v[1] > 0 ? 1 : 0;
                        replies.add("<Y" + v[0] + " " + d[2] + ">");
                    }
                } else if (n == 3) {
                    outputs.put(v[0], new int[]{v[1], v[2], 0});
                    replies.add("<O>");
                }
                break;
            // The device also saves the definitions to EEPROM here so they return after a restart;
            // this stub keeps them only in memory.
            case 'E':
                replies.add("<e " + turnouts.size() + " " + sensors.size() + " " + outputs.size() + ">");
                break;
            case 'e':
                turnouts.clear();
                sensors.clear();
                outputs.clear();
                replies.add("<O>");
                break;
            case 'c': { // idle draw plus the running locomotives, nothing while the track is off
                int current = 0;
                // The device reports current measured on the track; this figure is made up from
                // the set speeds, e.g. power on with two locomotives at speed 20 gives <a50>.
                if (power == 1) {
                    current = 10;
                    for (int[] r : registers.values()) {
                        current += Math.max(r[1], 0);
                    }
                }
                replies.add("<a" + current + ">");
                break;
            }
            // Writes always succeed here; the device can answer a failed programming-track write
            // with value -1, which this stub never sends.
            case 'W': // <W CV VALUE CALLBACKNUM CALLBACKSUB>
                if (n == 4) {
                    cvs.put(v[0], v[1]);
                    replies.add("<r" + v[2] + "|" + v[3] + "|" + v[0] + " " + v[1] + ">");
                }
                break;
            case 'B': // <B CV BIT VALUE CALLBACKNUM CALLBACKSUB>
                if (n == 5) {
                    setBit(v[0], v[1], v[2]);
                    replies.add("<r" + v[3] + "|" + v[4] + "|" + v[0] + " " + v[2] + ">");
                }
                break;
            // An unwritten CV reads as 0 here, where the device reports -1 when a read fails.
            case 'R': // <R CV CALLBACKNUM CALLBACKSUB>
                if (n == 3) {
                    replies.add("<r" + v[1] + "|" + v[2] + "|" + v[0] + " " + cvs.getOrDefault(v[0], 0) + ">");
                }
                break;
            default:
                break;
        }
    }

    private void setBit(int cv, int bit, int value) {
        int old = cvs.getOrDefault(cv, 0);
        cvs.put(cv, value == 1 ? old | (1 << bit) : old & ~(1 << bit));
    }

    private static void thread(Runnable body) {
        Thread t = new Thread(body, "base-station");
        t.setDaemon(true);
        t.start();
    }

    public static void main(String[] args) throws Exception {
        BaseStation station = new BaseStation();
        station.start(Integer.parseInt(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("DCC++ base station stand-in: TCP 127.0.0.1:" + station.getTcpPort()
                + ", WebSocket ws://127.0.0.1:" + station.getWebSocketPort());
        Thread.currentThread().join();
    }
}
