/*
 * Turns the launch data stored in HouseApplication into a screen to open, and clears that data
 * afterwards so it is acted on once. openInstallToPage checks the data's fields in a fixed
 * priority order and opens the first matching screen. A url field goes to openOutSideUrl, which
 * tries to pull a course id out of three known URL prefixes and otherwise opens the URL in
 * FillFragmentActivity. getIdParam helps it read an id from a query string.
 */
package com.renreto.consciencehouse.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.activity.ContentDetailsActivity;
import com.renreto.consciencehouse.activity.FillFragmentActivity;
import com.renreto.consciencehouse.activity.LiveActivity;
import com.renreto.consciencehouse.activity.course.CourseChapterActivity;
import com.renreto.consciencehouse.activity.course.CourseDetailsActivity;
import com.renreto.consciencehouse.activity.message.PersonalDetailActivity;
import com.renreto.consciencehouse.activity.study.JoinGroupActivity;
import com.renreto.consciencehouse.bean.OpenInstallAppData;
import com.renreto.consciencehouse.bean.RecommendBean;
import com.renreto.consciencehouse.netlibrary.UrlConstant;
import com.elrolor.yunshllibrary.utils.TextUtil;

import retrofit.ToKenUtil;

public class OpenInstallAppUtils {

    private static String TAG = "OpenInstallAppUtils";

    /**
     * Only the first non-empty field in the chain below decides the target, so a field's position
     * in the chain sets its priority over the others.
     */
    public static void openInstallToPage(Context context) {
        OpenInstallAppData openInstallAppData = HouseApplication.getOpenInstallAppData();
        // When the data is null, as it is after an earlier call has cleared it, nothing is opened
        // and only the "22222" marker is logged.
        if (openInstallAppData!=null){
            LogCat.e("====OpenInstallAppUtils===","=====1111=====");
            Log.e(TAG, "openInstallToPage:  => "+openInstallAppData.toString());
            // A group id in either gid or groupId is checked before every other field, so data
            // that carries both a group id and a content id opens the group screen.
            if (TextUtil.isNotEmpty(openInstallAppData.getGid())){
                JoinGroupActivity.startActivity(context, openInstallAppData.getGid()); //群聊
            }else if (TextUtil.isNotEmpty(openInstallAppData.getGroupId())){
                JoinGroupActivity.startActivity(context, openInstallAppData.getGroupId()); //群聊
            }else if (TextUtil.isNotEmpty(openInstallAppData.getCid())
                    && TextUtil.isEmpty(openInstallAppData.getGid())){
                Intent intent = new Intent(context, PersonalDetailActivity.class);// 我的名片
                intent.putExtra("id", openInstallAppData.getCid());
                context.startActivity(intent);
            }else if (TextUtil.isNotEmpty(openInstallAppData.getUrl())){ //通过scheme方式
                // Passes false, so the URL is opened without a token appended.
                openOutSideUrl(openInstallAppData.getUrl(), false);
            }else if (TextUtil.isNotEmpty(openInstallAppData.getContentId())){ // 文章详情
                Intent intent = new Intent(context, ContentDetailsActivity.class);
                // The second constructor argument is 2 here and 1 in the live branch below; both
                // branches open ContentDetailsActivity.
                RecommendBean recommendBean = new RecommendBean(openInstallAppData.getContentId(),2);
                intent.putExtra("RecommendBean", recommendBean);
                context.startActivity(intent);
            }else if (TextUtil.isNotEmpty(openInstallAppData.getCourseId())){//课程详情
                // A comma-separated value opens the course details screen with the first element,
                // so "12,3" opens details for "12". A single value opens the chapter screen
                // instead.
                if (openInstallAppData.getCourseId().contains(",")) {
                    String[] spilit = openInstallAppData.getCourseId().split(",");
                    CourseDetailsActivity.startActivity(HouseApplication.getContext(), spilit[0]);
                }else {
                    CourseChapterActivity.startActivity(HouseApplication.getContext(), openInstallAppData.getCourseId());
                }
            }else if (TextUtil.isNotEmpty(openInstallAppData.getLiveId())){//直播详情
                Intent intent = new Intent(context, ContentDetailsActivity.class);
                RecommendBean recommendBean = new RecommendBean(openInstallAppData.getLiveId(),1);
                intent.putExtra("RecommendBean", recommendBean);
                context.startActivity(intent);
            }else if (TextUtil.isNotEmpty(openInstallAppData.getPostId())){ //小圈子
                // The post id is appended directly to the square item URL and loaded in
                // FillFragmentActivity.
                FillFragmentActivity.startActivity(context, UrlConstant.URL_SQUARE_LEARN_ITEMINFO+openInstallAppData.getPostId());
            }else if (TextUtil.isNotEmpty(openInstallAppData.getPlanId()) || TextUtil.isNotEmpty(openInstallAppData.getOperationId())){ //带planId或operationId时不跳转

            }else if (TextUtil.isNotEmpty(openInstallAppData.getGroupId())){
                JoinGroupActivity.startActivity(context, openInstallAppData.getGroupId()); //群聊
            }else if (TextUtil.isNotEmpty(openInstallAppData.getUserId())
                    && TextUtil.isEmpty(openInstallAppData.getGroupId())){
                Intent intent = new Intent(context, PersonalDetailActivity.class);// 我的名片
                intent.putExtra("id", openInstallAppData.getUserId());
                context.startActivity(intent);
            }else if (TextUtil.isNotEmpty(openInstallAppData.getChannel())
                    && TextUtil.isNotEmpty(openInstallAppData.getClientId())){
                // Requires both channel and clientId, and opens the PC login URL with the current
                // token and the client id. Because of this, the "live" channel branch below is
                // reached only when clientId is empty.
                FillFragmentActivity.startActivity(context, UrlConstant.PC_LOGIN+ ToKenUtil.getToken() + "&id=" + openInstallAppData.getClientId());
            }else if (TextUtil.isNotEmpty(openInstallAppData.getChannel()) && openInstallAppData.getChannel().equals("live")){
                context.startActivity(new Intent(context , LiveActivity.class));
            }else if (TextUtil.isNotEmpty(openInstallAppData.getUrl())){ //通过scheme方式
                Intent fillFragmentActivity = new Intent(context, FillFragmentActivity.class);
                fillFragmentActivity.putExtra("url", openInstallAppData.getUrl());
                fillFragmentActivity.putExtra("FragmentType", 5);
                context.startActivity(fillFragmentActivity);
            }
            // Runs after every matched branch, including the planId/operationId branch that opens
            // nothing, so any later call falls into the null case.
            HouseApplication.setOpenInstallAppData(null);//使用完成后，把数据置空了
        }else {
            LogCat.e("====OpenInstallAppUtils===","=====22222=====");
        }
    }


