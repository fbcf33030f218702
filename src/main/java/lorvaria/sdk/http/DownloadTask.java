package lorvaria.sdk.http;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<Void, Void, Boolean> {
    private String url;
    private File target;
    private DownloadListener listener;

    public DownloadTask(String url, File target, DownloadListener listener) {
        this.url = url;
        this.target = target;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... args) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            File parent = target.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            long total = conn.getContentLength();
            long current = 0;
            int lastProgress = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    current += len;
                    if (total > 0 && listener != null) {
                        int progress = (int) (current * 100 / total);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            listener.onProgress(progress);
                        }
                    }
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // 删除下载了一半的文件
            target.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        if (listener == null) {
            return;
        }
        if (success) {
            listener.onSuccess(target);
        } else {
            listener.onFailure(target);
        }
        listener.onFinish();
    }
}
