/*
 * Gives the tests one shared stub process. start returns at once if something already answers on
 * port 443 of the loopback address. Otherwise it launches the stub and polls every 100 ms until
 * the port answers, failing if the process dies or 60 s pass. state reads the stub's tables
 * through the app's own JSONParser.
 */
package com.galnenia.app.pub.slidemenu.view;

import static org.junit.Assert.assertTrue;

import com.galnenia.app.pub.slidemenu.utils.JSONParser;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.json.JSONObject;

/** Test helper: starts stubs/BackendStub.java in its own process, once, unless one already listens. */
class Backend {

	static void start() throws Exception {
		if (listening()) return;
		String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
		// The stub gets the test JVM's trust store path as its argument; all its output goes to
		// target/stub.log.
		Process stub = new ProcessBuilder(java, "stubs/BackendStub.java", System.getProperty("javax.net.ssl.trustStore"))
				.redirectErrorStream(true).redirectOutput(new File("target/stub.log")).start();
		// Kills the stub when the test JVM exits, so a stub started here does not outlive the run.
		Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
		long end = System.currentTimeMillis() + 60000;
		while (!listening()) {
			assertTrue("the stub did not start, see target/stub.log", stub.isAlive() && System.currentTimeMillis() < end);
			Thread.sleep(100);
		}
	}

	static boolean listening() {
		try (Socket socket = new Socket()) {
			// A connection within 500 ms counts as listening; a refusal or a timeout gives false.
			socket.connect(new InetSocketAddress("127.0.0.1", 443), 500);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** The stub's tables: account, request and history. */
	static JSONObject state() {
		// On failure JSONParser gives an empty object, so a caller's getJSONArray throws
		// JSONException.
		return new JSONParser().makeHttpRequest("http://app.example/stub/state", "GET", new ArrayList<>());
	}
}
