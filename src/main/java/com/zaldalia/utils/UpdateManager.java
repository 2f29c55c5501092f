/*
 * Checks a server-given version against the installed one and runs the update. checkUpdate()
 * offers a notice dialog, and its update button opens a download dialog and starts a thread. That
 * thread streams the apk to update.apk and posts progress, then either the installer or a failure
 * toast, back to the main thread. Views are touched only through mHandler, and the cancel button
 * stops the loop through cancelUpdate.
 */
package com.zaldalia.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zaldalia.activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

/**
 * Offers the newest apk when the server names a higher versionCode, downloads it with a progress
 * dialog and hands it to the installer.
 */
public class UpdateManager {
	private Context mContext;
	private String apkUrl;
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;
	/**
	 * Volatile because the cancel button sets it on the main thread while the download thread
	 * reads it.
	 */
	private volatile boolean cancelUpdate = false;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * info is "versionCode,URL-encoded apk url".
	 */
	public void checkUpdate(String info) throws UnsupportedEncodingException {
		// Example: "12,a%2Fb.apk" sets apkUrl to "a/b.apk" and offers the update when the
		// installed versionCode is below 12; equal codes offer nothing. Input without a comma, or
		// with a non-numeric code, throws.
		String[] s = info.split(",");
		apkUrl = URLDecoder.decode(s[1], "UTF-8");
		if (Integer.parseInt(s[0].trim()) > getVersionCode()) {
			showNoticeDialog();
		}
	}

	private int getVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package counts as version 0, so any positive server code offers an
			// update.
			return 0;
		}
	}

	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_update_title);
		builder.setMessage(R.string.soft_update_info);
		builder.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton(R.string.soft_update_later, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_updating);
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		builder.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The loop checks the flag before each read, so it stops after the current chunk;
				// the partial file stays and nothing is installed.
				cancelUpdate = true;
			}
		});
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				downloadApk();
			}
		}).start();
	}

	private void downloadApk() {
		File dir = mContext.getExternalFilesDir(null);
		// Falls back to the cache folder when there is no external files folder.
		if (dir == null) dir = mContext.getCacheDir();
		final File apkFile = new File(dir, "update.apk");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(apkFile);
			byte[] buf = new byte[4096];
			int count = 0, n;
			try {
				while (!cancelUpdate && (n = is.read(buf)) != -1) {
					fos.write(buf, 0, n);
					count += n;
					// Example: 2048 of 8192 bytes gives 25. The long product keeps count*100 from
					// overflowing past about 21 MB, and an unknown length (-1) leaves the bar at
					// 0.
					final int progress = length > 0 ? (int) (count * 100L / length) : 0;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mProgress.setProgress(progress);
						}
					});
				}
			} finally {
				// Closes the file and the stream even when a read fails, before the catch below
				// reports the failure.
				fos.close();
				is.close();
				conn.disconnect();
			}
			// After a cancel nothing is posted, since the cancel button has already dismissed the
			// dialog.
			if (!cancelUpdate) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mDownloadDialog.dismiss();
						installApk(apkFile);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mDownloadDialog.dismiss();
					Toast.makeText(mContext, "下载失败，请稍后重试！", Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	private void installApk(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// Starting an activity from a context that is not an activity needs this flag, and
		// mContext may be such a context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
