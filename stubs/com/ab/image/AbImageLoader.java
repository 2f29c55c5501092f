// Stands in for AndBase's AbImageLoader: downloads a picture in the background and shows it.
package com.ab.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class AbImageLoader {

	public AbImageLoader(Context context) {
	}

	/**
	 * This stub keeps no image cache, so each call downloads the picture again, unlike AndBase's
	 * loader, which caches pictures.
	 */
	public void display(final ImageView imageView, final String url) {
		final Handler handler = new Handler(Looper.getMainLooper());
		Thread thread = new Thread(() -> {
			try (InputStream in = new URL(url).openStream()) {
				final Bitmap bitmap = BitmapFactory.decodeStream(in);
				if (bitmap != null) {
					handler.post(() -> imageView.setImageBitmap(bitmap));
				}
			} catch (IOException e) {
				Log.e("AbImageLoader", "图片下载失败：" + url, e);
			}
		});
		thread.setDaemon(true);
		thread.start();
	}
}