    /**
     * url must be non-null. A URL under one of the three known prefixes opens a native course
     * screen and returns early. Any other URL, or a known one from which no id can be taken, is
     * opened in FillFragmentActivity.
     */
    public static void openOutSideUrl(String url, boolean showToken) {
        LogCat.e(TAG,"---dataurl-00--"+url);
        String dataurl = "";
        String[] split = null;
        if (url.startsWith(UrlConstant.URL_CHAPTER_MANAGE)){//课程管理
            if (url.contains("?")){
                String substring = url.split("\\?")[0];
                // split with limit -1 keeps a trailing empty string, so "x?" yields two elements
                // and index 1 exists. getIdParam is used only when the query holds both "id=" and
                // "&".
                if (TextUtil.isNotEmpty(url.split("\\?", -1)[1]) && url.split("\\?", -1)[1].contains("id=")&& url.split("\\?", -1)[1].contains("&")){
                    dataurl = getIdParam(url.split("\\?", -1)[1]);
                    LogCat.e(TAG,"---dataurl-1--"+dataurl);
                }else {
                    // Without a usable id parameter, the id is whatever remains of the path after
                    // the prefix; for example, prefix + "42?a=1" gives "42".
                    dataurl = substring.replace(UrlConstant.URL_CHAPTER_MANAGE, "");
                    LogCat.e(TAG,"---dataurl--2-"+dataurl);
                }

                if (TextUtil.isNotEmpty(dataurl)){
                    // Anything after the first "&" is dropped, so "42&b=2" opens details for "42".
                    if (dataurl.contains("&")){
                        CourseDetailsActivity.startActivity(HouseApplication.getContext(), dataurl.split("&")[0]);
                    }else {
                        CourseDetailsActivity.startActivity(HouseApplication.getContext(), dataurl);
                    }
                    return;
                }
            }
            // Reached when the URL has no "?" or no id was found before it; the last path segment
            // is taken as the id.
            split = url.split("/");
            dataurl= split[split.length-1];
            // A URL ending in "/" has an empty last segment, so none of these return and the URL
            // falls through to the web view at the end.
            if (TextUtil.isNotEmpty(dataurl)){
                if (dataurl.contains("&")){
                    CourseDetailsActivity.startActivity(HouseApplication.getContext(), dataurl.split("&")[0]);
                }else {
                    CourseDetailsActivity.startActivity(HouseApplication.getContext(), dataurl);
                }
                return;
            }
        }else if (url.startsWith(UrlConstant.URL_COURSE_MANAGE)){//课程管理
            if (url.contains("?")){//课程管理
                String substring = url.split("\\?")[0];
                // For this prefix the query is ignored and the id is the path remainder after the
                // prefix, so prefix + "7?x=1" opens chapter "7".
                dataurl = substring.replace(UrlConstant.URL_COURSE_MANAGE, "");
                LogCat.e(TAG,"---dataurl-11--"+dataurl);
                if (TextUtil.isNotEmpty(dataurl)){
                    CourseChapterActivity.startActivity(HouseApplication.getContext(), dataurl);
                    return;
                }
            }
            split = url.split("/");
            // The last segment can still carry a query, for example "7?x=1" when the earlier
            // branch found nothing, so it is cut at "&" or "?" below.
            dataurl= split[split.length-1];
            if (TextUtil.isNotEmpty(dataurl)){
                LogCat.e(TAG,"---dataurl-101--"+dataurl);
                if (dataurl.contains("&")){
                    CourseChapterActivity.startActivity(HouseApplication.getContext(), dataurl.split("&")[0]);
                }else if (dataurl.contains("?")){
                    LogCat.e(TAG,"---dataurl-201--"+dataurl.split("\\?")[0]);
                    CourseChapterActivity.startActivity(HouseApplication.getContext(), dataurl.split("\\?")[0]);
                }else {
                    CourseChapterActivity.startActivity(HouseApplication.getContext(), dataurl);
                }
                return;
            }
        }else if (url.startsWith(UrlConstant.URL_CURRICULUM_LIST)){//课程列表
            // This handles the same cases as the chapter-manage prefix, but the id is stripped of
            // the curriculum-list prefix instead.
            if (url.contains("?")){//参数得到课程介绍
                String substring = url.split("\\?")[0];
                if (TextUtil.isNotEmpty(url.split("\\?", -1)[1]) && url.split("\\?", -1)[1].contains("id=")
                        && url.split("\\?", -1)[1].contains("&")){
                    dataurl = getIdParam(url.split("\\?", -1)[1]);
                }else {
                    dataurl = substring.replace(UrlConstant.URL_CURRICULUM_LIST, "");
                }
                LogCat.e(TAG,"---dataurl-1--"+dataurl);
                if (TextUtil.isNotEmpty(dataurl)){
                    if (dataurl.contains("&")){
                        CourseDetailsActivity.startActivity(HouseApplication.getContext(), dataurl.split("&")[0]);
                    }else {
                        CourseDetailsActivity.startActivity(HouseApplication.getContext(), dataurl);
                    }
                    return;
                }
            }
            split = url.split("/");
            dataurl= split[split.length-1];
            LogCat.e(TAG,"---dataurl---"+dataurl);
            if (TextUtil.isNotEmpty(dataurl)){
                if (dataurl.contains("&")){
                    CourseDetailsActivity.startActivity(HouseApplication.getContext(), dataurl.split("&")[0]);
                }else {
                    CourseDetailsActivity.startActivity(HouseApplication.getContext(), dataurl);
                }
                return;
            }
        }
        if (showToken){
            // Adds the token with "&", so the token is joined as an extra parameter to whatever
            // query the URL already has.
            FillFragmentActivity.startActivity(HouseApplication.getContext(), url+"&token="+ ToKenUtil.getToken());
        }else {
            FillFragmentActivity.startActivity(HouseApplication.getContext(), url);
        }

    }

    /**
     * Returns the value of the first parameter that starts with "id="; for example, "t=1&id=7&b=2"
     * gives "7". When no parameter starts with it, the first parameter is returned with "id="
     * removed.
     */
    private static String getIdParam(String query) {
        for (String param : query.split("&")) {
            if (param.startsWith("id=")) {
                return param.substring(3);
            }
        }
        return query.split("&")[0].replace("id=","");
    }



}
