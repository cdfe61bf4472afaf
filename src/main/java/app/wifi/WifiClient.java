/*
 * Holds one TCP connection for line-based text exchange. The constructor connects with a timeout
 * and sets connected; on success it wraps the socket streams in a line reader and writer. Callers
 * send with sendLine, read replies through getReader and finish with disconnect.
 */
package app.wifi;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class WifiClient {
	Socket socket;
	private BufferedReader reader;
	private PrintWriter writer;
	OutputStream outputStream;
	InputStream inputStream;
	SocketAddress address;
	public boolean connected;

	public WifiClient(String ip,int port){
		Log.i("Class WiFi", "Connecting to " + ip + " at port " + port);
		address =new InetSocketAddress(ip, port);
		socket = new Socket();
		try {
			// The timeout is 5 * 1000 ms, so the attempt gives up after five seconds.
			socket.connect(new InetSocketAddress(ip, port),5*1000);
		} catch (IOException e) {
			// The streams are never opened on this path, so reader and writer stay null.
			connected=false;
			Log.e("WIFI Client IOException",e.getMessage());
			return;
		}
		try {
			openStreams();
		} catch (IOException e) {
			Log.e("WIFI Client IOException",e.getMessage());
		}
		connected=true;
	}

	public void disconnect(){
		try {
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();}
	}

	public BufferedReader getReader(){
		return reader;
	}
	public void openStreams() throws IOException {
		inputStream=socket.getInputStream();
		outputStream=socket.getOutputStream();
		// The writer does not flush by itself; sendLine flushes after each line so the text leaves
		// at once.
		writer=new PrintWriter(outputStream);
		reader=new BufferedReader(new InputStreamReader(inputStream));
	}
	public void sendLine(String data){
		if(data!=null){
			writer.println(data);
			writer.flush();
		}
	}
}
