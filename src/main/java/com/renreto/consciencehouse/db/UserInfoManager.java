/*
 * Keeps the signed-in user's profile and app preferences as key/value entries in ShareDataManager,
 * and builds the user agreement dialog. saveUserInfo spreads one profile over several keys (full
 * JSON, ID, account name, VIP flag), and the getters read those keys back. clearUserInfo removes
 * the JSON, ID and account name and deletes the token, leaving the other keys in place. The saved
 * ID is what UserBehaviorManager checks before recording events, and the agreement dialog writes
 * the flag that isUserAgree reads.
 */
package com.renreto.consciencehouse.db;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.FillFragmentActivity;
import com.renreto.consciencehouse.bean.user.model.UserInfoBean;
import com.renreto.consciencehouse.netlibrary.UrlConstant;
import com.renreto.consciencehouse.utils.LogCat;
import com.elrolor.yunshllibrary.manager.MActivityManager;
import com.elrolor.yunshllibrary.storage.ShareDataManager;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.view.BaseDialogManager;
import com.elrolor.yunshllibrary.view.YunBaseDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import retrofit.ToKenUtil;

public class UserInfoManager {
    private static String TAG = "UserInfoManager";

    /**
     * @param bean
     * @Description 保存用户信息
     * @Return void
     */
    public static void saveUserInfo(UserInfoBean bean) {
        // A null bean changes nothing. The savers skip an empty login or account name, so an ID or
        // name stored for an earlier user stays.
        if (bean == null) return;
        saveUserID(bean.getLogin());
        saveAccountName(bean.getAccountName());
        setVIP(bean.isVipUser());
        Log.e(TAG, new Gson().toJson(bean));
        // The whole bean is kept as JSON under user_info, which getUserInfo and getUserName read
        // back.
        ShareDataManager.getInstance().save("user_info", new Gson().toJson(bean));
    }

