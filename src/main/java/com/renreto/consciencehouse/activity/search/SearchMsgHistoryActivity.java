/*
 * Searches message history across all sessions. Text typed in, or passed in the query extra, is
 * sent to IMManager.searchAllSession, and the returned MsgIndexRecord list fills a RecyclerView.
 * initViews creates the adapter before running any prefilled search, so the asynchronous callback
 * always has one to fill. bindEvents attaches the text watcher afterwards. Each edit toggles the
 * clear button and either searches again or hides the results, and tapping a record with more than
 * one match opens SearchMsgWithSbActivity for that session.
 */
package com.renreto.consciencehouse.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.activity.search.adapter.SearchMsgAdapter;
import com.renreto.consciencehouse.manager.IMManager;
import com.elrolor.yunshllibrary.manager.MActivityManager;
import com.elrolor.yunshllibrary.recyclerview.OnItemClickListener;
import com.elrolor.yunshllibrary.utils.SoftInputUtil;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class SearchMsgHistoryActivity extends BaseActivity {

    private String TAG = SearchMsgHistoryActivity.class.getSimpleName();

    @ViewInject(R.id.search_msg_back_iv)
    private ImageView backIv;
    @ViewInject(R.id.search_msg_et)
    private EditText searchEt;
    @ViewInject(R.id.search_msg_clear_iv)
    private ImageView clearIv;
    @ViewInject(R.id.search_msg_cancel_tv)
    private TextView cancelTv;

    @ViewInject(R.id.search_msg_rcv)
    private RecyclerView msgRcv;

    @ViewInject(R.id.search_msg_ll)
    private LinearLayout msgLl;

    @ViewInject(R.id.search_history_null_tv)
    private TextView nullTv;

    /**
     * Holds the last list delivered by a search; item click positions index into it.
     */
    private SearchMsgAdapter adapter;


    private String query;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_msg_history);

        // initViews runs first, so its setText fires no watcher and the search is started there
        // directly.
        initViews();

        bindEvents();

    }

    public void initViews() {

        adapter = new SearchMsgAdapter(this);

        msgRcv.setLayoutManager(new LinearLayoutManager(this));
        msgRcv.setAdapter(adapter);

        if (getIntent() != null) {

            query = getIntent().getStringExtra("query");

            // An empty or missing query leaves the field blank, the clear button untouched and no
            // search started.
            if (TextUtil.isNotEmpty(query)) {
                searchEt.setText(query);
                searchEt.setSelection(query.length());

                getMsgHistory(query);

                clearIv.setVisibility(View.VISIBLE);
            }

        }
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

                // The blank check uses trimmed text, but the untrimmed text is what gets searched.
                if (TextUtil.isNotEmpty(s.toString().trim())) {

                    clearIv.setVisibility(View.VISIBLE);
                    getMsgHistory(s.toString());

                } else {

                    // Blank text hides the clear button and the results block; the adapter keeps
                    // its old list until the next response.
                    clearIv.setVisibility(View.GONE);
                    msgLl.setVisibility(View.GONE);
                }
            }
        });


        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Also closes SearchAllTypeActivity through the activity manager, unlike back,
                // which finishes only this screen.
                MActivityManager.getInstance().delACT(SearchAllTypeActivity.class);
                finish();
            }
        });

        clearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empty text goes through afterTextChanged, which hides the clear button and the
                // results.
                searchEt.setText("");
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {


                // The position indexes the list last passed to setDatas.
                MsgIndexRecord msgIndexRecord = adapter.getDatas().get(position);

                IMMessage message = msgIndexRecord.getMessage();

                // Only records with more than one hit open the per-session search, with the
                // current field text and the message's session id and type; tapping a single-hit
                // record starts nothing here.
                if (msgIndexRecord.getCount() > 1) {

                    SearchMsgWithSbActivity.startActivity(SearchMsgHistoryActivity.this,
                            searchEt.getText().toString(),
                            message.getSessionId(), message.getSessionType());

                }

            }
        });

        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The search key only hides the keyboard, because searches already run on each
                    // edit.
                    SoftInputUtil.hideSoftInput(SearchMsgHistoryActivity.this, v);
                }

                // Returning false keeps the editor's default handling.
                return false;
            }
        });
    }

    private void getMsgHistory(String query) {

        // Each edit starts a new request, and each response replaces the whole adapter list.
        IMManager.getInstance().searchAllSession(query, 0, new RequestCallback<List<MsgIndexRecord>>() {
            @Override
            public void onSuccess(List<MsgIndexRecord> param) {

                // A null or empty result clears the list and shows nullTv; a failure or an
                // exception clears the list and hides the results.
                if (param != null && param.size() > 0) {

                    adapter.setDatas(param);

                    msgLl.setVisibility(View.VISIBLE);
                    nullTv.setVisibility(View.GONE);

                } else {

                    adapter.setDatas(new ArrayList<MsgIndexRecord>());

                    // msgLl stays visible here so the empty-state label inside the results area
                    // can show.
                    msgLl.setVisibility(View.VISIBLE);
                    nullTv.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailed(int code) {

                // The failure paths hide msgLl but leave nullTv's visibility as the last success
                // set it.
                adapter.setDatas(new ArrayList<MsgIndexRecord>());
                msgLl.setVisibility(View.GONE);
            }

            @Override
            public void onException(Throwable exception) {

                adapter.setDatas(new ArrayList<MsgIndexRecord>());
                msgLl.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A null or empty query opens the screen with no search started.
     */
    public static void startActivity(Context context, String query) {

        Intent intent = new Intent(context, SearchMsgHistoryActivity.class);
        intent.putExtra("query", query);
        context.startActivity(intent);
    }
}
