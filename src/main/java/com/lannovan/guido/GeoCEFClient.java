package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;
import com.lannovan.modelbasepowerby.exception.IEFTryLockTimeoutException;
import com.lannovan.util.HysteresisLock;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * XML transport to the local exchange client: each command is written to a request file, the
 * exchange client (loopback, port from decengine.port) is told the request and response file
 * names on one line, answers with one status line and leaves its XML answer in the response file.
 */
public class GeoCEFClient {
	private static final long LOCK_TIMEOUT_MS = 60000;
	/**
	 * Static, so one lock is shared by all instances and outlives DisposeOldInstance.
	 */
	private static final HysteresisLock iefLock = new HysteresisLock(true);
	private static GeoCEFClient instance = null;
	private final File exchangeDir;
	private Socket socket;
	private BufferedReader in;
	private Writer out;

	private GeoCEFClient() {
		exchangeDir = new File(System.getProperty("java.io.tmpdir"), "lannovan_ief");
		exchangeDir.mkdirs();
	}

	public static synchronized GeoCEFClient getInstance() {
		if (instance == null)
			instance = new GeoCEFClient();
		return instance;
	}

	/** Closes the connection of the current instance; the next getInstance makes a new one. */
	public static synchronized void DisposeOldInstance() {
		if (instance != null)
			instance.close();
		instance = null;
	}

	public HysteresisLock getIefLock() {
		return iefLock;
	}

	public String sendCommand(String xml, String requestFile, String responseFile) throws IEFTryLockTimeoutException {
		return sendCommand(xml, requestFile, responseFile, false, false);
	}

	public String sendCommand(String xml, String requestFile, String responseFile, boolean lastCommand) throws IEFTryLockTimeoutException {
		return sendCommand(xml, requestFile, responseFile, lastCommand, false);
	}

	/**
	 * Sends one command and returns the answer XML, or "" when the exchange client gave none.
	 * hasLock tells that the caller already holds the exchange client's lock; lastCommand closes the connection
	 * afterwards (logout).
	 */
	public String sendCommand(String xml, String requestFile, String responseFile, boolean lastCommand, boolean hasLock)
			throws IEFTryLockTimeoutException {
		if (!hasLock && !iefLock.tryLock(LOCK_TIMEOUT_MS, false))
			throw new IEFTryLockTimeoutException();
		try {
			File req = new File(exchangeDir, requestFile);
			File res = new File(exchangeDir, responseFile);
			// Removed first so that an answer left by an earlier command is not read as this
			// one's.
			Files.deleteIfExists(res.toPath());
			Files.writeString(req.toPath(), xml, StandardCharsets.UTF_8);
			// One line is sent: the absolute request path, a tab, then the absolute response path.
			// A null status means the exchange client closed the connection.
			String status = exchange(req.getAbsolutePath() + "\t" + res.getAbsolutePath());
			// Closed after the status line arrives but before the response file is read.
			if (lastCommand)
				close();
			if (status == null || !res.isFile()) {
				Messager.debug("GeoCEFClient: no answer for " + requestFile + " (" + status + ")");
				return "";
			}
			return Files.readString(res.toPath(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			Messager.debug("GeoCEFClient: " + e.getMessage());
			// Drops the socket so that the next command connects again.
			close();
			return "";
		} finally {
			// Released here only when this call took the lock.
			if (!hasLock)
				iefLock.unlock();
		}
	}

	/**
	 * Synchronized so that one request line and its status line never interleave with another
	 * thread's.
	 */
	private synchronized String exchange(String line) throws IOException {
		if (socket == null || socket.isClosed()) {
			socket = new Socket("127.0.0.1", getPort());
			in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		}
		out.write(line + "\n");
		out.flush();
		return in.readLine();
	}

	/** The port the engine published (SSI option), else the first line of ~/decengine.port. */
	private static int getPort() throws IOException {
		String port = ClientManager.getSSIOption("POWERBY_CEF_DECENGINE_PORT");
		if (port == null || port.isBlank())
			try (BufferedReader reader = new BufferedReader(new FileReader(new File(System.getProperty("user.home"), "decengine.port")))) {
				port = reader.readLine();
			}
		// A port of " 50123" gives 50123. An empty file (null line) or a non-number becomes an
		// IOException, as does a missing file, and sendCommand then returns "".
		try {
			return Integer.parseInt(port.trim());
		} catch (RuntimeException e) {
			throw new IOException("No exchange client port: " + port);
		}
	}

	private synchronized void close() {
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
			Messager.debug(e.getMessage());
		}
		socket = null;
	}
}
