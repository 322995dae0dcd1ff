/*
 * One editing screen is reused for seven modes, chosen by the "status" intent extra. onCreate
 * reads the mode and the preset text; initView then sets the labels, hint, length limit and
 * right-button handler for that mode, fills the editor, and records the starting text; only after
 * that does initListener attach the watcher that keeps the counter and button state current. Group
 * name and notice edits go first to the server through updateGroupInfo and then to the IM team
 * through updateTeamYxApi. The other modes call their own service, or simply hand the text back.
 * Every successful path reports to the caller through setResult with a mode-specific code and
 * extras, then finishes.
 */
package com.renreto.consciencehouse.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.bean.friends.FriendsImpl;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.view.common.LoadingDialog;
import com.renreto.consciencehouse.widget.ClearEditText;
import com.renreto.consciencehouse.widget.WToast;
import com.elrolor.yunshllibrary.utils.SoftInputUtil;
import com.elrolor.yunshllibrary.utils.TextUtil;

import retrofit.callback.YRequestCallback;

/**
 * 修改名称
 */

public class EditNameActivity extends BaseActivity {

    /**
     * This is not a Butter Knife field: initView takes it from the base activity's getRightBtn, so
     * it is null until initView runs.
     */
    TextView mRightBtn;
    @Bind(R.id.tv_label)
    TextView mLabel;
    @Bind(R.id.tv_introduce_l)
    TextView mIntroduceL;
    @Bind(R.id.tv_introduce_r)
    TextView mIntroduceR;
    @Bind(R.id.tv_edite_label_l)
    TextView mEditLabelL;
    @Bind(R.id.tv_edite_label_r)
    TextView mEditLabelR;
    @Bind(R.id.et_name)
    ClearEditText mEtName;
    @Bind(R.id.v_line)
    View mLine;


    /**
     * It is read once in onCreate, defaulting to EDIT_GROUP_NAME when the extra is absent. It
     * drives both the switch in initView and the early return in the text watcher.
     */
    private int status = 0;// 1：修改群名称；2：修改学习小组名称；3：修改备注名称；4：修改群内昵称；5：群公告；6：朋友验证；7：评论

    /**
     * Callers put one of these in the "status" extra. EDIT_GROUP_NAME also serves as the opt value
     * 1 that updateGroupInfo sends and that updateTeamYxApi tests.
     */
    public final static int EDIT_GROUP_NAME = 1;
    public final static int EDIT_STUDY_GROUP_NAME = 2;
    public final static int EDIT_FRIEND_NAME = 3;
    public final static int EDIT_GROUP_NICKNAME = 4;
    public final static int EDIT_GROUP_REMARK = 5;
    public final static int SEND_VALIDATION = 6;
    public final static int SEND_COMMENT = 7;
    /**
     * This is the text shown when the screen opened, after any trimming. The watcher compares live
     * text against it to tell whether anything has changed.
     */
    private String OriginalValue;

