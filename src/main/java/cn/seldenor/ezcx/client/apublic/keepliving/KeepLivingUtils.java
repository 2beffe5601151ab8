package cn.seldenor.ezcx.client.apublic.keepliving;

import android.content.Context;

import cn.seldenor.ezcx.client.apublic.base.AppContext;

import com.amap.api.location.AMapLocation;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The background log: lines about each fix, written to files under the app's files/log folder.
 */
public class KeepLivingUtils {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * time (milliseconds) in pattern, or yyyy-MM-dd HH:mm:ss when pattern is null.
     */
    public static String formatTime(long time, String pattern) {
        return new SimpleDateFormat(pattern == null ? DEFAULT_PATTERN : pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * The fix's position, accuracy and address, or its error, one item a line.
     */
    public static String formatLocation(AMapLocation location) {
        StringBuilder builder = new StringBuilder();
        if (location.getErrorCode() == 0) {
            builder.append("定位成功\n");
            builder.append("经度: ").append(location.getLongitude()).append("\n");
            builder.append("纬度: ").append(location.getLatitude()).append("\n");
            builder.append("精度: ").append(location.getAccuracy()).append("米\n");
            builder.append("地址: ").append(location.getAddress()).append("\n");
        } else {
            builder.append("定位失败\n");
            builder.append("错误码: ").append(location.getErrorCode()).append("\n");
            builder.append("错误信息: ").append(location.getErrorInfo()).append("\n");
        }
        return builder.toString();
    }

    /**
     * Writes text to files/log/&lt;fileName&gt;.txt, after what is there when append is true.
     */
    public static void writeLog(String text, String fileName, boolean append) {
        Context context = AppContext.getContext();
        if (context == null) {
            return;
        }
        File dir = new File(context.getFilesDir(), "log");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        try (FileWriter writer = new FileWriter(new File(dir, fileName + ".txt"), append)) {
            writer.write(text);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
