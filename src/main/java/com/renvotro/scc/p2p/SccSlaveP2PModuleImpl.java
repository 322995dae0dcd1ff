/*
 * Runs the receiving side of a one-to-one audio or video call. It builds a video or audio layout
 * and starts the call engine, first asking for confirmation when a video call is not on Wi-Fi. It
 * then turns the integer status from getSccStatus() into UI steps. updateUI and showFromFloat
 * switch on the same status codes; showFromFloat rebuilds the screen when the call comes back from
 * the floating window. Engine callbacks record status 7 or 13 through setSccStatus, or schedule a
 * JOIN_ROOM handler message. Ending branches finish with commonExistOperate after showing a
 * message.
 */
package com.renvotro.scc.p2p;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.renvotro.scc.control.SccChatEngineManager;
import com.renvotro.scc.p2p.view.SlaveAudioLayout;
import com.renvotro.scc.p2p.view.SlaveVideoLayout;
import com.renvotro.scc.tool.NetWorkUtils;
import com.renvotro.scc.tool.SccLog;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.widget.dialog.CommomDialog;

public class SccSlaveP2PModuleImpl extends SccP2PModuleBase {

  @Override
  public void initChatView() {
    SccLog.d("SccLog", "AVSccSlaveP2PModuleImpl initChatView()");
    // With no active session no layout is built, so mSccView keeps its previous value; the log
    // below shows whether it is still null.
    if (SccChatEngineManager.getInstance().getSccChatSession() == null) {
      return;
    }
    if (isMediaVideo()) {
      this.mSccView = new SlaveVideoLayout(mContext, mParentView);
      // Only the video layout registers this module as its gesture listener; the audio layout gets
      // none.
      this.mSccView.setGestureListener(this);
    } else {
      this.mSccView = new SlaveAudioLayout(mContext, mParentView);
    }
    SccLog.d("SccLog", "initChatView() null == mSccView" + (null == mSccView));
  }

  /**
   * 悬浮窗点击时响应
   */
  @Override
  public void showFromFloat() {
    // The peer info is refreshed before the switch, so even statuses that fall to the default
    // branch show the current remote user.
    setRemoteUserInfoUI();
    switch (getSccStatus()) {
      // Each ending status shows a message and then calls commonExistOperate; only 17 and 10 also
      // close the room first, and 18 and 17 also send a custom message carrying the elapsed time
      // string.
      case 18:
        SccLog.d("SccLog", "AVSccSlaveP2PModuleImpl AVSccStatus.AVSCC_STATUS_NETERO_CLOSE");
        showMiddleInfo("网络异常");
        sendCustomMsg("通话异常", "通话异常", getTimeStr());
        commonExistOperate();
        break;
      case 15:
      case 16:
        SccLog.d("SccLog", "AVSccSlaveP2PModuleImpl AVSccStatus.AVSCC_STATUS_ERROR_CLOSE");
        showMiddleInfo("网络错误");
        commonExistOperate();
        break;
      case 17:
        // 当前网络错误
        SccLog.d("SccLog", "showFromFloat AVSccStatus.AVSCC_STATUS_ON_NETERO_CLOSE ");
        showMiddleInfo("连接断开");
        sendCustomMsg("通话时长", "通话时长", getTimeStr());
        closeRoom();
        commonExistOperate();
        break;
      case 9:
        // 取消通话
        SccLog.d("SccLog", "showFromFloat AVSccStatus.AVSCC_STATUS_CANCEL");
        showMiddleInfo("对方已取消", 3000L);
        commonExistOperate();
        break;
      case 8:
        // 通话超时
        SccLog.d("SccLog", "showFromFloat AVSccStatus.AVSCC_STATUS_WAIT_TIMEOUT");
        showMiddleInfo("通话结束", 3000L);
        commonExistOperate();
        break;
      case 10:
        SccLog.d("SccLog", "showFromFloat AVSccStatus.AVSCC_STATUS_ON_REJECT");
        showMiddleInfo("通话结束", 3000L);
        sendCustomMsg("已拒绝", "对方已拒绝", "");
        closeRoom();
        commonExistOperate();
        break;
      case 13:
        // 对方主动挂断
        SccLog.d("SccLog", "AVSccSlaveP2PModuleImpl AVSccStatus.AVSCC_STATUS_HUNGUP");
        showMiddleInfo("对方已挂断，通话结束", 3000L);
        commonExistOperate();
        break;
      case 14:
        SccLog.d("SccLog", "AVSccSlaveP2PModuleImpl AVSccStatus.AVSCC_STATUS_ON_HUNGUP");
        showMiddleInfo("通话时长", 3000L);
        sendCustomMsg("通话时长", "通话结束", getTimeStr());
        commonExistOperate();
        break;
      case 0:
        SccLog.d("SccLog", "showFromFloat AVSccStatus.AVSCC_STATUS_DEFAULT");
        setRemoteUserInfoUI();
        startPlaySound();
        showSelfPreview(true);
        break;
      // Coming back to a live call stops the ring, restarts the chronometer and re-adds both video
      // views before the top surface is switched, so the switch has views to act on.
      case 11:
        // 在线状态
        SccLog.d("SccLog", "showFromFloat AVSccStatus.AVSCC_STATUS_ONLINE");
        stopPlaySound();
        showOnline();
        setHeadInfoVisible(View.GONE);
        startChronometer();
        addLocalRemoteVideoViewToLayout();
        // 把自己的全屏摄像头拉到充满全屏
        switchTopVideoSurfaceView();
        break;
      default:
        break;
    }
  }

