/*
 * Binds a contact chooser for two hosts, ChooseContactsActivity and ChooseAddMediaActivity, each
 * holding a mChooseList of friend ids that decides every checkbox. An item flagged as top becomes
 * a group-name editor, whose text goes to OnEditTextGroupNameListener and into that item's name.
 * Every other item is a friend row with an alias, an avatar and a checkbox. Selection changes are
 * only reported to OnCheckedChangeListener, which is expected to update the host's list.
 */
package com.renreto.consciencehouse.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.activity.message.ChooseAddMediaActivity;
import com.renreto.consciencehouse.activity.message.ChooseContactsActivity;
import com.renreto.consciencehouse.bean.friends.model.FriendBean;
import com.renreto.consciencehouse.widget.ClearEditText;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.List;

public class ChooseContactsAdapter extends BaseQuickAdapter<FriendBean, BaseViewHolder> {

    private Context mContext;

    //checkbox监听
    public interface OnCheckedChangeListener {
        void onCheckedChanged(FriendBean friendBean, boolean isChecked);
    }

    private OnCheckedChangeListener mOnCheckedChangeListener;

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    private List<FriendBean> friendBeanList;
    private BaseActivity mChooseContactsActivity;
    private OnEditTextGroupNameListener onEditTextGroupNameListener;

    public ChooseContactsAdapter(int layoutResId, Context context, @Nullable List<FriendBean> data) {
        super(layoutResId, data);
        // The list is kept as passed in. When data is null this field stays null, and the no-data
        // check at the end of convert is skipped.
        this.friendBeanList = data;
        this.mContext = context;
        // The context must be a BaseActivity for this cast to succeed. The selection code below
        // acts only when it is one of the two chooser activities.
        this.mChooseContactsActivity = (BaseActivity) this.mContext;
    }

    public void setOnEditTextGroupNameListener(OnEditTextGroupNameListener onEditTextGroupNameListener) {
        this.onEditTextGroupNameListener = onEditTextGroupNameListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final FriendBean item) {
        if (item.isTop()) {
            helper.setVisible(R.id.member_checkbox_top_ll, true);
            View contentLl = helper.getView(R.id.member_checkbox_content_ll);
            contentLl.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(contentLl, View.GONE);
            final ClearEditText clearEditText = helper.getView(R.id.member_checkbox_edit_text_ll);
            clearEditText.setFilter(false);//禁用过滤器
            // The watcher from an earlier bind is stored as a view tag and removed first. Without
            // this, each rebind of a recycled editor would stack another watcher, and old watchers
            // would keep writing to the item they were bound with.
            Object oldWatcher = clearEditText.getTag(R.id.member_checkbox_edit_text_ll);
            if (oldWatcher instanceof TextWatcher) {
                clearEditText.removeTextChangedListener((TextWatcher) oldWatcher);
            }
            TextWatcher groupNameWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (onEditTextGroupNameListener != null) {//防空
                        // Trimmed text decides emptiness, so "  " counts as empty, but the
                        // untrimmed text is what gets stored as the item's name. Clearing the
                        // field leaves the last non-empty name on the item.
                        if (TextUtil.isNotEmpty(s.toString().trim())) {//不为空
                            onEditTextGroupNameListener.onNotEmpty(s.toString().trim());
                            item.setName(clearEditText.getText().toString());
                        } else {//为空
                            onEditTextGroupNameListener.onEmpty();
                        }
                    }
                }
            };
            clearEditText.addTextChangedListener(groupNameWatcher);
            clearEditText.setTag(R.id.member_checkbox_edit_text_ll, groupNameWatcher);
        } else {
            helper.setVisible(R.id.member_checkbox_content_ll, false);
            View topLl = helper.getView(R.id.member_checkbox_top_ll);
            topLl.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(topLl, View.GONE);
            helper.setText(R.id.tv_username, FriendBean.getFriendAlias(item));

            View contentLl = helper.getView(R.id.member_checkbox_content_ll);
            // An alias that is an email address hides the content layout; any other alias makes it
            // visible, overriding the hidden state set just above.
            if (TextUtil.isEmail(FriendBean.getFriendAlias(item))){//是邮箱
                contentLl.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(contentLl, View.GONE);
            }else{//不是邮箱
                contentLl.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(contentLl, View.VISIBLE);
            }

            Glide.with(mContext).load(item.getAvatar())
                    .error(R.mipmap.user_avatar_img).into((ImageView) helper.getView(R.id.ci_member_avatar));
            // The old listener is cleared before the checked state is restored, so a recycled
            // row's previous listener is not fired for the wrong friend.
            helper.setOnCheckedChangeListener(R.id.checkbox, null);

            // The box is checked when the friend id is found in the host's mChooseList (index not
            // -1). Under any other host, the checkbox keeps whatever state it had before.
            if (mChooseContactsActivity instanceof ChooseContactsActivity) {
//                判断  从 已经存在的 匹配下角标 -1  不存在 true/false
                helper.setChecked(R.id.checkbox,
                        ((ChooseContactsActivity) mChooseContactsActivity).mChooseList.indexOf(item.getFriendId()) != -1);
            } else if (mChooseContactsActivity instanceof ChooseAddMediaActivity) {
                helper.setChecked(R.id.checkbox,
                        ((ChooseAddMediaActivity) mChooseContactsActivity).mChooseList.indexOf(item.getFriendId()) != -1);
            }
            helper.setOnCheckedChangeListener(R.id.checkbox, new CompoundButton.OnCheckedChangeListener() {
                @Override
                @Instrumented
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                    // Under ChooseAddMediaActivity, direct checkbox toggles are not reported;
                    // selection there goes only through the row-wrapper tap below.
                    if (!(mChooseContactsActivity instanceof ChooseAddMediaActivity)) {

                        if (mOnCheckedChangeListener != null) {
                            mOnCheckedChangeListener.onCheckedChanged(item, isChecked);
                        }
                    }
                }
            });
            helper.getView(R.id.ll_member_checkbox_wrapper).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
