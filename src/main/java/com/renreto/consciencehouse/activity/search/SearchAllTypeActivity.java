/*
 * Provides a search screen whose results update as the user types. Each change to the text field
 * resets the paging state and requests page 0 of keyword matches from SearchImpl.byKeyWords. The
 * next page is requested whenever the contact list scrolls near its end after a full page. Results
 * accumulate in moblieBeanList, and a Handler delays the loading animation by one second so quick
 * replies never show it. A numeric mode set by the launching intent limits input to digits and
 * skips keyword searches. In that mode, tapping the phone row looks up a single user by number and
 * opens that user's detail page.
 */
package com.renreto.consciencehouse.activity.search;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.activity.message.MessageChatActivity;
import com.renreto.consciencehouse.activity.message.PersonalDetailActivity;
import com.renreto.consciencehouse.activity.search.adapter.SearchContactAdapter;
import com.renreto.consciencehouse.activity.search.adapter.SearchGroupAdapter;
import com.renreto.consciencehouse.activity.search.adapter.SearchMsgAdapter;
import com.renreto.consciencehouse.bean.message.SearchImpl;
import com.renreto.consciencehouse.bean.search.MoblieBean;
import com.renreto.consciencehouse.bean.search.ResultKeyWord;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.widget.dialog.CommomDialog;
import com.elrolor.yunshllibrary.recyclerview.MyLinearLayoutManager;
import com.elrolor.yunshllibrary.recyclerview.OnItemClickListener;
import com.elrolor.yunshllibrary.utils.SoftInputUtil;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.view.ElroLorPopupWinow;

import java.util.ArrayList;
import java.util.List;

import retrofit.callback.YRequestCallback;

/**
 * All view fields below are filled by the generated ViewBinder and must be bound before initViews
 * or bindEvents touch them.
 */
public class SearchAllTypeActivity extends BaseActivity {

    @Bind(R.id.search_all_type_null_tv)
    TextView nullTv;
    @Bind(R.id.search_all_type_search_clear_iv)
    ImageView clearIv;
    @Bind(R.id.search_all_type_search_et)
    EditText searchEt;

    @Bind(R.id.search_all_type_search_cancel_tv)
    TextView cancelTv;

    @Bind(R.id.search_all_type_msg_history_rcv)
    RecyclerView msgRcv;

    @Bind(R.id.search_all_type_msg_history_rl)
    RelativeLayout moreMsgRl;

    @Bind(R.id.search_all_type_msg_history_ll)
    LinearLayout msgLl;

    @Bind(R.id.search_all_type_contact_ll)
    LinearLayout contactLl;

    @Bind(R.id.search_all_type_contact_rcv)
    SuperRecyclerView contactRcv;

    @Bind(R.id.search_all_type_contact_rl)
    RelativeLayout moreContactRl;

    @Bind(R.id.search_all_type_group_ll)
    LinearLayout groupLl;

    @Bind(R.id.search_all_type_group_rcv)
    RecyclerView groupRcv;

    @Bind(R.id.search_all_type_group_rl)
    RelativeLayout moreGroupRl;

    @Bind(R.id.search_all_type_top_rl)
    RelativeLayout searchPhoneRl;

    @Bind(R.id.search_all_type_phone_tv)
    TextView phoneTv;

    @Bind(R.id.search_all_type_loading_ll)
    LinearLayout loadingLl;
    @Bind(R.id.search_all_type_loading_iv)
    ImageView loadingIv;

    /**
     * Search-type codes. The "more" rows pass the literals 2 and 3, which equal TYPE_FRIEND and
     * TYPE_GROUP, to SearchContactActivity.
     */
    public static final int TYPE_ALL = 0;

    public static final int TYPE_PHONE_WITH_ID = 1;

    public static final int TYPE_FRIEND = 2;

    public static final int TYPE_GROUP = 3;

    public static final int TYPE_PHONE_WITH_INFO = 4;

    public static final int TYPE_CONTACT = 5;

    public static final int TYPE_MAY_KNOW = 6;

    private SearchMsgAdapter adapter;

    private SearchContactAdapter contactAdapter;

    private SearchGroupAdapter groupAdapter;

    private String TAG = "SearchAllTypeActivity";

    /**
     * Set by getMsgHistory: true when the message search returned nothing.
     */
    private boolean msgHistoryIsEmpty;

    /**
     * Recomputed after each accepted keyword page from the accumulated list, not from the latest
     * page alone.
     */
    private boolean contactIsEmpty;

    /**
     * Page index sent to byKeyWords. It is reset to 0 on new text or refresh, incremented by
     * load-more, and stepped back when a page request fails.
     */
    private int idx;

