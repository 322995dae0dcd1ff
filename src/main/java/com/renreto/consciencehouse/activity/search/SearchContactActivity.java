/*
 * A search screen for either contacts or groups, chosen by the int type extra (2 or 3) and
 * prefilled from the query extra. onCreate sets the layout. initViews then picks the adapter, hint
 * and heading, and bindEvents wires the back, cancel, clear, refresh and keyboard actions. Each
 * text change updates whichever adapter exists, then either passes non-blank text to getData or
 * hides both result views. Only pull-to-refresh resets the page and refreshType fields.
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

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.activity.search.adapter.SearchContactAdapter;
import com.renreto.consciencehouse.activity.search.adapter.SearchGroupAdapter;
import com.elrolor.yunshllibrary.manager.MActivityManager;
import com.elrolor.yunshllibrary.recyclerview.OnItemClickListener;
import com.elrolor.yunshllibrary.utils.SoftInputUtil;
import com.elrolor.yunshllibrary.utils.TextUtil;

import org.xutils.view.annotation.ViewInject;

public class SearchContactActivity extends BaseActivity {

    private String TAG = SearchContactActivity.class.getSimpleName();

    @ViewInject(R.id.search_contact_and_team_back_iv)
    private ImageView backIv;
    @ViewInject(R.id.search_contact_and_team_et)
    private EditText searchEt;
    @ViewInject(R.id.search_contact_and_team_clear_iv)
    private ImageView clearIv;
    @ViewInject(R.id.search_contact_and_team_cancel_tv)
    private TextView cancelTv;

    @ViewInject(R.id.search_contact_and_team_srcv)
    private SuperRecyclerView superRecyclerView;
    @ViewInject(R.id.search_contact_null_tv)
    private TextView nullTv;
    @ViewInject(R.id.search_contact_and_team_content_ll)
    private LinearLayout contentLl;
    @ViewInject(R.id.search_contact_and_team_name_tv)
    private TextView nameTv;

    /**
     * Only 2 and 3 create an adapter; any other value, including the default 0, leaves the list
     * without one.
     */
    private int type;// 2  联系人 3 群组
    private String query;

    private int per = 20;
    private int page;
    private int refreshType;

    private SearchContactAdapter contactAdapter;
    private SearchGroupAdapter groupAdapter;




    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_contact_and_team);

        // initViews must run before bindEvents: its setText happens while no TextWatcher is
        // attached, so the first search is started explicitly inside initViews.
        initViews();

        bindEvents();
    }

    public void initViews() {

        if (getIntent() != null) {
            // A missing extra gives 0, which matches neither branch below.
            type = getIntent().getIntExtra("type", 0);

            query = getIntent().getStringExtra("query");

            searchEt.setText(query);
            // Puts the cursor at the end of the text; the query extra must be non-null here or
            // length() throws.
            searchEt.setSelection(query.length());
            searchEt.requestFocus();

            // Called before any adapter is created below.
            getData(query);
        }

        superRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Picks the adapter, the search hint and the heading text together, so the list and labels
        // always refer to the same kind of result.
        if (type == 2) {
            contactAdapter = new SearchContactAdapter(this);
            superRecyclerView.setAdapter(contactAdapter);

            searchEt.setHint("查找联系人");
            nameTv.setText("联系人");
        } else if (type == 3) {
            groupAdapter = new SearchGroupAdapter(this);
            superRecyclerView.setAdapter(groupAdapter);

            searchEt.setHint("查找群聊");
            nameTv.setText("群组");
        }

        if (contactAdapter != null) {
            // The adapter starts with the same text the field was filled with.
            contactAdapter.setQuery(searchEt.getText().toString());
            contactAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                }
            });
        }

        if (groupAdapter != null) {
            groupAdapter.setQuery(searchEt.getText().toString());
            groupAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                }
            });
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

                // Both adapters get every edit, blank ones included, so their query follows the
                // field.
                if (contactAdapter != null) {
                    contactAdapter.setQuery(s.toString());
                }
                if (groupAdapter != null) {
                    groupAdapter.setQuery(s.toString());
                }

                // The text is trimmed only for the blank check; getData receives it untrimmed.
                if (TextUtil.isNotEmpty(s.toString().trim())) {
                    getData(s.toString());

                } else {

                    // Blank text hides both the empty-state label and the results block.
                    nullTv.setVisibility(View.GONE);
                    contentLl.setVisibility(View.GONE);

                }
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes SearchAllTypeActivity through the activity manager before finishing, so
                // cancel leaves both screens, unlike back.
                MActivityManager.getInstance().delACT(SearchAllTypeActivity.class);
                finish();
            }
        });

        clearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting empty text goes through afterTextChanged, which hides the result views.
                searchEt.setText("");
            }
        });

        superRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Refresh restarts from page 0 and records refreshType 100 before querying with
                // the current text.
                page = 0;
                refreshType = 100;

                getData(searchEt.getText().toString());

            }
        });

        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The search key only hides the keyboard, because a search already follows each
                // text change.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    SoftInputUtil.hideSoftInput(SearchContactActivity.this, v);
                }

                // Returning false leaves the event to the editor's default handling.
                return false;
            }
        });

    }


    private void getData(String query) {

    }


    /**
     * Callers pass type 2 or 3 and a non-null query, which initViews requires.
     */
    public static void startActivity(Context context, int type, String query) {

        Intent intent = new Intent(context, SearchContactActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("query", query);
        context.startActivity(intent);
    }
}
