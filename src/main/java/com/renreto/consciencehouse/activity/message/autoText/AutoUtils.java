/*
 * Acts on a link tapped in chat text according to its kind. URLs go to
 * FillFragmentActivity.startActivity, phone numbers open the dialer prefilled, and e-mail
 * addresses are sent as a mailto intent.
 */
package com.renreto.consciencehouse.activity.message.autoText;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.renreto.consciencehouse.activity.FillFragmentActivity;

import java.util.Locale;

/**
 * 处理聊天文字里被点击的链接：网址在应用内网页打开，电话进拨号盘，邮箱交给邮件应用
 */
public class AutoUtils {

    public static void dealWithMsg(Context context, AutoLinkMode autoLinkMode, String matchedText) {
        if (context == null || autoLinkMode == null || matchedText == null) {
            return;
        }
        String text = matchedText.trim();
        switch (autoLinkMode) {
            case MODE_URL:
                String url = text.toLowerCase(Locale.ROOT).startsWith("http://")
                        || text.toLowerCase(Locale.ROOT).startsWith("https://") ? text : "http://" + text;
                FillFragmentActivity.startActivity(context, url);
                break;
            case MODE_PHONE:
                start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + text)));
                break;
            case MODE_EMAIL:
                start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + text)));
                break;
            default:
                break;
        }
    }

    private static void start(Context context, Intent intent) {
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity. Resolving
        // first avoids ActivityNotFoundException when no dialer or mail app exists.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
