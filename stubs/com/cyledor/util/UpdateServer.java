// Stand-in for the update server that VersionTask asks (Common_AutoUpdate/checkUpdate): a small HTTP
// server on 127.0.0.1 that answers the version check with the version it is set to and serves the
// update file named in that answer.
package com.cyledor.util;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.json.JSONObject;

public class UpdateServer {

	private final HttpServer server;
	private final String base;
	private int versionCode = 0;
	private String isNecessary = "";
	private String intro = "";
	private File file;

	/**
	 * Starts on a free port of 127.0.0.1. Until setVersion is called it answers "no update".
	 */
	public UpdateServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		server.createContext("/Common_AutoUpdate/checkUpdate/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				reply(exchange, versionJson().getBytes("UTF-8"));
			}
		});
		server.createContext("/update.apk", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				File f = getFile();
				reply(exchange, f == null ? new byte[0] : Files.readAllBytes(f.toPath()));
			}
		});
		server.start();
	}

	/**
	 * The value for VersionTask.checkUrl that makes it ask this server.
	 */
	public String getCheckUrl() {
		return base + "Common_AutoUpdate/checkUpdate/";
	}

	/**
	 * isNecessary: "" no update, "0" optional update, "1" forced update.
	 */
	public synchronized void setVersion(int versionCode, String isNecessary, String intro) {
		this.versionCode = versionCode;
		this.isNecessary = isNecessary;
		this.intro = intro;
	}

	/**
	 * The file served as the update; its MD5 goes into the answer.
	 */
	public synchronized void setFile(File file) {
		this.file = file;
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized File getFile() {
		return file;
	}

	private synchronized String versionJson() throws IOException {
		String md5 = file == null ? "" : MD5Util.getMd5(file.getPath());
		return "{\"status\":\"ok\",\"md5\":\"" + md5 + "\",\"url\":\"" + base + "update.apk\",\"newversioncode\":" + versionCode
				+ ",\"isNecessary\":" + JSONObject.quote(isNecessary) + ",\"updateintro\":" + JSONObject.quote(intro) + "}";
	}

	private static void reply(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
