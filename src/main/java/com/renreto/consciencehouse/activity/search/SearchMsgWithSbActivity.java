/*
 * Searches the chat history of one conversation (a person or a group) for a keyword and shows the
 * matching messages as a paged, refreshable list. startActivity puts the query, session id and
 * session type into the intent and also sets the static session type. initViews reads them and
 * runs the first search, initData sets the title and hint, and bindEvents wires editing, refresh
 * and load-more. Every search calls IMManager.searchSessionPage with the shared page and per
 * fields. The type flag tells the callback whether to replace or extend msgIndexRecordList, and
 * load-more stays attached only while pages come back full.
 */
package com.renreto.consciencehouse.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.netease.nimlib.sdk.team.model.Team;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.activity.search.adapter.SearchMsgWithSbAdapter;
import com.renreto.consciencehouse.manager.IMManager;
import com.elrolor.yunshllibrary.manager.MActivityManager;
import com.elrolor.yunshllibrary.recyclerview.OnItemClickListener;
import com.elrolor.yunshllibrary.utils.SoftInputUtil;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * Description:查找某人的聊天记录界面
 */

public class SearchMsgWithSbActivity extends BaseActivity {
    private String TAG = SearchMsgWithSbActivity.class.getSimpleName();
    @ViewInject(R.id.search_msg_with_sb_back_iv)
    private ImageView backIv;
    @ViewInject(R.id.search_msg_with_sb_et)
    private EditText searchEt;
    @ViewInject(R.id.search_msg_with_sb_cancel_tv)
    private TextView cancelTv;
    @ViewInject(R.id.search_msg_with_sb_clear_iv)
    private ImageView clearIv;
    @ViewInject(R.id.search_msg_with_sb_null_tv)
    private TextView nullTv;
    @ViewInject(R.id.search_msg_with_sb_content_ll)
    private LinearLayout contentLl;
    @ViewInject(R.id.search_msg_with_sb_name_tv)
    private TextView nameTv;
    @ViewInject(R.id.search_msg_with_sb_srcv)
    private SuperRecyclerView superRecyclerView;
    private String query;
    private String sessionID;//person:用户的id team:群聊的id
    /**
     * Static, and also carried in the intent so a restored screen can set it again. startActivity
     * sets it before launching, and initData and every search read it from here.
     */
    private static SessionTypeEnum sessionTypeEnum;//会话类型,p2p:个人点对点;team:群聊
    /**
     * page is the zero-based page index sent to the search and per is the page size. type is 100
     * when the next result should replace the list and 200 when it should be appended.
     */
    private int page, per = 20, type;
    /**
     * Results gathered so far and handed to the adapter; a replace search swaps in the returned
     * list itself.
     */
    private List<MsgIndexRecord> msgIndexRecordList;
    private SearchMsgWithSbAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_msg_with_sb);
        // initViews must run first because it reads the session id and type from the intent, which
        // initData needs. bindEvents runs last, so the text set during setup fires no watcher.
        initViews();
        initData();
        bindEvents();
    }

    public void initViews() {
        adapter = new SearchMsgWithSbAdapter(this);
        superRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        superRecyclerView.setAdapter(adapter);
        if (getIntent() != null) {
            query = getIntent().getStringExtra("query");
            sessionID = getIntent().getStringExtra("session_id");
            SessionTypeEnum intentSessionType = (SessionTypeEnum) getIntent().getSerializableExtra("session_type");
            if (intentSessionType != null) {
                sessionTypeEnum = intentSessionType;
            }
            getHistoryMsgWithSb(query);
            // The text watcher is not attached yet, so filling the box here does not start a
            // second search.
            searchEt.setText(query);
            searchEt.setSelection(query.length());
            clearIv.setVisibility(View.VISIBLE);
        }
        // Set after the first search call, so only callbacks that arrive later see the replace
        // mode and the empty list.
        type = 100;
        msgIndexRecordList = new ArrayList<>();
    }

    public void bindEvents() {
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-blank edit restarts at page 0 in replace mode, so results for the old
                // text are dropped. The untrimmed text is what gets searched. Blank text only
                // hides the results and the clear button.
                if (TextUtil.isNotEmpty(s.toString().trim())) {
                    clearIv.setVisibility(View.VISIBLE);
                    type = 100;
                    page = 0;
                    getHistoryMsgWithSb(s.toString());
                } else {
                    contentLl.setVisibility(View.GONE);
                    clearIv.setVisibility(View.GONE);
                }
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks MActivityManager to remove the two search screens named here before closing
                // this one.
                MActivityManager.getInstance().delACT(SearchAllTypeActivity.class);
                MActivityManager.getInstance().delACT(SearchMsgHistoryActivity.class);
                finish();
            }
        });
        clearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text goes through afterTextChanged's blank branch, which hides the results
                // without searching.
                searchEt.setText("");
            }
        });
        superRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from page 0 with whatever is in the box now.
                type = 100;
                page = 0;
                getHistoryMsgWithSb(searchEt.getText().toString());
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override public void onItemClick(View itemView, int position) {
                MsgIndexRecord recent = adapter.getDatas().get(position);
            }
        });
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard, because searching already happens on
                // each edit. Returning false keeps the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    SoftInputUtil.hideSoftInput(SearchMsgWithSbActivity.this, v);
                }
                return false;
            }
        });
    }

    public void initData() {
        // For P2P the display name is read directly. For Team the name comes from an async team
        // query, and on failure the title and hint stay as they were.
        if (sessionTypeEnum == SessionTypeEnum.P2P) {
            nameTv.setText("\"" + IMManager.showName(sessionID) + "\"" + "的记录");
            searchEt.setHint("查找与" + "\"" + IMManager.showName(sessionID) + "\"" + "的记录");
        } else if (sessionTypeEnum == SessionTypeEnum.Team) {
            IMManager.getInstance().queryTeam(sessionID, new RequestCallback<Team>() {
                @Override
                public void onSuccess(Team team) {
                    searchEt.setHint("查找与" + "\"" + team.getName() + "\"" + "的记录");
                    nameTv.setText("\"" + team.getName() + "\"" + "的记录");
                    nameTv.setText(team.getName() + "的记录");
                }

                @Override
                public void onFailed(int code) {

                }

                @Override
                public void onException(Throwable exception) {

                }
            });
        }
    }

    /**
     * Runs one page of the search using the current page, per and sessionTypeEnum. For example,
     * page 0 returns 20 records, which fills the list and attaches load-more. Scrolling then sets
     * page 1 and type 200, and a reply of 7 records makes the list 27 long and removes load-more.
     */
    private void getHistoryMsgWithSb(String query) {
        IMManager.getInstance().searchSessionPage(query, sessionTypeEnum, sessionID, page, per, new RequestCallback<List<MsgIndexRecord>>() {
            @Override
            public void onSuccess(List<MsgIndexRecord> msgIndexRecords) {
                if (type == 100) {
                    msgIndexRecordList = msgIndexRecords;
                } else {
                    msgIndexRecordList.addAll(msgIndexRecords);
                }
                // A page shorter than the literal 20 counts as the last one, which holds only
                // while per is 20. Load-more is then removed and the mode goes back to replace.
                if (msgIndexRecords != null && msgIndexRecords.size() < 20) {
                    superRecyclerView.removeMoreListener();
                    type = 100;
                } else {
                    superRecyclerView.setupMoreListener(new OnMoreListener() {
                        @Override
                        public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                            // Moves to the next page before asking, and append mode makes
                            // onSuccess add to the list rather than replace it.
                            page++;
                            type = 200;
                            getHistoryMsgWithSb(searchEt.getText().toString());
                        }
                    }, 2);
                }
                if (msgIndexRecords != null) {
                    // A non-empty page reveals the results block; an empty result list shows the
                    // no-result message instead.
                    if (msgIndexRecords.size() != 0) {
                        nullTv.setVisibility(View.GONE);
                        contentLl.setVisibility(View.VISIBLE);
                    } else if (msgIndexRecordList.isEmpty()) {
                        nullTv.setVisibility(View.VISIBLE);
                        contentLl.setVisibility(View.GONE);
                    }
                    adapter.setDatas(msgIndexRecordList);
                }
            }

            @Override
            public void onFailed(int code) {
                // Undoes the page increment from onMoreAsked so the next load-more asks for the
                // same page again. A failed replace search leaves page at 0.
                if (type == 200) {
                    page--;
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (type == 200) {
                    page--;
                }
            }
        });
    }

    /**
     * The extra keys must match the ones initViews reads.
     */
    public static void startActivity(Context context, String query, String sessionID, SessionTypeEnum sessionTypeEnum) {
        Intent intent = new Intent(context, SearchMsgWithSbActivity.class);
        intent.putExtra("query", query);
        intent.putExtra("session_id", sessionID);
        intent.putExtra("session_type", sessionTypeEnum);
        SearchMsgWithSbActivity.sessionTypeEnum = sessionTypeEnum;
        context.startActivity(intent);
    }

}
