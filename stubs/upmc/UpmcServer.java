/*
 * Stand-in for the UPMC push server, on loopback: it takes the form that Upmc.sendPushMessage
 * posts at /send and answers in the JSON that SendTask parses. Devices are registered by CUID.
 */
package upmc;

import com.dkntech.utils.Utils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class UpmcServer {
	private final HttpServer server;
	private final Map<String, Boolean> devices = new ConcurrentHashMap<String, Boolean>();
	private final Map<Integer, Map<String, String>> sent = new ConcurrentHashMap<Integer, Map<String, String>>();
	private final AtomicInteger seqNo = new AtomicInteger();

	/**
	 * Listens on a free loopback port.
	 */
	public UpmcServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/send", this::send);
		server.start();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/send";
	}

	/**
	 * An Android device answers UPNS 1, an iOS one 0.
	 */
	public void register(String cuid, boolean android) {
		devices.put(cuid, android);
	}

	/**
	 * The form fields of each accepted message, by its sequence number.
	 */
	public Map<Integer, Map<String, String>> getSent() {
		return sent;
	}

	public void stop() {
		server.stop(0);
	}

	private void send(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		Scanner body = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
		for (String pair : (body.hasNext() ? body.next() : "").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		ObjectMapper mapper = new ObjectMapper();
		ObjectNode reply = mapper.createObjectNode();
		ObjectNode header = reply.putObject("HEADER");
		ObjectNode result = reply.putObject("BODY");
		Boolean android = devices.get(form.getOrDefault("CUID", ""));
		if (Utils.isEmpty(form.get("CUID")) || Utils.isEmpty(form.get("APP_ID")) || Utils.isEmpty(form.get("MESSAGE"))) {
			header.put("RESULT_CODE", "500").put("RESULT_BODY", "Parameter is missing");
			result.put("REG_SUCCESS_CNT", "0");
		} else if (android == null) {
			header.put("RESULT_CODE", "4400").put("RESULT_BODY", "Unregistered user");
			result.put("REG_SUCCESS_CNT", "0");
		} else {
			int no = seqNo.incrementAndGet();
			sent.put(no, form);
			header.put("RESULT_CODE", "0000").put("RESULT_BODY", "Success");
			result.put("REG_SUCCESS_CNT", "1").put("SENDMSG_SEQNO", String.valueOf(no)).put("UPNS", android ? "1" : "0");
		}
		byte[] out = mapper.writeValueAsBytes(reply);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}
}
