/*
 * Loads an image from a URL on a new thread for each call and shows it in the given ImageView. A
 * failed fetch or undecodable data leaves the view unchanged, and exceptions are only printed.
 */
package lorvaria.sdk.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NormalLoadPictrue {

    // 子线程加载网络图片，成功后显示到 imageView，失败则不改变
    public void getPicture(final String url, final ImageView imageView) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    final Bitmap bitmap;
                    try (InputStream in = conn.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                    if (bitmap != null) {
                        // setImageBitmap must run on the UI thread, so it is posted to the view.
                        imageView.post(() -> imageView.setImageBitmap(bitmap));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The connection is closed on every path, including after an exception.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
