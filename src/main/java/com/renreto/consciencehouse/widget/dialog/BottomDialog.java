/*
 * Shows a full-width dialog pinned to the bottom of the screen, with cancel and confirm buttons
 * and an optional message, title list or caller-supplied adapter. Callers chain the setters before
 * showing it, because onCreate reads those fields only once, when it builds the views. A title
 * list becomes one inflated row per entry, and tapping a row reports its index through
 * OnItemClickListnener. An adapter is shown in the RecyclerView instead, and it replaces any list
 * rows. Each button dismisses the dialog first and then calls OnClickListnener, and every show
 * vibrates the device briefly.
 */
package com.renreto.consciencehouse.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.bean.BottomDialogListBean;
import com.renreto.consciencehouse.widget.MaxHeightRecyclerView;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.ArrayList;

public class BottomDialog extends Dialog {

    private Context mContext;
    private TextView mDialogCancal;
    private TextView mDialogConfirm;
    private TextView mContent;
    private View mLine;
    private String mConfirmText;
    private String mContentText;
    private OnClickListnener mOnClickListnener;
    private OnItemClickListnener mOnItemClickListnener;
    private View mCancalLine;
    private ArrayList<BottomDialogListBean> mLists;
    private MaxHeightRecyclerView mRecyclerView;
    private LinearLayout mContentWrapper;
    /**
     * -1 highlights no row, because row indices start at 0.
     */
    private int mSelectIndex = -1;
    private BaseQuickAdapter mAdapter;

    public BottomDialog setConfirmText(String confirmText) {
        mConfirmText = confirmText;
        return this;
    }

    public BottomDialog setContentText(String content) {
        mContentText = content;
        return this;
    }

    /**
     * selectIndex is a zero-based position in lists; the matching row gets the global_c4 text
     * color, and -1 or an index past the end highlights nothing.
     */
    public BottomDialog setContentList(ArrayList<BottomDialogListBean> lists, int selectIndex) {
        mLists = lists;
        mSelectIndex = selectIndex;
        return this;
    }

    /**
     * An adapter set here wins over setContentList, because onCreate handles it after the list
     * rows and clears the content wrapper.
     */
    public BottomDialog setListAdapter(BaseQuickAdapter adapter) {
        mAdapter = adapter;
        return this;
    }

    public BottomDialog(Context context) {
        super(context, R.style.ShareDialog);
        mContext = context;
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.dialog_bottom);
        // The buttons must be looked up before setUpListener runs, since it attaches click
        // handlers to these two views.
        mDialogCancal = (TextView) findViewById(R.id.dialog_cancal);
        mDialogConfirm = (TextView) findViewById(R.id.dialog_confirm);
        mContent = (TextView) findViewById(R.id.dialog_content);
        mLine = findViewById(R.id.line);
        mCancalLine = findViewById(R.id.v_cancal_line);
        mRecyclerView = (MaxHeightRecyclerView) findViewById(R.id.list_view);
        mContentWrapper = (LinearLayout) findViewById(R.id.ll_dialog_bottom_content);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        setUpListener(mContext);


        // The window is sized after setContentView: full width, height wrapped to the content, and
        // bottom gravity, which together give the bottom-sheet placement.
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);

        // If the confirm text is null or empty, the button keeps the label from the layout.
        if (!TextUtil.isEmpty(mConfirmText)) {
            mDialogConfirm.setText(mConfirmText);
        }
        // The message and its divider line are made visible only when content text was supplied.
        if (!TextUtil.isEmpty(mContentText)) {
            mContent.setText(mContentText);
            mContent.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mContent, View.VISIBLE);
            mLine.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mLine, View.VISIBLE);
        }
        // An empty or null list skips row building, and the content wrapper stays as the layout
        // defines it.
        if (mLists != null && mLists.size() > 0) {
            initListContent();
        }
        // This runs after initListContent, so removeAllViews also discards any rows built there;
        // with both a list and an adapter set, only the RecyclerView shows.
        if (mAdapter != null) {
            mContentWrapper.removeAllViews();
            mCancalLine.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mCancalLine, View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mRecyclerView, View.VISIBLE);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.setAdapter(mAdapter);
        }

    }

    /**
     * Replaces the wrapper's children with one item_text row per bean, shows each bean's title,
     * and hides the cancel divider line.
     */
    private void initListContent() {
        mContentWrapper.removeAllViews();
        mCancalLine.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mCancalLine, View.GONE);

        for (int i = 0; i < mLists.size(); i++) {
            // The row is inflated against the wrapper so it gets the wrapper's layout params, but
            // with attach false, because addView below attaches it.
            View v = LayoutInflater.from(getContext()).inflate(R.layout.item_text, mContentWrapper, false);
            TextView textView = (TextView) v.findViewById(R.id.tv_text);
            ImageView ivIcon = (ImageView) v.findViewById(R.id.iv_select_icon);

            textView.setText(mLists.get(i).getTitle());

            // For example, with mSelectIndex 2 only the third row's text takes global_c4; the
            // other rows keep the layout color.
            if (mSelectIndex == i) {
                textView.setTextColor(getContext().getResources().getColor(R.color.global_c4));
            }

            // The loop variable is copied into a local the click handler can capture, so each row
            // reports its own index.
            int finalI = i;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // With no item listener set, a row tap neither reports anything nor dismisses
                    // the dialog.
                    if (mOnItemClickListnener != null) {
                        mOnItemClickListnener.onItemClick(finalI);
                        dismiss();
                    }
                }
            });
            mContentWrapper.addView(v);
        }


    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        VdsAgent.showDialog(this);
        // Every call to show vibrates for 50 ms, including when the same dialog is shown again.
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(50);
    }

    private void setUpListener(final Context context) {
        mDialogCancal.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The dialog is dismissed before the callback runs, so the callback sees it
                // already closing.
                dismiss();
                if (mOnClickListnener != null) {
                    mOnClickListnener.onCancal();
                }
            }
        });

        mDialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                dismiss();
                if (mOnClickListnener != null) {
                    mOnClickListnener.onConfirm();
                }
            }
        });
    }

    public BottomDialog setOnClickListnener(OnClickListnener listnener) {

        mOnClickListnener = listnener;
        return this;
    }

    public BottomDialog setOnItemClickListnener(OnItemClickListnener listnener) {

        mOnItemClickListnener = listnener;
        return this;
    }

    /**
     * Receives which of the two bottom buttons closed the dialog.
     */
    public interface OnClickListnener {

        void onConfirm();

        void onCancal();
    }

    /**
     * position is the zero-based index into the list passed to setContentList.
     */
    public interface OnItemClickListnener {

        void onItemClick(int position);
    }
}
