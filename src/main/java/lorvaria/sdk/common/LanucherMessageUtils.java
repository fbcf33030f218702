/*
 * Counts launches in the OBB directory with a file named gamedoglauncher plus the count, created
 * at 1 and renamed upward on each call.
 */
package lorvaria.sdk.common;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * 通过obb目录中的标记文件统计启动次数
 */
public class LanucherMessageUtils {

    public static int getLauncherNumber(Context context) throws IOException {
        if (context != null) {
            File obbfile = context.getObbDir();
            File newFile = new File(obbfile, "gamedoglauncher" + 1);
            File[] files = obbfile.listFiles();
            File myfile = null;
            for (File file : files) {
                if (file.getName().contains("gamedoglauncher")) {
                    myfile = file;
                    break;
                }
            }
            // First launch: no marker exists, so gamedoglauncher1 is created and 1 is returned.
            if (myfile == null) {
                newFile.createNewFile();
                return 1;
            } else {
                // Example: gamedoglauncher3 splits into an empty part and 3, is renamed
                // gamedoglauncher4, and 4 is returned.
                String[] arr = myfile.getName().split("gamedoglauncher");
                int value = Integer.valueOf(arr[1]);
                myfile.renameTo(new File(obbfile.getAbsolutePath() + "/gamedoglauncher" + (value + 1)));
                return value + 1;
            }
        }
        // A null context gives -1.
        return -1;
    }

}
