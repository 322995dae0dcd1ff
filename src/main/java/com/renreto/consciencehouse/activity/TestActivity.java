/*
 * Holds an activity that only shows a fixed layout, plus a static helper that creates a test group
 * team through IMManager. createTextGroup maps two fixed IDs to accounts with
 * IMManager.getNimAccount, serializes a TeamExtension to JSON with Gson, and names the team
 * "Test—" followed by the current time. The callback logs the created result as JSON on success,
 * shows and logs the message for the error code on failure, and prints the stack trace on
 * exception.
 */
package com.renreto.consciencehouse.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.bean.message.model.TeamExtension;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.utils.VeDate;
import com.renreto.consciencehouse.widget.WToast;

import java.util.ArrayList;
import java.util.Date;

public class TestActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }

    /**
     * Static, so it can be called without an instance of this activity; it returns at once, and
     * the result arrives later through the callback.
     */
    public static void createTextGroup(){
        ArrayList<String> adminsStr = new ArrayList<>();
        adminsStr.add(IMManager.getNimAccount("100000000000000001"));
        adminsStr.add(IMManager.getNimAccount("100000000000000002"));
        TeamExtension teamExtension = new TeamExtension();
        // The type value and the top flag travel only inside the JSON string passed as the team
        // extension.
        teamExtension.setTeamType(2);
        teamExtension.setTop(true);
        String teamExtensionJson = new Gson().toJson(teamExtension);
        // The timestamp down to the second keeps repeated test team names apart, and
        // VerifyTypeEnum.Free is passed as the team's verify type.
        IMManager.createTeam("Test—"+ VeDate.dateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"), "这是一个测试群聊简介",VerifyTypeEnum.Free, teamExtensionJson, adminsStr,
                new RequestCallback<CreateTeamResult>() {
                    @Override
                    public void onSuccess(CreateTeamResult param) {
                        String createTeamResultStr = new Gson().toJson(param);
                        Log.e("==createTeamResultStr==","========="+createTeamResultStr);
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        WToast.showText(HouseApplication.getContext(), IMManager.getMsgByCode(errorCode));
                        LogCat.e("=========",errorCode+"====onFailed====="+IMManager.getMsgByCode(errorCode));
                    }

                    @Override
                    public void onException(Throwable exception) {
                        //创建群组异常
                        exception.printStackTrace();
                    }
                });
    }
}
