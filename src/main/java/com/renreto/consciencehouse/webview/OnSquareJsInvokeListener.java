/*
 * Callbacks that JSSquareMethod invokes when page JavaScript sends a type code, each method
 * serving one or more codes. The void methods run on the main thread after the 20 ms timer.
 * toBase64 and audioToBase64 run synchronously from jsCallReturnMethod, and their result goes back
 * to the page unchanged.
 */
package com.renreto.consciencehouse.webview;

import java.util.List;

public interface OnSquareJsInvokeListener {
    void atFriends(String title, String callBack);

    String audioToBase64(String url);

    void cancelFollowUser(String userId);

    void choosePicture(ShyWebview.WebParamData param, String callBack);

    void dismissLoading();

    void endRecordAudio(String callBack);

    void followUser(String userId);

    void getNewMsg(boolean flag, String callBack);

    void getPicture(String title, String callBack);

    void hideBottom();

    void isShowTitle(boolean show);

    void joinStudy(ShyWebview.WebParamData param);

    void jumpSquareTab(ShyWebview.WebParamData param);

    /**
     * type is the incoming code, 220 to 230, so this one method serves all eleven jumps.
     */
    void jumpType(int type, String url, int value);

    void loginFile(boolean flag);

    void mineFragmentJS(int type);

    void onFinish(int type);

    void onVIP(long price, String orderId);

    void openDate(String callBack);


    /**
     * type is 317, 318 or 319, the code that triggered the call.
     */
    void openJson(int type,String content,int value);

    void openStudy(String id, String name);

    void openUrl(String url);

    void playCourse(String url);

    /**
     * imageUrls arrives as a raw List taken straight from the parsed param, with imagePosition
     * passed alongside.
     */
    void seePicture(int imagePosition, List imageUrls);

    void sendMessage(String userId);

    void setActivityTitle(ShyWebview.WebParamData param);

    void setWebViewResult(ShyWebview.WebParamData param);

    void shareFriendGroup(String title, String content, String link, String avatar);

    void showBottom(int home);

    void showLoading();

    void showTitleColor(int color);

    void startMsg();

    void startRecordAudio(String callBack);

    void startWebViewForResult(ShyWebview.WebParamData param);

    void startWork(ShyWebview.WebParamData param);

    String toBase64(String url);

    void toComment();

    void toLogin();

    void toMLive();

    void updateStudy(String callBack);


    void wxShareToFriend(String title, String content, String link, String avatar);

    void wxShareToTime(String title, String link, String avatar);

    void OnRefresh();
}
