package cn.seldenor.ezcx.client.apublic.utils;

import android.app.Activity;
import android.content.Intent;

public class ShareUtils {

    /**
     * Offers the link with its title and text to the apps that share text (the system's share
     * chooser).
     */
    public static void share(Activity activity, String title, String content, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content + "\n" + url);
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