    /**
     * Read from the "edit_text_type" extra in onCreate. Value 1 switches to digits-only input and
     * turns off keyword search and the loading animation; any other value keeps full search.
     */
    private int EDIT_TEXT_TYPE;//permit number(1),all content(0)

    /**
     * Message codes handled by the handler below; they are sent only as empty messages.
     */
    private final int SHOW_LOADING = 100;

    private final int HIDE_LOADING = 101;

    /**
     * Holds 200 after a full page of 30 or more results arrives, and 100 otherwise or after a
     * reset.
     */
    private int RCV_TYPE = 100;

    /**
     * Accumulates contact results across pages for the current query. It is replaced with a new
     * list on each new query or refresh, so pages from the earlier query are not kept.
     */
    private List<MoblieBean> moblieBeanList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        setBaseTitleType(NOT_TITLE_LAYOUT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_all_type);
        if (getIntent() != null) {
            // A missing extra yields 0, the full-search mode.
            EDIT_TEXT_TYPE = getIntent().getIntExtra("edit_text_type", 0);
        }
        moblieBeanList = new ArrayList<>();
        // initViews must precede bindEvents, because bindEvents registers click listeners on the
        // adapters that initViews creates.
        initViews();
        bindEvents();
    }
    /**
     * Created during activity construction on the main thread, so its messages run on the UI
     * thread and may touch views directly.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case SHOW_LOADING:
                    // The animation is loaded again on each show, and HIDE_LOADING clears it, so
                    // repeated show/hide cycles restart it cleanly.
                    Animation animation = AnimationUtils.loadAnimation(SearchAllTypeActivity.this, R.anim.loading_progress_anim);
                    loadingIv.startAnimation(animation);
                    loadingLl.setVisibility(View.VISIBLE);
                    break;
                case HIDE_LOADING:
                    loadingLl.setVisibility(View.GONE);
                    loadingIv.clearAnimation();
                    break;
            }
        }
    };

    public void initViews() {
        adapter = new SearchMsgAdapter(this);
        msgRcv.setLayoutManager(new MyLinearLayoutManager(this));
        msgRcv.setAdapter(adapter);

        contactAdapter = new SearchContactAdapter(this);
        contactRcv.setLayoutManager(new LinearLayoutManager(this));
        contactRcv.setAdapter(contactAdapter);

        groupAdapter = new SearchGroupAdapter(this);
        groupRcv.setLayoutManager(new MyLinearLayoutManager(this));
        groupRcv.setAdapter(groupAdapter);
    }

    /**
     * Wires every listener. In numeric mode it also restricts the keyboard to digits before the
     * text watcher is attached.
     */
    public void bindEvents() {
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        if (EDIT_TEXT_TYPE == 1) {
            searchEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text made only of spaces counts as empty and takes the clear-all branch below.
                if (TextUtil.isNotEmpty(editable.toString().trim())) {
                    if (EDIT_TEXT_TYPE != 1) {
                        /**
                         * 延迟一秒显示加载动画
                         */
                        handler.removeMessages(SHOW_LOADING);
                        handler.sendEmptyMessageDelayed(SHOW_LOADING,1000);
                    }
                    clearIv.setVisibility(View.VISIBLE);
                    // isNumber is checked on the untrimmed text, while emptiness above is checked
                    // on the trimmed text.
                    if (TextUtil.isNumber(editable.toString())) {
                        searchPhoneRl.setVisibility(View.VISIBLE);
                        phoneTv.setText(editable.toString());
                    } else {
                        searchPhoneRl.setVisibility(View.GONE);
                    }

                    // The new query starts again from page 0 with an empty result list. Any reply
                    // for an older query is later discarded by the word check in getTeamAndFriend.
                    contactAdapter.setQuery(editable.toString());
                    idx = 0;
                    moblieBeanList = new ArrayList<>();
                    if (EDIT_TEXT_TYPE != 1) {
                        getTeamAndFriend(editable.toString());
                    }
                } else {
                    // Cancels a delayed show still waiting and hides a loading view already on
                    // screen, so clearing the field never leaves the animation running.
                    handler.removeMessages(SHOW_LOADING);
                    handler.sendEmptyMessage(HIDE_LOADING);
                    clearIv.setVisibility(View.GONE);
                    nullTv.setVisibility(View.GONE);
                    msgLl.setVisibility(View.GONE);
                    contactLl.setVisibility(View.GONE);
                    groupLl.setVisibility(View.GONE);
                    searchPhoneRl.setVisibility(View.GONE);
                }
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the adapter's current data. Only records with a count above 1
                // open the per-session message search, using the text as typed.
                MsgIndexRecord msgIndexRecord = adapter.getDatas().get(position);
                IMMessage message = msgIndexRecord.getMessage();
                if (msgIndexRecord.getCount() > 1) {
                    SearchMsgWithSbActivity.startActivity(SearchAllTypeActivity.this, searchEt.getText().toString(), message.getSessionId(), message.getSessionType());
                }

            }
        });

        contactAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MoblieBean moblieBean = contactAdapter.getDatas().get(position);
                // Converts the result's userId to an IM account through IMManager and opens the
                // chat with it, passing 1.
                MessageChatActivity.startActivity(SearchAllTypeActivity.this, IMManager.getNimAccount(moblieBean.getUserId()), 1);
            }
        });

        groupAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });

        moreMsgRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchMsgHistoryActivity.startActivity(SearchAllTypeActivity.this, searchEt.getText().toString());
            }
        });

        moreContactRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the full list view for type 2 with the current text; the group row below
                // uses type 3.
                SearchContactActivity.startActivity(SearchAllTypeActivity.this, 2, searchEt.getText().toString());
            }
        });

        moreGroupRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchContactActivity.startActivity(SearchAllTypeActivity.this, 3, searchEt.getText().toString());
            }
        });

        searchPhoneRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row hides the keyboard before searching, while the phone text view below
                // searches without hiding it.
                SoftInputUtil.hideSoftInput(SearchAllTypeActivity.this, searchEt);
                searchSomebody(searchEt.getText().toString());
            }
        });

        phoneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchSomebody(searchEt.getText().toString());
            }
        });

        clearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEt.setText("");
            }
        });

        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    SoftInputUtil.hideSoftInput(SearchAllTypeActivity.this, v);
                }
                // Returning false lets the editor's default handling continue after the keyboard
                // is hidden.
                return false;
            }
        });

        contactRcv.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads from page 0 with the trimmed text. It sets RCV_TYPE
                // back to 100 to match, since no full page has arrived yet for the reload.
                idx = 0;
                RCV_TYPE = 100;
                moblieBeanList = new ArrayList<>();
                getTeamAndFriend(searchEt.getText().toString().trim());
            }
        });
    }

    /**
     * Sends the raw field text as a mobile number. On success with at least one match, it opens
     * the first match's detail page with its userId under "id". An empty or null result list shows
     * the not-found dialog. Failures and exceptions produce no visible reaction.
     */
    private void searchSomebody(String mobile) {
        SearchImpl.searchByMobile(mobile, new YRequestCallback<ResultKeyWord>() {
            @Override
            public void onSuccess(ResultKeyWord resultUserMessage) {
                List<MoblieBean> moblieBeanList = resultUserMessage.getData();
                if (moblieBeanList != null && moblieBeanList.size() > 0) {
                    Intent intent = new Intent(SearchAllTypeActivity.this, PersonalDetailActivity.class);
                    intent.putExtra("id", moblieBeanList.get(0).getUserId());
                    startActivity(intent);
                    return;
                }
                showPop("无法找到该用户，请检查你填写的号码是否正确");
            }

            @Override
            public void onFailed(int i, String s) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, once per gesture. The event is always passed on to super,
        // so hiding the keyboard never swallows the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            SoftInputUtil.hideKeyboard(ev, searchEt, this);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Searches message history across all sessions for the trimmed word. A non-empty result fills
     * the message section and shows it; an empty or null result, a failure or an exception hides
     * the section, and the failure paths also empty the adapter.
     */
    private void getMsgHistory(String word) {
        IMManager.getInstance().searchAllSession(word.trim(), 4, new RequestCallback<List<MsgIndexRecord>>() {
            @Override
            public void onSuccess(List<MsgIndexRecord> param) {
                if (param != null && param.size() > 0) {
                    moreMsgRl.setVisibility(View.VISIBLE);
                    moreMsgRl.setVisibility(View.GONE);
                    adapter.setDatas(param);
                    msgLl.setVisibility(View.VISIBLE);
                    msgHistoryIsEmpty = false;
                } else {
                    Log.e(TAG, "聊天记录为空");
                    msgHistoryIsEmpty = true;
                    msgLl.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(int code) {
                Toast.makeText(SearchAllTypeActivity.this, IMManager.getMsgByCode(code), Toast.LENGTH_SHORT).show();
                adapter.setDatas(new ArrayList<MsgIndexRecord>());
                msgLl.setVisibility(View.GONE);
            }

            @Override
            public void onException(Throwable exception) {
                exception.printStackTrace();
                adapter.setDatas(new ArrayList<MsgIndexRecord>());
                msgLl.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Requests page idx of keyword matches and appends accepted results to moblieBeanList. When a
     * page is full, load-more calls this method again with the same word, so one query's pages
     * always chain on a single word.
     */
    private void getTeamAndFriend(final String word) {
        // Captures the page requested now, so the failure handlers can tell whether idx has moved
        // on since this call.
        final int page = idx;
        SearchImpl.byKeyWords(word, idx, new YRequestCallback<ResultKeyWord>() {
            @Override
            public void onSuccess(ResultKeyWord t) {
                // Every reply, accepted or not, stops the loading animation and both spinners so
                // none stays on after a stale response.
                handler.removeMessages(SHOW_LOADING);
                handler.sendEmptyMessage(HIDE_LOADING);
                contactRcv.setRefreshing(false);
                contactRcv.setLoadingMore(false);

                List<MoblieBean> list = t.getData();
                String current = searchEt.getText().toString();
                // Drops replies whose word no longer matches the field, so an answer for an
                // earlier keystroke cannot overwrite newer results. The trimmed comparison accepts
                // refresh requests, which send the trimmed text.
                if (list != null && (word.equals(current) || word.equals(current.trim()))) {

                    if (list.size() > 0) {
                        contactLl.setVisibility(View.VISIBLE);
                        moreContactRl.setVisibility(View.GONE);
                        moblieBeanList.addAll(list);
                        contactAdapter.setDatas(moblieBeanList);
                        contactRcv.setVisibility(View.VISIBLE);
                        Log.e(TAG, "onSuccess: =》 "+ moblieBeanList.size());
                        // A page of 30 or more is taken as possibly not the last. For example, if
                        // page 0 returns 30 items, reaching the end sets idx to 1 and requests
                        // page 1. If that page returns 12 items, the list reaches 42 and the
                        // load-more listener is removed.
                        if (list.size() >= 30) {
                            RCV_TYPE = 200;
                            contactRcv.setupMoreListener(new OnMoreListener() {
                                @Override
                                public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                                    // Mutates the shared idx instead of computing page + 1, so a
                                    // refresh or new text that resets idx also resets where the
                                    // next load-more starts.
                                    idx++;
                                    getTeamAndFriend(word);
                                }
                            }, 1);
                        } else {
                            RCV_TYPE = 100;
                            contactRcv.removeMoreListener();
                        }
                    } else {
                        RCV_TYPE = 100;
                        contactRcv.removeMoreListener();
                        contactLl.setVisibility(View.GONE);
                    }

                    if (moblieBeanList.size()>0){
                        contactIsEmpty = false;
                    }else {
                        contactIsEmpty = true;
                    }

                    // The not-found text appears only when the whole accumulated list is empty and
                    // the field holds non-numeric text, since numeric text already shows the phone
                    // row.
                    if (contactIsEmpty && TextUtil.isNotEmpty(searchEt.getText().toString()) && !TextUtil.isNumber(searchEt.getText().toString())) {
                        SpannableString spannableString = new SpannableString("没有找到\"" + searchEt.getText().toString() + "\"相关结果");
                        // The span colours the query inside the message. For query "ab" it starts
                        // at index 5, after the four leading characters and the quote, and ends at
                        // 7; INCLUSIVE_EXCLUSIVE covers exactly the query's characters.
                        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(SearchAllTypeActivity.this, R.color.color_991200)), spannableString.toString().indexOf(searchEt.getText().toString())
                                , spannableString.toString().indexOf(searchEt.getText().toString()) + searchEt.getText().toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        nullTv.setText(spannableString);
                        nullTv.setVisibility(View.VISIBLE);
                    } else {
                        nullTv.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailed(int i, String s) {
                // Rolls idx back only if no newer request has moved it and the failed page was not
                // page 0. For example, if page 2 fails while idx is still 2, idx becomes 1, and
                // the next load-more retries page 2.
                if (idx == page && page > 0) idx = page - 1;
                handler.removeMessages(SHOW_LOADING);
                handler.sendEmptyMessage(HIDE_LOADING);
                contactRcv.setRefreshing(false);
                contactRcv.setLoadingMore(false);
            }

            @Override
            public void onException(Throwable throwable) {
                if (idx == page && page > 0) idx = page - 1;
                handler.removeMessages(SHOW_LOADING);
                handler.sendEmptyMessage(HIDE_LOADING);
                contactRcv.setRefreshing(false);
                contactRcv.setLoadingMore(false);
            }
        });
    }

    private ElroLorPopupWinow elroLorPopupWinow = null;

    /**
     * Shows a single-button dialog with a fixed title and button label; its close listener takes
     * no action whichever way it is closed.
     */
    private void showPop(String message) {
        CommomDialog dialog = new CommomDialog(this, message, new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {

            }
        }).hideNegative(true).setTitle("该用户不存在").setPositiveButton("知道了");
        dialog.show();
    }

    /**
     * ediType becomes the "edit_text_type" extra read in onCreate; passing 1 opens the screen in
     * numeric mode.
     */
    public static void startActivity(Context context, int ediType) {
        Intent intent = new Intent(context, SearchAllTypeActivity.class);
        intent.putExtra("edit_text_type", ediType);
        context.startActivity(intent);
    }
}
