/*
 * Shows the introduction of a live item from a ContentDetailsBean passed in through the fragment
 * arguments. getInstance stores the bean, onCreate reads it back, onCreateView inflates the layout
 * and looks up the views, and onViewCreated fills them through initView. That order matters:
 * initView needs both the bean and the views. Author names are joined into one line, the first
 * author's position becomes a tag, and non-empty HTML content is rendered in a WebView. Lifecycle
 * and visibility callbacks are forwarded to the GrowingIO VdsAgent.
 */
package com.renreto.consciencehouse.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.bean.AvatarBean;
import com.renreto.consciencehouse.bean.contentdetails.ContentDetailsBean;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.io.Serializable;
import java.util.List;

@Instrumented
public class LiveIntroduceFragment extends Fragment {

    /**
     * Argument key shared by getInstance when writing and onCreate when reading the bean.
     */
    private static final String EXTRA_CONTENT_DETAILS = "contentDetailsBean";

    private ContentDetailsBean mContentDetailsBean;
    private TextView mMediaTitleTx;
    private TextView mMediaAtTx;
    private TextView mMediaAtTag;
    private TextView mMediaContentTx;
    private WebView mMediaWebview;
    private TextView mViewNumber;

    /**
     * Builds the fragment with the bean in its arguments, so onCreate can read it back.
     */
    public static LiveIntroduceFragment getInstance(ContentDetailsBean bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_CONTENT_DETAILS, bean);
        LiveIntroduceFragment fragment = new LiveIntroduceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instanceof check leaves mContentDetailsBean null when the stored value is absent or
        // another type; initView then fills nothing.
        Serializable serializable = getArguments().getSerializable(EXTRA_CONTENT_DETAILS);
        if (serializable instanceof ContentDetailsBean) {
            mContentDetailsBean = (ContentDetailsBean) serializable;
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are looked up here because initView runs from onViewCreated, after this method
        // returns.
        View view = inflater.inflate(R.layout.fragment_live_introduce, container, false);
        mMediaTitleTx = (TextView) view.findViewById(R.id.media_title_tx);
        mMediaAtTx = (TextView) view.findViewById(R.id.media_at_tx);
        mMediaAtTag = (TextView) view.findViewById(R.id.media_at_tag);
        mMediaWebview = (WebView) view.findViewById(R.id.media_webview);
        mMediaContentTx = (TextView) view.findViewById(R.id.media_tx);
        mViewNumber = (TextView) view.findViewById(R.id.tv_view_number);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        // Without a bean every view keeps its layout defaults.
        if (mContentDetailsBean == null) {
            return;
        }

        mMediaTitleTx.setText(mContentDetailsBean.getTitle());
        mMediaAtTx.setText(formatAuthor(mContentDetailsBean.getAuthorInfos()));
        // The count is followed by a fixed suffix, for example 120 views becomes "120人观看".
        mViewNumber.setText((mContentDetailsBean.getViews() + "人观看"));

        // The tag shows only the first author's position and is hidden when the author list is
        // null or empty.
        if (mContentDetailsBean.getAuthorInfos() != null && mContentDetailsBean.getAuthorInfos().size() > 0) {
            mMediaAtTag.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mMediaAtTag, View.VISIBLE);
            mMediaAtTag.setText(mContentDetailsBean.getAuthorInfos().get(0).getPosition());
        } else {
            mMediaAtTag.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mMediaAtTag, View.GONE);
        }
        // With non-empty content the HTML goes to the WebView with null base and history URLs, and
        // the text view is hidden though still set to the description; with empty content no
        // visibility is changed.
        if (TextUtil.isNotEmpty(mContentDetailsBean.getContent())) {
            mMediaWebview.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mMediaWebview, View.VISIBLE);
            String content = mContentDetailsBean.getContent();
            mMediaWebview.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
            VdsAgent.loadDataWithBaseURL(mMediaWebview, null, content, "text/html", "UTF-8", null);
            mMediaContentTx.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mMediaContentTx, View.GONE);
            mMediaContentTx.setText(mContentDetailsBean.getDescribe());
        }
    }

    /**
     * Joins author names with "、": one author gives just the name, and ["A","B","C"] gives
     * "A、B、C", with no separator after the last.
     */
    private String formatAuthor(List<AvatarBean> authors) {
        if (authors == null) {
            return null;
        }

        // An empty list takes the else branch, the loop never runs, and an empty string is
        // returned rather than null.
        if (authors.size() == 1) {
            return authors.get(0).getName();
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < authors.size(); i++) {
                AvatarBean beans = authors.get(i);
                if (i == authors.size() - 1) {
                    stringBuilder.append(beans.getName());
                } else {
                    stringBuilder.append(beans.getName());
                    stringBuilder.append("、");
                }
            }
            return stringBuilder.toString();
        }
    }

    /**
     * Returns the position only when there is exactly one author, otherwise null.
     */
    private String formatAuthorsPosition(List<AvatarBean> authors) {
        if (authors != null && authors.size() == 1) {
            return authors.get(0).getPosition();
        }

        return null;
    }

    /**
     * Each lifecycle override runs the superclass method first, then reports the same event to
     * VdsAgent.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
