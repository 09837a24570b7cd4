package com.cyledor.util.downloader;

import android.content.Context;
import android.os.Handler;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into a local file with a single connection, from the start. Every chunk written
 * is reported to the handler as what 1, arg1 = bytes of that chunk. Nothing is kept for resuming,
 * so the context, the db name and the thread count are not used.
 */
public class Downloader {

	/**
	 * 2 while downloading; any other value stops the download (VersionTask sets 3 when done, 0 when the download is cancelled).
	 */
	public static int state = 1;

	private String url;
	private String localPath;
	private Handler handler;
	private HttpURLConnection conn;

	public Downloader(String url, String localPath, int threads, Context context, String dbName, Handler handler) {
		this.url = url;
		this.localPath = localPath;
		this.handler = handler;
	}

	/**
	 * Opens the connection that download() reads and returns the file's size (0 if unknown).
	 */
	public LoadInfo getDownloaderInfors() {
		int size = 0;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(60000);
			size = Math.max(conn.getContentLength(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new LoadInfo(size, 0);
	}

	public void download() {
		state = 2;
		try {
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(localPath);
			try {
				byte[] buf = new byte[8192];
				int len;
				while (state == 2 && (len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
					handler.sendMessage(handler.obtainMessage(1, len, 0));
				}
			} finally {
				out.close();
				in.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops what is kept for resuming url; this downloader keeps nothing.
	 */
	public void delete(String url) {
	}
}
