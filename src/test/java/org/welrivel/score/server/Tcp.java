/*
 * Opens a new connection for each call, sends the line as UTF-8 ending in CRLF, and returns the
 * first answer line. The socket is closed on return.
 */
package org.welrivel.score.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Plays a referee's phone: sends one line to the score server on 127.0.0.1:12345 and reads the
 * answer.
 */
public final class Tcp {

	private Tcp() {
	}

	public static String ask(String line) throws Exception {
		try (Socket socket = new Socket("127.0.0.1", 12345)) {
			// A 10 s read timeout makes a silent server fail the test with an exception instead of
			// hanging it.
			socket.setSoTimeout(10000);
			OutputStream out = socket.getOutputStream();
			out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
			return new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
		}
	}
}