    /**
     * Holds the preset text from the "value" extra. It is null when the extra is absent, which is
     * why each trim and the counter check for null.
     */
    private String value = "";
    private int maxLength;// 当前模式的字数上限，计数显示为 已输入/maxLength

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_name);
        status = getIntent().getIntExtra("status", EDIT_GROUP_NAME);
        // Only comment mode replaces the default entry animation, using the slide-from-top pair.
        if (status == SEND_COMMENT) {
            overridePendingTransition(R.anim.slide_top_in, R.anim.slide_top);
        }
        value = getIntent().getStringExtra("value");
        // Order matters: initView needs status and value, and initListener runs last so that
        // initView's setText does not trigger the watcher.
        initView();
        initData();
        initListener();
    }

    /**
     * Configures the screen for the current status. Each case sets the title, hint, a LengthFilter
     * with a matching maxLength, and the right button's click handler. The shared tail then puts
     * the preset text in the editor, moves the cursor to the end, shows the keyboard and records
     * OriginalValue.
     */
    private void initView() {
        setBackText(R.string.cancel);
        mRightBtn = getRightBtn();
        mEtName.setFilter(false);
        //默认不可点击
        mRightBtn.setSelected(true);
        mRightBtn.setEnabled(false);
        switch (status) {
            case EDIT_GROUP_NAME:
                setTitle(R.string.modify_group_name2);
                mLabel.setText(R.string.group_name);
                mEtName.setHint(R.string.input_group_name2);
                mEtName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                maxLength = 20;
                mEtName.setType(3);
                // The preset is trimmed to the same limit as the filter, so OriginalValue matches
                // what the field shows. For example, a 25-character name keeps its first 20
                // characters.
                if (status < SEND_VALIDATION && value != null && value.length() > 20) {
                    value = value.substring(0, 20);
                }
                setBackRightBtn("完成", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Input that is empty or only whitespace is rejected with a toast.
                        // Anything else starts the chain of a server update followed by an IM
                        // update.
                        if (TextUtil.isEmpty(mEtName.getText().toString().trim())) {
                            WToast.showText(HouseApplication.getContext(), "群名称不能为空");
                        } else {
                            updateGroupInfo(EDIT_GROUP_NAME);
                        }
                    }
                });

                break;
            case EDIT_STUDY_GROUP_NAME:
                setTitle(R.string.modify_group_name2);
                mLabel.setText(R.string.group_name);
                mEtName.setHint(R.string.input_group_name2);
                // Study-group mode shows both edge labels around the editor, and the left one
                // shows the "countyName" extra.
                mEditLabelL.setVisibility(View.VISIBLE);
                mEditLabelR.setVisibility(View.VISIBLE);
                String countyName = getIntent().getStringExtra("countyName");
                mEditLabelL.setText(countyName);
                mEtName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                maxLength = 5;
                // The limit here is 5, so a 7-character preset is cut to its first 5 characters.
                if (status < SEND_VALIDATION && value != null && value.length() > 5) {
                    value = value.substring(0, 5);
                }
                mEtName.setType(3);

                mIntroduceL.setText("注：小组名称会自带区域前缀和组为后缀，如南山区xxx组");
                setBackRightBtn("完成", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtil.isEmpty(mEtName.getText().toString().trim())) {
                            WToast.showText(HouseApplication.getContext(), "小组名称不能为空");
                        } else {
                            updateGroupInfo(EDIT_GROUP_NAME);
                        }
                    }
                });
                break;
            case EDIT_FRIEND_NAME:
                setTitle(R.string.setting_note_name);
                // Unlike the group-name modes, the button starts enabled and not selected. The
                // handler sends the trimmed text without checking whether it is empty.
                mRightBtn.setEnabled(true);
                mRightBtn.setSelected(false);
                mLabel.setText(R.string.note_name);
                mEtName.setHint(R.string.input_friend_note);
                mEtName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                maxLength = 20;
                if (status < SEND_VALIDATION && value != null && value.length() > 20) {
                    value = value.substring(0, 20);
                }
                setBackRightBtn(R.string.complete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The "friendId" extra identifies the friend. On success, the string the
                        // server returns, not the typed text, goes back as "friendAlias" with
                        // result 10000.
                        FriendsImpl.updateFriendAlias(getIntent().getStringExtra("friendId"), mEtName.getText().toString().trim(), new YRequestCallback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                Intent intent = new Intent();
                                intent.putExtra("friendAlias", s);
                                setResult(10000, intent);
                                finish();
                            }

                            @Override
                            public void onFailed(int code, String msg) {
                                WToast.showText(HouseApplication.getContext(), msg);
                            }

                            // An exception is only printed: no toast is shown and the screen stays
                            // open.
                            @Override
                            public void onException(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
                    }
                });
                break;
            case EDIT_GROUP_NICKNAME:
                setTitle(R.string.my_nickname_in_group);
                mLabel.setText(R.string.group_nicknames);
                mEtName.setHint(R.string.input_group_nicknames);
                mEtName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                maxLength = 10;
                if (status < SEND_VALIDATION && value != null && value.length() > 10) {
                    value = value.substring(0, 10);
                }
                setBackRightBtn(R.string.complete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The trimmed nickname is captured as final so the success callback
                        // returns exactly what was sent.
                        final String nickname = mEtName.getText().toString().trim();
                        final String tid = getIntent().getStringExtra("teamId");

                        if (TextUtil.isEmpty(nickname)) {
                            WToast.showText(HouseApplication.getContext(), "昵称不能为空");
                        } else {
                            // The nickname is written to the IM team named by the "teamId" extra.
                            // Success returns it as "nickname" with result 1001; failure shows the
                            // message IMManager maps from the code.
                            IMManager.updateMyTeamNick(tid, nickname, new RequestCallback<Void>() {
                                @Override
                                public void onSuccess(Void param) {
                                    Intent intent = new Intent();
                                    intent.putExtra("nickname", nickname);
                                    setResult(1001, intent);
                                    finish();
                                }

                                @Override
                                public void onFailed(int code) {
                                    WToast.showText(HouseApplication.getContext(), IMManager.getMsgByCode(code));
                                }

                                @Override
                                public void onException(Throwable exception) {
                                    exception.printStackTrace();
                                }
                            });
                        }
                    }
                });
                break;
            case EDIT_GROUP_REMARK:
                setTitle("小组公告");
                // Notice mode hides the label and divider and allows up to 300 characters.
                mLabel.setVisibility(View.GONE);
                mLine.setVisibility(View.GONE);
                mEtName.setFilter(false);
                mEtName.setHint("请输入小组介绍内容");
                mEtName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
                maxLength = 300;
                mEtName.setType(10);
                if (status < SEND_VALIDATION && value != null && value.length() > 300) {
                    value = value.substring(0, 300);
                }
                // The counter is set here because the watcher is not attached yet. A 12-character
                // notice shows 12/300, and a null preset shows 0/300.
                mIntroduceR.setText((value == null ? 0 : value.length()) + "/300");
                setBackRightBtn("完成", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String groupRemark = mEtName.getText().toString().trim();
                        String teamId = getIntent().getStringExtra("teamId");
                        if (TextUtil.isEmpty(groupRemark)) {
                            WToast.showText(HouseApplication.getContext(), "小组介绍不能为空");
                        } else {
                            // opt 2 makes the server update the introduction, and updateTeamYxApi
                            // then writes TeamFieldEnum.Introduce.
                            updateGroupInfo(2);
                        }

                    }
                });
                break;
            case SEND_VALIDATION:
                setBackText(0);
                setTitle("朋友验证");
                mRightBtn.setEnabled(true);
                mRightBtn.setSelected(false);
                mLabel.setText("您需要发送验证申请，等待对方通过");
                mEtName.setHint("请输入验证申请");
                mEtName.setType(10);
                mEtName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
                if (status < SEND_VALIDATION && value != null && value.length() > 50) {
                    value = value.substring(0, 50);
                }
                // The text is not sent from this screen. It is trimmed and returned to the caller
                // as "sendValidation", with no empty check.
                setBackRightBtn("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String validation = mEtName.getText().toString().trim();
                        Intent intent = new Intent();
                        intent.putExtra("sendValidation", validation);
                        EditNameActivity.this.setResult(10001, intent);// 成功返回10001
                        EditNameActivity.this.finish();
                    }
                });
                break;
            case SEND_COMMENT:
                setTitle("评论");
                mEtName.setHint("写评论");
                mRightBtn.setEnabled(true);
                // Comment mode starts with the button both enabled and selected.
                mRightBtn.setSelected(true);
                mLine.setVisibility(View.GONE);
                mLabel.setVisibility(View.GONE);
                mEtName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(600)});
                maxLength = 600;
                mEtName.setType(0);
                setBackRightBtn("发布", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String comment = mEtName.getText().toString().trim();
                        // Whitespace-only comments are rejected before sendComment is reached.
                        if (TextUtil.isEmpty(comment)) {
                            WToast.showText(HouseApplication.getContext(), "评论不能为空");
                        } else {
                            if (comment.length() > 600) {
                                WToast.showText(HouseApplication.getContext(), "评论只能在600字以内");
                            } else {
                                sendComment(comment);
                            }
                        }
                    }
                });
                break;
        }
        // Filling the field goes through the mode's length filter. Placing the cursor at the end
        // makes typing append to the preset text.
        mEtName.setText(value);
        mEtName.setSelection(mEtName.getText().length());
        SoftInputUtil.showSoftInput(this, mEtName);
        // It is captured after the per-mode trim, so it equals the text just placed in the field.
        OriginalValue = value;
        mEtName.setFilter(true);
    }

    private void initData() {

    }

    private void initListener() {
        // Runs on every edit after setup, recomputing the counter and the right button's state.
        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e(TAG, "afterTextChanged: => " + s.toString());
                // Validation mode keeps its button state fixed and shows no counter.
                if (status == SEND_VALIDATION) return;
                String word = s.toString();
                // Any edit enables the button and clears its selected state. The checks below
                // restore the selected state when the text is empty or equals the original. For
                // example, with original "Team", typing "Team1" leaves it unselected, and deleting
                // back to "Team" selects it again.
                mRightBtn.setEnabled(true);
                mRightBtn.setSelected(false);
                // For example, 7 characters with maxLength 20 shows 7/20.
                mIntroduceR.setText(word.length() + "/" + maxLength);
                if (word.length() == 0) {
                    mRightBtn.setEnabled(true);
                    mRightBtn.setSelected(true);
                }
                // An empty or null original never counts as a match, so for a blank starting value
                // only empty text selects the button.
                if (TextUtil.isNotEmpty(OriginalValue) && OriginalValue.equals(word)) {
                    mRightBtn.setEnabled(true);
                    mRightBtn.setSelected(true);
                }
            }
        });
    }


    /**
     * Posts the comment with the "path" extra and finishes with result code SEND_COMMENT (7) on
     * success. On failure or exception a message is shown and the screen stays open.
     */
    private void sendComment(String comment) {
        String path = getIntent().getStringExtra("path");
        FriendsImpl.releaseTips(comment, path, new YRequestCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                setResult(SEND_COMMENT);
                finish();
            }

            @Override
            public void onFailed(int code, String msg) {
                WToast.showText(HouseApplication.getContext(), msg);
            }

            @Override
            public void onException(Throwable throwable) {
                throwable.printStackTrace();
                WToast.showText(HouseApplication.getContext(), "评论发布失败");
            }
        });
    }


    /**
     * This is the second step after the server update succeeds. It re-reads the trimmed field and
     * writes it to the IM team given by the "yxTid" extra: as the name when opt is
     * EDIT_GROUP_NAME, otherwise as the introduction.
     */
    private void updateTeamYxApi(final int opt) {
        final String yxTid = getIntent().getStringExtra("yxTid");
        final String teamName = mEtName.getText().toString().trim();
        LogCat.e("========", "=======" + yxTid);
        IMManager.updateTeam(yxTid,
                opt == EDIT_GROUP_NAME ? TeamFieldEnum.Name : TeamFieldEnum.Introduce,
                teamName, new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        LogCat.e("========", "====updateTeamYxApi===" + yxTid);
                        // MessageChatActivity's static isResume flag is set before this screen
                        // closes.
                        MessageChatActivity.isResume = true;
                        // This closes the loading dialog that updateGroupInfo opened. Every
                        // outcome of the IM call dismisses it.
                        LoadingDialog.dismissDialog();
                        WToast.showText(HouseApplication.getContext(), "修改成功");
                        Intent intent = new Intent();
                        // opt selects the reply: 1000 with "groupName" for a name, otherwise 1004
                        // with "groupRemark".
                        if (opt == EDIT_GROUP_NAME) {
                            intent.putExtra("groupName", teamName);
                            setResult(1000, intent);
                        } else {
                            intent.putExtra("groupRemark", teamName);
                            setResult(1004, intent);
                        }
                        finish();
                    }

                    @Override
                    public void onFailed(int code) {
                        LoadingDialog.dismissDialog();
                        WToast.showText(HouseApplication.getContext(), IMManager.getMsgByCode(code));
                    }

                    @Override
                    public void onException(Throwable exception) {
                        exception.printStackTrace();
                        LoadingDialog.dismissDialog();
                    }
                });
    }

    /**
     * @param opt 1：名称；2：介绍
     */
    private void updateGroupInfo(final int opt) {
        // The local value shadows the field, so the preset text is left unchanged.
        String teamId = getIntent().getStringExtra("teamId");
        String value = mEtName.getText().toString().trim();
        // The dialog stays open across both calls: a server success hands over to updateTeamYxApi,
        // which dismisses it later. Server failure or exception dismisses it here.
        LoadingDialog.Build(EditNameActivity.this).show();
        // The server receives the "teamId" extra, the trimmed text and opt. The IM team, by
        // contrast, is addressed by "yxTid" in updateTeamYxApi.
        FriendsImpl.updateGroupInfo(teamId, value, opt, new YRequestCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                updateTeamYxApi(opt);
            }

            @Override
            public void onFailed(int code, String msg) {
                WToast.showText(HouseApplication.getContext(), msg);
                LoadingDialog.dismissDialog();
            }

            @Override
            public void onException(Throwable throwable) {
                throwable.printStackTrace();
                LoadingDialog.dismissDialog();
            }
        });
    }

}
