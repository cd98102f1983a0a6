package com.brirodex.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Shows a picture from a URL in an ImageView: memory cache, then disk cache, then a download off the main thread. */
public class ImageLoader {

	private static final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	private static final ExecutorService pool = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File dir;

	public ImageLoader(Context context) {
		File d = new File(FileManager.getSaveFilePath());
		if (!d.isDirectory() && !d.mkdirs() || !d.canWrite()) {
			d = new File(context.getCacheDir(), "images");
			d.mkdirs();
		}
		dir = d;
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		imageView.setTag(url);
		if (url == null || url.length() == 0) {
			return;
		}
		Bitmap cached = memory.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap == null) {
					return;
				}
				memory.put(url, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The view may have been recycled for another picture meanwhile.
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String url) {
		File file = new File(dir, String.valueOf(url.hashCode()));
		try {
			if (!file.exists()) {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				InputStream in = conn.getInputStream();
				File part = new File(dir, file.getName() + ".part");
				OutputStream out = new FileOutputStream(part);
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				out.close();
				in.close();
				part.renameTo(file);
			}
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
