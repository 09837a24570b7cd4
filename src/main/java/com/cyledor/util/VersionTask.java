/*
 * Checks a server for a newer build of this app and, when one is offered, downloads and installs
 * it. getVersionInstall builds the query URL from device and package facts; the task fetches it in
 * doInBackground, parses the JSON into a Version and shows an update dialog in onPostExecute.
 * Confirming calls processThread, which downloads on a worker thread and reports progress to
 * mProHandler; that handler checks the md5 once progress reaches the maximum and either launches
 * the installer or posts code 7 to the VersionHandler. Context, handler, version and download
 * state are static, so a second task overwrites those of the first.
 */
package com.cyledor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.view.KeyEvent;

import com.cyledor.util.downloader.Downloader;
import com.cyledor.util.downloader.LoadInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class VersionTask extends AsyncTask<Void, Void, Void> {

	String url;
	/**
	 * Static but assigned through the constructor, so each new task replaces the context used by
	 * all later callbacks.
	 */
	static Context mContext;
	static VersionHandler mHandler;
	/**
	 * Written by doInBackground on the background thread and read on the main thread in
	 * onPostExecute, the dialog listeners and mProHandler.
	 */
	static Version version = null;
	static ProgressDialog dialog;
	public static Thread mThread;
	static Downloader downloader;
	static LoadInfo loadInfo;
	static boolean mIsTest = false;
	/**
	 * Volatile because the cancel listener clears it on the main thread while the download thread
	 * and mProHandler read it.
	 */
	static volatile boolean isDownload = true;
	/** Update-check address; the query follows it in the path. Tests point it at a local server. */
	public static String checkUrl = "https://update.example/Common_AutoUpdate/checkUpdate/";

	public VersionTask(String url, Context context, VersionHandler handler) {
		this.url = url;
		this.mContext = context;
		this.mHandler = handler;

	}

	/**
	 * 构建所需要的url参数
	 * 
	 * @param context
	 * @param appid
	 * @param path
	 * @param isTest
	 * @return
	 */
	public static String getVersionInstall(Activity context, String appid, String path, boolean isTest) {
		String url = "";
		mIsTest = isTest;
		String mac = getMacAddress(context);
		String appversion = getVersionName(context);
		int appversionnow = getVersionCode(context);
		// Network code: 1 for wifi, 4 for any mobile network, 0 otherwise; wifi is checked first.
		int nt;
		if (isWifi(context)) {
			nt = 1;
		} else if (is3G(context)) {
			nt = 4;
		} else {
			nt = 0;
		}
		String cc = "CN";
		if (isTest) {
			// Test mode ignores the arguments and sends fixed sample values; it also makes
			// onPostExecute offer the update regardless of version code.
			url = checkUrl + "appid=YOUR_APP_ID&path=999999&mac=00:00:00:00:00:00&appversion=1.0&versionnow=1&nt=1&cc=CN";
		} else {
			// A null version name from getVersionName appears in the query as the text "null".
			url = checkUrl + "appid=" + appid + "&path=" + path
					+ "&mac=" + mac + "&appversion=" + appversion + "&versionnow=" + appversionnow + "&nt=" + nt
					+ "&cc=" + cc;
		}

		return url;
	}

	/**
	 * 获取手机网络类型 containt note: 2g or 3g
	 * 
	 * @param context
	 * @return
	 */
	public static boolean is3G(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null) {
			// True for every mobile connection type, not only 3G, and false when no network is
			// active.
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 检查网络是否是wifi
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isWifi(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Copies the stream in 1024-byte chunks and decodes it with the platform default charset; any
	 * exception gives null.
	 */
	public static String inputStreamToString(InputStream inputStream) {
		String str = null;
		try {
			str = new String();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte buf[] = new byte[1024];
			int len;
			// Stops when read returns -1 at end of stream, and also on a 0 return.
			while ((len = inputStream.read(buf)) > 0) {
				baos.write(buf, 0, len);
			}
			str = baos.toString();
		} catch (Exception e) {
			e.printStackTrace();
			str = null;
		}
		return str;
	}

	/**
	 * 获取mac地址
	 * 
	 * @param context
	 * @return
	 */
	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(context.WIFI_SERVICE);
		WifiInfo info = (wifi == null) ? null : wifi.getConnectionInfo();
		String macAddress = (info != null) ? info.getMacAddress() : null;

		// When the wifi service, its connection info or the address is null, a fixed placeholder
		// is returned so the query never carries null.
		return (macAddress == null) ? "00:00:00:00:00:00" : macAddress;
	}

	/**
	 * 获取服务器上面配置的最新的版本信息
	 * 
	 * @return
	 */

	public String getData(String url) {
		// Returns the body only for status 200; other statuses and any exception give null. The
		// finally block shuts the connection manager down on every path, including the early
		// return.
		String result = null;
		HttpResponse response = null;
		HttpClient httpClient = null;
		try {
			HttpGet get = new HttpGet(url);
			HttpParams httpParameters = new BasicHttpParams();
			// 20 s to connect, 60 s between reads.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
			HttpConnectionParams.setSoTimeout(httpParameters, 60000);
			HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
			HttpClientParams.setRedirecting(httpParameters, true);
			HttpProtocolParams
					.setUserAgent(
							httpParameters,
							"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0; SLCC2; .NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; MASM; .NET4.0C; .NET4.0E)");
			httpClient = new DefaultHttpClient(httpParameters);

			synchronized (this) {
				response = httpClient.execute(get);
			}
			int statusCode = response.getStatusLine().getStatusCode();
			if (HttpStatus.SC_OK == statusCode) {
				result = inputStreamToString(response.getEntity().getContent());
			} else {
				Log.i("MLAndroid", "Failed to retrieve article - invalid HTTP status code: " + statusCode);
			}

			return result;
		} catch (Exception e) {
			Log.i("MLAndroid", "Failed to retrieve json: ", e);
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}

		return null;

	}

	@Override
	protected Void doInBackground(Void... arg) {

		// A failed fetch gives null here, getVersionData passes null through, and onPostExecute
		// then shows nothing.
		version = getVersionData(getData(url));

		return null;
	}

	/**
	 * 处理得到的httpresponse 返回version对象
	 * 
	 * @param result
	 * @return
	 */
	public static Version getVersionData(String result) {
		// Null input gives null. A JSONException, from bad JSON or a missing key, leaves the
		// Version holding only the fields set before the failing key.
		Version version = null;
		if (result != null) {
			version = new Version();
			JSONObject jobj;
			try {
				jobj = new JSONObject(result);
				if (jobj.getString("status").equals("ok")) {
					version.setSuccess(true);
					version.setMd5(jobj.getString("md5"));
					version.setUrl(jobj.getString("url"));
					version.setVc(jobj.getInt("newversioncode"));
					version.setIsNecessary(jobj.getString("isNecessary"));
					version.setUpdateintro(jobj.getString("updateintro"));
				} else {
					version.setSuccess(false);
					version.setErrorCode(jobj.getString("errcode"));
					version.setErrorInfo(jobj.getString("errinfo"));
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		return version;
	}

	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (version != null) {
			if (version.isSuccess()) {
				// Shown only when isNecessary is non-empty and the server version code is higher
				// than the installed one, or in test mode; e.g. installed 5 and server 6 shows the
				// dialog, server 5 does not.
				if (!version.getIsNecessary().equals("")
						&& (version.getVc() > getVersionCode(mContext) || mIsTest)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("更新");
					builder.setMessage(version.getUpdateintro());
					builder.setCancelable(false);
					builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							boolean result = true;
							// "1" marks a mandatory update: any key press ends the process;
							// otherwise keys are consumed and the dialog stays open.
							if (version.getIsNecessary().equals("1")) {
								if (keyCode == KeyEvent.KEYCODE_SEARCH) {
									System.exit(0);
								} else {
									System.exit(0);
									result = false;
								}
							}

							return result;
						}
					});

					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface updateDialog, int which) {
							updateDialog.dismiss();
							processThread(mContext, version, mHandler);
						}
					});

					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface updateDialog, int which) {
							// Declining a mandatory update ends the process; an optional one just
							// closes the dialog.
							if (version.getIsNecessary().equals("1")) {
								System.exit(0);
							} else {
								updateDialog.dismiss();
							}
						}
					});

					builder.show();
				}
			} else {
				// A response with a status other than "ok" is reported through code 5 with the
				// server's error code and text.
				Message msg = new Message();
				msg.what = 5;
				msg.obj = "ErroCode为" + version.getErrorCode() + ",error info ：" + version.getErrorInfo();
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * 构建下载对话框 ，下载文件
	 * 
	 * @param context
	 * @param version
	 * @param handler
	 */
	public static void processThread(final Context context, final Version version, final VersionHandler handler) {
		// The progress dialog is cancelable only for optional updates; cancelling it stops further
		// work through isDownload.
		dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setTitle("提示信息");
		dialog.setMessage("正在下载，请稍等......");
		dialog.setIndeterminate(false);
		if (version.getIsNecessary().equals("1")) {
			dialog.setCancelable(false);
		}
		dialog.show();
		// Reset so a cancel from an earlier download does not block this one.
		isDownload = true;
		mThread = new Thread() {
			@Override
			public void run() {
				String sdpath = Environment.getExternalStorageDirectory().getPath();
				File file = new File(sdpath);

				// Target is <storage>/apkPath/<package>_<version code>.apk, e.g. version 12 gives
				// "<package>_12.apk"; mProHandler rebuilds the same path, so both must change
				// together.
				final File filePath = new File(sdpath + "//apkPath//");
				if (!filePath.exists()) {
					filePath.mkdirs();
				}
				final File apkfile = new File(filePath, getPackageName(context) + "_" + version.getVc() + ".apk");

				StatFs stat = new StatFs(file.getPath());
				downloader = new Downloader(version.getUrl(), apkfile.getAbsolutePath(), 1, context, "version.db",
						mProHandler);
				loadInfo = downloader.getDownloaderInfors();
				// The bar's maximum is the file size and its start is the already completed
				// amount; mProHandler adds each reported increment.
				dialog.setMax(loadInfo.getFileSize());
				dialog.setProgress(loadInfo.getComplete());

				long blockSize = stat.getBlockSize();
				long availableBlocks = stat.getAvailableBlocks();
				// Free bytes on the storage root, e.g. 4096-byte blocks × 10000 free blocks =
				// 40,960,000 bytes.
				long canUseSize = blockSize * availableBlocks;

				try {
					String fileMD5 = MD5Util.getMd5(apkfile.getAbsolutePath());
					// A file already on disk with matching md5 and size is installed at once
					// without downloading. An IOException while hashing, such as when no file
					// exists yet, falls through to the download.
					if (version.getMd5().equals(fileMD5) && loadInfo.getFileSize() == apkfile.length()) {
						Uri uri = Uri.fromFile(new File(apkfile.getAbsolutePath()));
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(uri, "application/vnd.android.package-archive");
						context.startActivity(intent);
						System.exit(0);
						return;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Too little space sends code 6 with the necessity flag, so VersionHandler can end
				// the process for a mandatory update.
				if (canUseSize < loadInfo.getFileSize()) {
					dialog.dismiss();
					Message msg = handler.obtainMessage();
					msg.what = 6;
					msg.obj = version.getIsNecessary();
					handler.sendMessage(msg);
				} else if (isDownload) {
					downloader.download();
					Log.i("tag", "run()-->" + Thread.currentThread().getName());
				}
			}
		};
		mThread.start();
		// Registered after the thread starts; clearing isDownload and setting Downloader.state to
		// 0 also makes mProHandler ignore further progress.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				Log.e("11", "1111111111111111");
				if (mThread != null) {
					isDownload = false;
					Downloader.state = 0;
				}
			}
		});
		Log.i("tag", "processThread()-->" + Thread.currentThread().getName());
	}

	/**
	 * Created when the class loads with the no-argument Handler constructor, so it binds to that
	 * thread's Looper; the class must first be used on a thread that has one.
	 */
	public static Handler mProHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Only code 1 is handled, and only while a download is active; arg1 is the amount to
			// add to the bar.
			if (msg.what == 1 && isDownload) {
				try {
					dialog.incrementProgressBy(msg.arg1);
					String sdpath = Environment.getExternalStorageDirectory().getPath();
					final File filePath = new File(sdpath + "//apkPath//");
					final File apkfile = new File(filePath, getPackageName(mContext) + "_" + version.getVc() + ".apk");

					// Completion is detected only when progress exactly equals the maximum, e.g.
					// max 1000 reached by increments of 400, 400 and 200.
					if (dialog.getProgress() == dialog.getMax()) {
						Log.e("version getMd5=>", version.getMd5());
						Downloader.state = 3;
						String targetFileMD5 = MD5Util.getMd5(apkfile.getAbsolutePath());
						Log.e("file md5=>", targetFileMD5);
						// On a match the download record for the URL is deleted and the installer
						// started before the process ends; on a mismatch both md5 values go to
						// VersionHandler as code 7.
						if (version.getMd5().equals(targetFileMD5)) {
							downloader.delete(version.getUrl());

							Uri uri = Uri.fromFile(new File(apkfile.getAbsolutePath()));
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(uri, "application/vnd.android.package-archive");
							mContext.startActivity(intent);
							System.exit(0);
						} else {
							Message msg2 = mHandler.obtainMessage();
							msg2.what = 7;
							Map<String, String> map = new HashMap<String, String>();
							map.put("old", version.getMd5());
							map.put("new", targetFileMD5);
							map.put("necessary", version.getIsNecessary());
							msg2.obj = map;
							mHandler.sendMessage(msg2);
						}
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 获取ve版本号
	 * 
	 * @param context
	 * @return
	 */
	public static int getVersionCode(Context context) {
		// Returns 0 when the package cannot be found, so any server version code above 0 counts as
		// newer.
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * 获取软件的版本名称
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Null when the package cannot be found.
		return null;
	}

	/**
	 * 获取软件的包名
	 * 
	 * @param context
	 * @return
	 */
	public static String getPackageName(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 遍历返回的协议头信息
	 * 
	 * @param conn
	 */
	public static void printResponseHeader(HttpURLConnection conn) {
		Map<String, String> header = getHttpResponseHeader(conn);
		for (Map.Entry<String, String> entry : header.entrySet()) {
			String key = entry.getKey() != null ? entry.getKey() + ":" : "";
		}
	}

	/**
	 * 获取协议头信息
	 * 
	 * @param http
	 * @return
	 */
	public static Map<String, String> getHttpResponseHeader(HttpURLConnection http) {
		// Reads header fields by index until a null value; keys can be null, LinkedHashMap keeps
		// server order, and a repeated key keeps only its last value.
		Map<String, String> header = new LinkedHashMap<String, String>();
		for (int i = 0;; i++) {
			String value = http.getHeaderField(i);
			if (value == null)
				break;
			header.put(http.getHeaderFieldKey(i), value);
		}
		return header;
	}

}