    /**
     * @Description 获取用户信息
     * @Return com.renreto.consciencehouse.bean.user.model.UserInfoBean
     */
    public static UserInfoBean getUserInfo() {
        String info = ShareDataManager.getInstance().getPara("user_info");
        if (TextUtil.isNotEmpty(info)) {
            try {
                return new Gson().fromJson(info, new TypeToken<UserInfoBean>() {
                }.getType());
            } catch (Exception e) {
                // Malformed JSON is printed and treated as no user, the same as a missing entry.
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * @param isVip
     * @Description 保存是否VIP
     * @Return void
     */
    public static void setVIP(boolean isVip) {
        ShareDataManager.getInstance().setVIP(isVip);
    }

    /**
     * @Description 获取是否VIP
     * @Return boolean
     */
    public static boolean isVIP() {
        return ShareDataManager.getInstance().isVIP();
    }

    /**
     * @param ID
     * @Description 保存用户ID
     * @Return void
     */
    public static void saveUserID(String ID) {
        // An empty ID is ignored rather than clearing the key; clearUserInfo is the way to remove
        // it.
        if (TextUtil.isEmpty(ID)) return;
        ShareDataManager.getInstance().save("user_info_id", ID);
    }

    /**
     * @Description 获取用户ID
     * @Return java.lang.String
     */
    public static String getUserID() {
        return ShareDataManager.getInstance().getPara("user_info_id");
    }

    /**
     * @param agree 0是未同意 1是已经同意
     * @Description 保存用户是否同意协议
     * @Return void
     */
    public static void saveUserAgree(int agree) {
        // Only non-zero values are written, so consent cannot be reset through here once 1 is
        // stored; isUserAgree treats any value other than exactly 1 as not agreed.
        if (agree == 0) return;
        ShareDataManager.getInstance().save("user_info_agree", agree);
    }

    /**
     * @Description 获取用户是否同意协议
     * @Return boolean
     */
    public static boolean isUserAgree() {
        return ShareDataManager.getInstance().getParaInt("user_info_agree") == 1;
    }

    /**
     * @Description 获取用户姓名
     * @Return java.lang.String
     */
    public static String getUserName() {
        UserInfoBean bean = getUserInfo();
        if (bean != null) {
            // Returns an empty string when no profile is stored.
            return bean.getName();
        }
        return "";
    }

    /**
     * @param accountName
     * @Description 保存账户名称
     * @Return void
     */
    public static void saveAccountName(String accountName) {
        if (TextUtil.isEmpty(accountName)) return;
        ShareDataManager.getInstance().save("user_info_account", accountName);
    }

    /**
     * @Description 获取账户名称
     * @Return java.lang.String
     */
    public static String getUserAccountName() {
        return ShareDataManager.getInstance().getPara("user_info_account");
    }

    /**
     * @Description 保存用户学习时间
     * @Return void
     */
    public static void saveLearningTime(long learningTime) {
        // Zero is not written, so a stored total is never reset to 0 through here.
        if (learningTime == 0) return;
        ShareDataManager.getInstance().save("user_learning_time", learningTime);
    }

    /**
     * @Description 获取用户学习时间
     * @Return java.lang.Long
     */
    public static Long getLearningTime() {
        return ShareDataManager.getInstance().getParaLong("user_learning_time");
    }

    /**
     * @Description 清空用户信息（登出）
     * @Return void
     */
    public static void clearUserInfo() {
        // Logout removes only these three keys and the token; the VIP flag, agreement, learning
        // time, pinned contacts and target URL survive it.
        ShareDataManager.getInstance().delete("user_info");
        ShareDataManager.getInstance().delete("user_info_id");
        ShareDataManager.getInstance().delete("user_info_account");
        ToKenUtil.deleteToken();
    }

    /**
     * @param id
     * @param flag true 添加置顶，false 取消置顶
     * @Return void
     */
    public static void saveTopRecentContact(String id, boolean flag) {
        if (TextUtil.isEmpty(id)) return;
        List<String> groups = getTopRecentContact();
        // A missing list starts empty.
        if (groups == null)
            groups = new ArrayList<>();
        LogCat.d(TAG, "saveTopRecentContact:  变化前 => " + groups);
        if (flag) {
            // Adding checks contains first, so one add never stores an id twice.
            if (!groups.contains(id)) {
                groups.add(id);
            }
        } else {
            // Matches are collected first and removed afterwards with removeAll, which avoids
            // changing the list inside the for-each loop and drops every copy. Example:
            // ["a","b","a"] with id "a" and false becomes ["b"].
            List<String> logGroup = new ArrayList<>();
            for (String value : groups) {
                if (TextUtil.equals(id, value)) {
                    logGroup.add(value);
                }
            }
            groups.removeAll(logGroup);
        }
        LogCat.d(TAG, "saveTopRecentContact:  变化后 => " + groups);
        // The whole list is rewritten as a JSON array on every change, e.g. ["a","b"].
        ShareDataManager.getInstance().save("user_top_recent_contact", new Gson().toJson(groups));
    }

    public static List<String> getTopRecentContact() {
        Log.e(TAG, "settingGroup: => " + ShareDataManager.getInstance().getParaList("user_top_recent_contact"));
        return ShareDataManager.getInstance().getParaList("user_top_recent_contact");
    }

    /**
     * @param context
     */
    public static void showAgreementView(Context context) {
        final View view = View.inflate(context, R.layout.view_user_agreement, null);
        TextView tv_content = view.findViewById(R.id.tv_content);
        try {
            InputStream inputStream = context.getAssets().open("agreement.txt");
            // The agreement text comes from assets/agreement.txt through one read into a buffer
            // sized by available(), decoded with the platform default charset; on IOException the
            // text view keeps its layout text.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            tv_content.setText(new String(buffer));
        } catch (IOException e) {
            e.printStackTrace();
        }
        TextView protocolTv = view.findViewById(R.id.agree_protocol_tv);
        SpannableString spannableString = new SpannableString("您可通过阅读完整的《四合院用户使用协议》来了解详细信息。");
        // Offsets 9 to 20 (end exclusive) cover the eleven characters from the opening 《 to the
        // closing 》 of the agreement title, so editing the sentence means recomputing both spans.
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.seekbar_thumb_in)), 9, 20, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            @Instrumented
            public void onClick(@NonNull View widget) {
                VdsAgent.onClick(this, widget);
                // Tapping the title opens the agreement page URL in FillFragmentActivity.
                FillFragmentActivity.startActivity(context, "用户协议", UrlConstant.URL_LOGIN_AGREE);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Without calling super, the default link color and underline are not applied, so
                // the ForegroundColorSpan color shows with no underline.
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickableSpan, 9, 20, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        protocolTv.setText(spannableString);
        // LinkMovementMethod is what routes taps on the TextView to the ClickableSpan.
        protocolTv.setMovementMethod(LinkMovementMethod.getInstance());
        TextView agreeTv = view.findViewById(R.id.agree_agree_tv);
        final YunBaseDialog dialog;
        dialog = BaseDialogManager.getInstance().getBuilder(context).setContentView(view).create();
        agreeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (dialog != null) {
                    // Agreeing stores 1, which isUserAgree then reports as true, before closing.
                    saveUserAgree(1);
                    dialog.dismiss();
                }
            }
        });
        TextView no_agreeTv = view.findViewById(R.id.agree_no_agree_tv);
        no_agreeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (dialog != null) {
                    dialog.dismiss();
                    // Declining closes the dialog, calls delAllActivity and ends the process with
                    // status 0.
                    MActivityManager.getInstance().delAllActivity();
                    System.exit(0);
                }
            }
        });
        // Shown last, after both buttons have their listeners.
        dialog.showCanceledOnTouchOutside(false);
    }

    /**
     * @Description 保存目标URL
     * @Params [url]
     * @Return void
     */
    public static void saveTargetUrl(String url) {
        // Unlike the other savers there is no empty check, so any value passed goes to save.
        ShareDataManager.getInstance().save("target_url", url);

    }

    /**
     * @Description 获取目标URL
     * @Return java.lang.String
     */
    public static String getTargetUrl() {
        return ShareDataManager.getInstance().getPara("target_url");

    }
}
