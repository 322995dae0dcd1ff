/*
 * Renders an incoming image chat message as a round-cornered thumbnail sized from the attachment,
 * which opens SeePictureActivity when tapped. Every constructor runs init, which inflates the
 * layout and sets the tap handler. initData then stores the message, sends a read receipt, sizes
 * the image view and passes the chosen thumbnail source to setMsg for loading. The tap handler
 * reads urlFinal and imMessage, which only initData assigns, so a tap before the first initData
 * passes nulls.
 */
package com.renreto.consciencehouse.activity.message.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.SeePictureActivity;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.utils.UIUtil;
import com.renreto.consciencehouse.widget.MyImageView;
import com.elrolor.yunshllibrary.utils.DevicesUtil;
import com.elrolor.yunshllibrary.utils.TextUtil;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class LeftImgView extends LinearLayout {
    private String TAG = "LeftImgView";
    private View mView;
    private RelativeLayout rl_msg_content;
    private MyImageView iv_msg;
    private RelativeLayout rl_loading;
    private TextView tv_percent;
    private ImageView iv_error;
    private TextView loadingTv;
    private String urlFinal;
    private IMMessage imMessage;


    private Handler mHandler = null;
    private int current = 0;

    public LeftImgView(Context context) {
        super(context);
        init(context);
    }

    public LeftImgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LeftImgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LeftImgView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }
    private void init(Context context){
        mView = LayoutInflater.from(context).inflate(R.layout.item_msg_left_img,this);
        rl_msg_content = (RelativeLayout) mView.findViewById(R.id.rl_msg_content);
        iv_msg = (MyImageView) mView.findViewById(R.id.iv_msg);
        rl_loading = (RelativeLayout) mView.findViewById(R.id.rl_loading);
        loadingTv = (TextView) mView.findViewById(R.id.iv_msg_loading_tv);
        tv_percent = (TextView) mView.findViewById(R.id.tv_percent);
        iv_error = (ImageView) mView.findViewById(R.id.iv_error);
        iv_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                SeePictureActivity.startActivity(getContext(),
                        urlFinal,imMessage);
            }
        });
    }

    /**
     * Expects a message whose attachment is an ImageAttachment: the cast below throws for any
     * other type, and a null attachment fails at the first getter.
     */
    public void initData(IMMessage imMessage){
        this.imMessage=imMessage;
        loadingTv.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(loadingTv, VISIBLE);
        // 发送已读回执：点对点消息直接发送，群消息仅在需要且未发送时发送
        if (imMessage.getSessionType()== SessionTypeEnum.P2P){
            IMManager.sendMessageReceipt(imMessage.getSessionId(),imMessage);
        }else if (imMessage.needMsgAck()&& !imMessage.hasSendAck()){
            IMManager.sendTeamMessageReceipt(imMessage);
        }
        ImageAttachment attachment= (ImageAttachment) imMessage.getAttachment();
        Log.e(TAG, "图片路径***getThumbPath =>" + attachment.getThumbPath() + " --- getThumbUrl => "
                + attachment.getThumbUrl() + " --- getThumbPathForSave => "
                + attachment.getThumbPathForSave() + " --- getUrl " + attachment.getUrl());
        // urlFinal keeps the full-size URL rather than a thumbnail, for the tap handler to open.
        urlFinal = attachment.getUrl();
        //图片在聊天窗口里显示的宽度
        int viewWidth=DevicesUtil.dip2px(getContext(), 133);
        //按原图比例缩放后的高度
        int viewHeight= attachment.getWidth() > 0
                ? (int) (((float)viewWidth/(float) attachment.getWidth())*attachment.getHeight())
                : DevicesUtil.dip2px(getContext(), 99f);
        // The height computed above keeps the source aspect ratio: if 133 dp converts to 266 px
        // and the attachment is 800 by 600, the height is 266/800*600 = 199.5, truncated to 199; a
        // width of 0 or less skips the division and uses 99 dp.
        ViewGroup.LayoutParams linearParams =  iv_msg.getLayoutParams();
        linearParams.width=viewWidth;
        linearParams.height=viewHeight;
        iv_msg.setLayoutParams(linearParams);
        // All four candidate sources (thumbnail URL, thumbnail path, thumbnail save path, full
        // URL) go to TextUtil.getShowUrl, and its single result decides what setMsg shows.
        setMsg(TextUtil.getShowUrl(attachment.getThumbUrl(),attachment.getThumbPath()
                ,attachment.getThumbPathForSave(),attachment.getUrl()));
        // Returning false reports the long press as unhandled.
        iv_msg.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
    }

    /**
     * An empty url shows no_banner at a fixed 133 by 99 dp, replacing the size initData set;
     * anything else is loaded by Glide as a bitmap.
     */
    public void setMsg(String url){
        if (TextUtil.isEmpty(url)){
            RelativeLayout.LayoutParams linearParams =  new RelativeLayout.LayoutParams(DevicesUtil.dip2px(getContext(), 133),
                    DevicesUtil.dip2px(getContext(), 99));
            iv_msg.setLayoutParams(linearParams);
            iv_msg.setImageDrawable(getResources().getDrawable(R.drawable.no_banner));
        }else{
            Log.e(TAG, "setMsg: " + url);
            // no_banner is both the placeholder and the error image, RESULT caching stores the
            // transformed bitmap on disk, and corners are rounded with a 6 dp radius and no
            // margin.
            Glide.with(getContext())
                    .load(url)
                    .asBitmap()
                    .error(R.drawable.no_banner)
                    .placeholder(R.drawable.no_banner)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .transform(new RoundedCornersTransformation(getContext(), UIUtil.dip2px(getContext(),6), 0))
                    .into(iv_msg);
        }

    }

    /**
     * Formats the value as a label, e.g. 42 becomes "42%".
     */
    public void setPercent(int percent){
        tv_percent.setText(percent + "%");
    }
}
