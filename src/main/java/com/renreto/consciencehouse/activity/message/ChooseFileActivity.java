/*
 * Lists files in a RecyclerView and returns the paths the user checks to the caller. onCreate
 * reads the single-or-multiple flag and then builds the title bar, the list, the background load
 * and the check listener, in that order. The check listener is the only writer of mChooseList. The
 * Done button reads that list to build the result Intent, with one path in single mode or all
 * paths in multiple mode.
 */
package com.renreto.consciencehouse.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.adapter.ChooseFileAdapter;
import com.renreto.consciencehouse.utils.FileUtils;
import com.renreto.consciencehouse.widget.WToast;

import java.util.ArrayList;
import java.util.List;

public class ChooseFileActivity extends BaseActivity {

    @Bind(R.id.list_view)
    RecyclerView mRecycler;
    TextView mRightBtn;

    // region 数据初始化
    List<FileUtils.FileEntity> mDatas;
    private ChooseFileAdapter mAdapter;
    public static final String IS_MULTIPLE_FILE = "is_multiple_file";
    public static final int CHOOSE_FILE_RESULT_CODE = 2000;

    private boolean isMultiple = false;
    // endregion

    // region 用来存放选择的结果
    public ArrayList<String> mChooseList = new ArrayList<>();
    // endregion

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.renreto.consciencehouse.R.layout.activity_new_friends);
        // The extra is optional; without it the field keeps its default of false, so the activity
        // runs in single-choice mode.
        isMultiple = getIntent().getBooleanExtra(IS_MULTIPLE_FILE, isMultiple);
        initTitle();
        initView();
        initData();
        initListener();
    }

    private void initTitle() {
        setTitle(com.renreto.consciencehouse.R.string.choose_file);
        setBackText(com.renreto.consciencehouse.R.string.cancel);
        mRightBtn = getRightBtn();
        mRightBtn.setSelected(true);
        setBackRightBtn("完成", new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Pressing Done with nothing checked only shows a toast and keeps the activity
                // open, so no result is sent.
                if (mChooseList.size() == 0) {
                    WToast.showText(HouseApplication.getContext(), "请选择文件");
                    return;
                }
                Intent data = new Intent();
                // The caller must read the key that matches the mode it asked for: "files" (a
                // list) in multiple mode, "file" (one path) otherwise.
                if (isMultiple) {
                    data.putStringArrayListExtra("files", mChooseList);
                } else {
                    data.putExtra("file", mChooseList.get(0));
                }
                // The result code is the custom 2000, not RESULT_OK, so the caller has to compare
                // against CHOOSE_FILE_RESULT_CODE.
                setResult(CHOOSE_FILE_RESULT_CODE, data);
                finish();
            }
        });
    }

    private void initView() {
        // The screen is switched to state 0 before loading starts; the load callback switches it
        // to state 2.
        setDataErrorLayout(0);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        // mDatas is still unassigned here; the real list reaches the adapter later through
        // setNewData in initData.
        mAdapter = new ChooseFileAdapter(com.renreto.consciencehouse.R.layout.item_file_checkbox, this, mDatas);
        mRecycler.setAdapter(mAdapter);
    }

    private void initData() {
        // The file scan runs off the UI thread, and only the adapter update is posted back with
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mDatas = FileUtils.getFilesByType(ChooseFileActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setDataErrorLayout(2);
                        // An empty scan shows the adapter's empty view instead of handing it an
                        // empty list.
                        if (mDatas.size() == 0) {
                            mAdapter.setEmptyView(getEmptyView());
                        } else {
                            mAdapter.setNewData(mDatas);
                        }
                    }
                });
            }
        }).start();
    }

    private void initListener() {
        mAdapter.setOnCheckedChangeListener(new ChooseFileAdapter.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FileUtils.FileEntity bean, boolean isChecked) {
                if (isChecked) {
                    // In single mode the list is cleared before adding, so a new check replaces
                    // the old one: checking A and then B leaves [B].
                    if (!isMultiple) { // clear chooseList
                        mChooseList.clear();
                    }
                    // The indexOf guard keeps a path from being stored twice if the same item
                    // reports checked again.
                    if (mChooseList.indexOf(bean.getPath()) == -1) {
                        mChooseList.add(bean.getPath());
                    }

                } else {
                    if (mChooseList.indexOf(bean.getPath()) != -1) {
                        mChooseList.remove(bean.getPath());
                    }
                }

                // The Done button's selected state is true while nothing is chosen and false
                // otherwise. In multiple mode the label shows the count, for example "完成(3)" for
                // three paths.
                if (mChooseList.size() > 0) {
                    mRightBtn.setSelected(false);
                    setRightBtnText(isMultiple ? "完成(" + mChooseList.size() + ")" : "完成");
                } else {
                    mRightBtn.setSelected(true);
                    setRightBtnText("完成");
                }
            }
        });
    }
}
