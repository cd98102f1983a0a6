/*
 * Runs the in-app update flow in a fixed order. checkUpdate fetches the version JSON, and
 * onVersion compares it with the installed versionCode and offers a dialog. showDownloadDialog
 * then opens a non-cancelable progress dialog and starts a worker thread. download streams the
 * file to update.apk and opens the package installer. All UI work is posted through the
 * main-looper handler. The worker and the cancel button share only the volatile cancelled flag.
 */
package com.brirodex.banben;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brirodex.R;
import com.brirodex.utils.Contest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the backend (Site/Version) for the newest version. When it is newer than this app's versionCode,
 * offers the update, downloads the APK into the cache dir with a progress bar and starts the installer.
 */
public class UpdateManager {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Written by the cancel button on the main thread and read by the download loop on the worker.
	 * volatile makes the change visible across the two threads.
	 */
	private volatile boolean cancelled;
	private ProgressBar progress;
	/**
	 * Assigned before the worker starts. The worker's final posted runnable dismisses it.
	 */
	private AlertDialog downloadDialog;

	public UpdateManager(Context context) {
		this.context = context;
	}

	public void checkUpdate() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("sign", "123");
		new HttpUtils().send(HttpRequest.HttpMethod.GET, Contest.URL + "Site/Version", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				try {
					// The Data field holds a JSON string rather than an object, so it is parsed a
					// second time.
					onVersion(new JSONObject(new JSONObject(info.result).getString("Data")));
				} catch (JSONException e) {
					// A malformed body is reported with the same network-failure toast as an HTTP
					// error.
					onFailure(null, e.getMessage());
				}
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				Toast.makeText(context, "连接失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void onVersion(JSONObject data) {
		int current;
		try {
			current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			// If the installed version cannot be read, any positive server version counts as
			// newer.
			current = 0;
		}
		// With versionCode 5, a server version of 5 or lower shows the up-to-date toast, and 6
		// offers the update.
		if (data.optInt("version") <= current) {
			Toast.makeText(context, R.string.soft_update_no, Toast.LENGTH_LONG).show();
			return;
		}
		final String url = data.optString("url");
		new AlertDialog.Builder(context).setTitle(R.string.soft_update_title)
				.setMessage(context.getString(R.string.soft_update_info) + "\n" + data.optString("name") + "\n"
						+ data.optString("content"))
				.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog(url);
					}
				}).setNegativeButton(R.string.soft_update_later, null).show();
	}

	private void showDownloadDialog(final String url) {
		View v = LayoutInflater.from(context).inflate(R.layout.softupdate_progress, null);
		progress = (ProgressBar) v.findViewById(R.id.update_progress);
		// Reset here so a new download after an earlier cancel is not stopped at once.
		cancelled = false;
		downloadDialog = new AlertDialog.Builder(context).setTitle(R.string.soft_updating).setView(v)
				.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelled = true;
					}
				}).setCancelable(false).show();
		new Thread() {
			@Override
			public void run() {
				download(url);
			}
		}.start();
	}

	private void download(String url) {
		// Falls back to the internal cache when no external cache exists. The same file name is
		// overwritten on each download.
		File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
		final File apk = new File(dir, "update.apk");
		boolean failed = false;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			// This is -1 when the server sends no length, and the shown percent then stays 0.
			final int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			byte[] buf = new byte[8192];
			int total = 0;
			// cancelled is checked before each read, so a cancel stops the loop within one 8 KB
			// chunk and leaves a partial file.
			for (int n; !cancelled && (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
				total += n;
				// The long multiply keeps total * 100 from overflowing int past about 21 MB. For
				// example, 10 MB of a 20 MB file gives 50.
				final int percent = length > 0 ? (int) (total * 100L / length) : 0;
				// Progress is posted to the main thread because the worker may not touch views.
				handler.post(new Runnable() {
					@Override
					public void run() {
						progress.setProgress(percent);
					}
				});
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			failed = true;
		}
		// Captured as finals for the posted runnable. The installer opens only when the download
		// was neither cancelled nor failed. A failure shows a toast, and a plain cancel just
		// closes the dialog.
		final boolean done = !cancelled && !failed, broken = failed;
		handler.post(new Runnable() {
			@Override
			public void run() {
				downloadDialog.dismiss();
				if (done) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					// NEW_TASK lets startActivity work when context is not an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} else if (broken) {
					Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
