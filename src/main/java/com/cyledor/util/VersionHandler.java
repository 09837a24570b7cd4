/*
 * Turns numbered messages from the update flow into UI: toasts for missing storage, network,
 * checksum and server errors, an installer launch for a finished package, and dialogs for low
 * storage and checksum mismatch. The context given to the constructor is used for every toast,
 * dialog and activity launch, so dialog cases need a context that can show a window.
 */
package com.cyledor.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import java.io.File;
import java.util.Map;

public class VersionHandler extends Handler {
	private Context mContext;
	public VersionHandler(Context context) {
		this.mContext = context;
	};

	@Override
	public void handleMessage(Message msg) {
		Uri uri;
		Intent intent;

		super.handleMessage(msg);
		// Codes: 0 no SD card, 1 network error, 3 install the package at the path in obj, 4 md5
		// error, 5 show obj as text, 6 low-space dialog with obj as the necessity flag, 7 md5
		// comparison with obj as a map; any other code is ignored.
		switch (msg.what) {
		case 0:
			Toast.makeText(mContext, "没有插入sd卡", Toast.LENGTH_SHORT).show();
			break;
		case 1:
			Toast.makeText(mContext, "网络连接错误", Toast.LENGTH_SHORT).show();
			break;
		case 3:
			// obj must be a String file path; any other type throws ClassCastException here.
			uri = Uri.fromFile(new File((String) msg.obj));
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			mContext.startActivity(intent);
			// Ends this app's process as soon as the installer activity has been requested.
			System.exit(0);
			break;
		case 4:
			Toast.makeText(mContext, "md5错误", Toast.LENGTH_SHORT).show();
			break;
		case 5:
			// Concatenating with an empty string turns a null obj into the text "null" instead of
			// failing.
			Toast.makeText(mContext, "" + msg.obj, Toast.LENGTH_SHORT).show();
			break;
		case 6: {
			final String type = (String) msg.obj;
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("空间不足");
			builder.setMessage("sd卡空间不足，请清理下空间");
			builder.setCancelable(false);
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Returning true marks the key as handled, so for types other than "1" back
					// does not close the dialog; only OK does.
					boolean result = true;
					if (type.equals("1")) {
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

			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// For type "1" OK closes the dialog and then ends the process; for any
							// other type it only closes the dialog.
							if (type.equals("1")) {
								System.exit(0);
							}
						}
					});
			builder.show();
		}
			break;
		case 7:
			// Unchecked cast; the sender puts the server md5 under "old" and the file md5 under
			// "new", and its "necessary" entry is not read here.
			Map<String, String> map = (Map<String, String>) msg.obj;
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("md5");
			builder.setMessage("后台配置的包的md5是:" + map.get("old") + "\n文件的md5是："
					+ map.get("new"));
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			builder.show();
			break;

		default:
			break;
		}
	}
}