//                条目发生点击
                    if (mOnCheckedChangeListener != null) {
                        if (mChooseContactsActivity instanceof ChooseContactsActivity) {
                            mOnCheckedChangeListener.onCheckedChanged(item,
                                    ((ChooseContactsActivity) mChooseContactsActivity).mChooseList.indexOf(item.getFriendId()) == -1);
                            helper.setChecked(R.id.checkbox,
                                    ((ChooseContactsActivity) mChooseContactsActivity).mChooseList.indexOf(item.getFriendId()) != -1);
                        } else if (mChooseContactsActivity instanceof ChooseAddMediaActivity) {
                            mOnCheckedChangeListener.onCheckedChanged(item,
                                    ((ChooseAddMediaActivity) mChooseContactsActivity).mChooseList.indexOf(item.getFriendId()) == -1);
                            helper.setChecked(R.id.checkbox,
                                    ((ChooseAddMediaActivity) mChooseContactsActivity).mChooseList.indexOf(item.getFriendId()) != -1);
                        }

                    }
                }
            });
        }
        // This runs for both row kinds. More than one item hides choose_contact_no_data_ll; zero
        // or one item shows it, so a list with a single entry still shows the no-data view.
        if (friendBeanList != null) {
            View noDataLl = helper.getView(R.id.choose_contact_no_data_ll);
            if (friendBeanList.size() > 1) {
                noDataLl.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(noDataLl, View.GONE);
            } else {
                noDataLl.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(noDataLl, View.VISIBLE);
            }
        }
    }

    /**
     * Called after each edit of the group-name editor: onEmpty when the trimmed text is blank,
     * otherwise onNotEmpty with the trimmed text.
     */
    public interface OnEditTextGroupNameListener {
        void onEmpty();

        void onNotEmpty(String trim);
    }
}
