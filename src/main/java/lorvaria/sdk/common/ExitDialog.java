package lorvaria.sdk.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import lorvaria.sdk.activity.GdH5Activity;
import lorvaria.sdk.bean.AdData;
import lorvaria.sdk.manager.GDsdk;

import java.io.File;

public class ExitDialog {

    private static AlertDialog dialog;

    /**
     * 退出游戏的弹窗,有退屏广告且图片已下载时显示广告
     *
     * @param context 游戏的界面
     * @return
     */
    public static AlertDialog show(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, ResourceUtils.getStyleId(context, "GDtheme.Dialog2"));
        View view = View.inflate(context, ResourceUtils.getLayoutId(context, "lorvaria_sdk_exit"), null);
        ImageView adView = (ImageView) view.findViewById(ResourceUtils.getId(context, "exit_ad"));
        Button exit = (Button) view.findViewById(ResourceUtils.getId(context, "exit_game"));
        Button goon = (Button) view.findViewById(ResourceUtils.getId(context, "continue_game"));
        final AdData ad = GDsdk.exitad;
        //广告图片在GDsdk.loadAD保存的位置
        if (ad != null) {
            File pic = new File(Environment.getExternalStorageDirectory() + "/44937/", ad.getName() + ".jpg");
            if (pic.exists()) {
                adView.setImageBitmap(BitmapFactory.decodeFile(pic.getAbsolutePath()));
                adView.setVisibility(View.VISIBLE);
                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, GdH5Activity.class);
                        intent.putExtra("title", ad.getName());
                        intent.putExtra("url", ad.getUrl());
                        context.startActivity(intent);
                    }
                });
            }
        }
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.cancel();
                }
                if (GDsdk.getExitlisten() != null) {
                    GDsdk.getExitlisten().exit();
                }
            }
        });
        goon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.cancel();
                }
            }
        });
        builder.setView(view);
        dialog = builder.show();
        return dialog;
    }
}
