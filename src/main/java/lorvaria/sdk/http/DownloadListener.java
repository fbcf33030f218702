package lorvaria.sdk.http;

import java.io.File;

// 下载回调，按需重写
public class DownloadListener {

    public void onSuccess(File target) {
    }

    public void onFailure(File target) {
    }

    public void onProgress(int progress) {
    }

    public void onFinish() {
    }
}