  /**
   * 初始化通话状态和界面展示
   */
  @Override
  public void initStatusAndShow() {
    // The base setup runs before anything below, so the engine is only started once that setup is
    // done.
    super.initStatusAndShow();
    // On a video call without Wi-Fi, starting the engine waits for the dialog: confirm starts the
    // engine and the self preview, and the other choice finishes the activity. Audio calls, or
    // video over Wi-Fi, start at once.
    if (!NetWorkUtils.isWifiConnected(HouseApplication.getContext())&&isMediaVideo()) {

      CommomDialog commomDialog=new CommomDialog(mContext, "在数据网络环境下会影响视频通话质量，并产生手机流量。确认继续？",
              new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                  if (confirm) {
                    SccChatEngineManager.getInstance().initSccEngine();
                    showSelfPreview(true);
                  } else {
                    fiinshActivity();
                  }
                }
              }).setTitle("提示").setPositiveButton("继续");
      commomDialog.show();
      // The analytics agent is told about the dialog only after it is shown.
      VdsAgent.showDialog((Dialog) commomDialog);
    }else {
      SccChatEngineManager.getInstance().initSccEngine();
      showSelfPreview(true);
    }

  }

  // 主要针对被叫方
  @Override
  public void updateUI() {
    // Unlike showFromFloat, this path also handles statuses 7, 19 and 5, and on going online it
    // starts audio instead of re-adding video views.
    switch (getSccStatus()) {
      case 0:
        setRemoteUserInfoUI();
        startPlaySound();
        showSelfPreview(true);
        break;
      case 11:
        // 在线状态
        SccLog.d("SccLog", "AVSccSlaveP2PModuleImpl AVSccStatus.AVSCC_STATUS_ONLINE");
        setHeadInfoVisible(View.GONE);
        // The connected message is skipped when the session was switched to audio, so a switched
        // call shows no second toast.
        if (!SccChatEngineManager.getInstance().getSccChatSession().isSwitchAudio()) {
          showMiddleInfo("已接通", 3000L);
        }
        stopPlaySound();
        showOnline();
        startChronometer();
        startAudio();
        // Hands-free is turned on only for video calls; audio calls keep the current audio route.
        if (isMediaVideo()) {
          onTurnHandsFree();
        }
        showLocalVideoView(true);
        break;
      case 18:
        SccLog.d("SccLog", "AVSccSlaveP2PModuleImpl AVSccStatus.AVSCC_STATUS_NETERO_CLOSE");
        showMiddleInfo("账号异常");
        sendCustomMsg("通话异常", "通话异常", getTimeStr());
        commonExistOperate();
        break;
      // Statuses 19, 15 and 16 share one branch; unlike showFromFloat, here they also send a
      // call-error custom message with the elapsed time.
      case 19:
      case 15:
      case 16:
        //需要补发一条通话异常信令
        SccLog.d("SccLog", "AVSccSlaveP2PModuleImpl AVSccStatus.AVSCC_STATUS_ERROR_CLOSE");
        showMiddleInfo("网络异常");
        sendCustomMsg("通话异常", "通话异常", getTimeStr());
        commonExistOperate();
        break;
      case 17:
        // 当前网络错误
        SccLog.d("SccLog", "showFromFloat AVSccStatus.AVSCC_STATUS_ON_NETERO_CLOSE ");
        showMiddleInfo("连接断开");
        sendCustomMsg("通话时长", "通话时长", getTimeStr());
        closeRoom();
        commonExistOperate();
        break;
      case 7:
        // 加会失败
        SccLog.d("SccLog", "AVSccSlaveP2PModuleImpl AVSccStatus.AVSCC_STATUS_JOIN_ROOM_FAIL");
        showMiddleInfo("加会失败", 3000L);
        closeRoom();
        commonExistOperate();
        break;
      case 9:
        // 取消通话
        SccLog.d("SccLog", "AVSccSlaveP2PModuleImpl AVSccStatus.AVSCC_STATUS_CANCEL");
        showMiddleInfo("对方已取消", 3000L);
        commonExistOperate();
        break;
      case 8:
        // 通话超时
        SccLog.d("SccLog", "AVSccSlaveP2PModuleImpl AVSccStatus.AVSCC_STATUS_WAIT_TIMEOUT");
        showMiddleInfo("超时加会失败", 3000L);
        commonExistOperate();
        break;
      case 10:
        SccLog.d("SccLog", "AVSccSlaveP2PModuleImpl AVSccStatus.AVSCC_STATUS_ON_REJECT");
        showMiddleInfo("通话结束", 3000L);
        sendCustomMsg("已拒绝", "对方已拒绝", "");
        closeRoom();
        commonExistOperate();
        break;
      case 13:
        // 对方主动挂断
        SccLog.d("SccLog", "AVSccSlaveP2PModuleImpl AVSccStatus.AVSCC_STATUS_HUNGUP");
        showMiddleInfo("对方已挂断，通话结束", 3000L);
        commonExistOperate();
        break;
      case 14:
        SccLog.d("SccLog", "AVSccSlaveP2PModuleImpl AVSccStatus.AVSCC_STATUS_ON_HUNGUP");
        showMiddleInfo("通话结束", 3000L);
        sendCustomMsg("通话结束", "通话结束", getTimeStr());
        closeRoom();
        commonExistOperate();
        break;
      // On status 5 the header shows connecting for 3000 ms, the ring stops, and JOIN_ROOM is
      // queued 2 * 1000 = 2000 ms later.
      case 5:
        SccLog.d("SccLog", "AVSccSlaveP2PModuleImpl AVSccStatus.AVSCC_STATUS_ON_JOIN");
        showHeadInfo("连接中", 3000L);
        sendHandlerMsg(JOIN_ROOM, 2 * 1000L);
        stopPlaySound();
        break;
      default:
        break;
    }
  }

  @Override
  public void initModule(Context context, ViewGroup parentView) {
    SccLog.d("SccLog", "AVSccSlaveP2PModuleImpl initModule() ");
    super.initModule(context, parentView);
    // The cancel flag is reset after the base init on every init, so a flag left from an earlier
    // call cannot carry over.
    isCancel = 0;
  }

  @Override
  public void unInitModule() {
    SccLog.d("SccLog", "AVSccSlaveP2PModuleImpl unInitModule() ");
    super.unInitModule();
  }

  @Override
  public void onJoinRoom(long roomId, int uid, int errorCode) {
    super.onJoinRoom(roomId, uid, errorCode);
    // Any non-zero errorCode maps to status 7, which updateUI handles as a join failure that
    // closes the room.
    if (errorCode != 0) {
      SccLog.d("SccLog", "AVSccSlaveP2PModuleImpl onJoinRoom() fail " + errorCode);
      setSccStatus(7);
    }
  }

  @Override
  public void onUserJoin(int uid, String userid, String name) {
    super.onUserJoin(uid, userid, name);
  }

  @Override
  public void onDisconnect(int err) {
    super.onDisconnect(err);
  }

  @Override
  public void onUserLeave(int uid, int reason) {
    super.onUserLeave(uid, reason);
    // Only reason 0 is treated as the other side hanging up; other reasons leave the status as the
    // base class set it.
    if (reason == 0) { // 对方主动挂断
      setSccStatus(13);
    }
  }

  @Override
  public void onSwitchToAudio(boolean isAudio) {
    super.onSwitchToAudio(isAudio);
    //  第一次  后续不需要执行
    if (!SccChatEngineManager.getInstance().getSccChatSession().isUserJoin() && isAudio) {
      sendHandlerMsg(JOIN_ROOM, 500L);
    }
  }

  @Override
  public void onReject() {
    super.onReject();
  }

  @Override
  public void onAccept() {
    super.onAccept();
    SccLog.d("SccLog", "AVSccSlaveP2PModuleImpl onAccept() ");
  }

  @Override
  public void onUserHungUp() {
    super.onUserHungUp();
  }

}
