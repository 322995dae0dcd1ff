/*
 * Binds the views of ContentDetailsActivity for Butter Knife. bind looks up each view by its
 * resource id under source and assigns it to the matching field of target, casting it to the
 * field's type. unbind nulls the same fields so the activity's views can be released. The list of
 * ids here must agree with the @Bind annotations in ContentDetailsActivity; a field added there
 * without a matching pair of lines here stays null.
 */
package com.renreto.consciencehouse.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;

/**
 * The type parameter lets the same binder serve ContentDetailsActivity and any subclass of it,
 * since only the inherited fields are touched.
 */
public class ContentDetailsActivity$$ViewBinder<T extends ContentDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.media_type_view, "field 'mMediaView'");
    // castView converts the found View to the declared field type and reports the field
    // description if the types do not match, for example a layout element that is not a
    // LinearLayout.
    target.mMediaView = finder.castView(view, R.id.media_type_view, "field 'mMediaView'");
    view = finder.findRequiredView(source, R.id.live_content_tab, "field 'mContentTab'");
    target.mContentTab = finder.castView(view, R.id.live_content_tab, "field 'mContentTab'");
    view = finder.findRequiredView(source, R.id.live_content_pager, "field 'mContentPager'");
    target.mContentPager = finder.castView(view, R.id.live_content_pager, "field 'mContentPager'");
    view = finder.findRequiredView(source, R.id.text_contect_view, "field 'mContectView'");
    target.mContectView = finder.castView(view, R.id.text_contect_view, "field 'mContectView'");
    view = finder.findRequiredView(source, R.id.view_live_card, "field 'mLiveCardContainer'");
    target.mLiveCardContainer = finder.castView(view, R.id.view_live_card, "field 'mLiveCardContainer'");
    view = finder.findRequiredView(source, R.id.view_live_introduce, "field 'mLiveIntroduceContainer'");
    target.mLiveIntroduceContainer = finder.castView(view, R.id.view_live_introduce, "field 'mLiveIntroduceContainer'");
    view = finder.findRequiredView(source, R.id.media_title_tx, "field 'mMediaTitleTx'");
    target.mMediaTitleTx = finder.castView(view, R.id.media_title_tx, "field 'mMediaTitleTx'");
    view = finder.findRequiredView(source, R.id.media_at_tx, "field 'mMediaAtTx'");
    target.mMediaAtTx = finder.castView(view, R.id.media_at_tx, "field 'mMediaAtTx'");
    view = finder.findRequiredView(source, R.id.media_at_tag, "field 'mMediaAtTag'");
    target.mMediaAtTag = finder.castView(view, R.id.media_at_tag, "field 'mMediaAtTag'");
    view = finder.findRequiredView(source, R.id.media_webview, "field 'mMediaWebview'");
    target.mMediaWebview = finder.castView(view, R.id.media_webview, "field 'mMediaWebview'");
    view = finder.findRequiredView(source, R.id.media_tx, "field 'mMediaContentTx'");
    target.mMediaContentTx = finder.castView(view, R.id.media_tx, "field 'mMediaContentTx'");
    view = finder.findRequiredView(source, R.id.tv_view_number, "field 'mViewNunber'");
    target.mViewNunber = finder.castView(view, R.id.tv_view_number, "field 'mViewNunber'");
    view = finder.findRequiredView(source, R.id.video_relativelayout, "field 'mIjkVideoView'");
    target.mIjkVideoView = finder.castView(view, R.id.video_relativelayout, "field 'mIjkVideoView'");
    view = finder.findRequiredView(source, R.id.text_contect_img, "field 'mCoverImg'");
    target.mCoverImg = finder.castView(view, R.id.text_contect_img, "field 'mCoverImg'");
    view = finder.findRequiredView(source, R.id.content_title_tx, "field 'mContentTitleTx'");
    target.mContentTitleTx = finder.castView(view, R.id.content_title_tx, "field 'mContentTitleTx'");
    view = finder.findRequiredView(source, R.id.content_at_tx, "field 'mContentAtTx'");
    target.mContentAtTx = finder.castView(view, R.id.content_at_tx, "field 'mContentAtTx'");
    view = finder.findRequiredView(source, R.id.content_browse_tx, "field 'mContentBrowseTx'");
    target.mContentBrowseTx = finder.castView(view, R.id.content_browse_tx, "field 'mContentBrowseTx'");
    view = finder.findRequiredView(source, R.id.content_position_tx, "field 'mContentPositionTx'");
    target.mContentPositionTx = finder.castView(view, R.id.content_position_tx, "field 'mContentPositionTx'");
    view = finder.findRequiredView(source, R.id.ll_live_tag, "field 'mContentLive'");
    target.mContentLive = finder.castView(view, R.id.ll_live_tag, "field 'mContentLive'");
    view = finder.findRequiredView(source, R.id.v_live_tag_status, "field 'mLiveTagStatus'");
    // mLiveTagStatus is declared as a plain View, so no cast is needed and the found view is
    // assigned directly.
    target.mLiveTagStatus = view;
    view = finder.findRequiredView(source, R.id.tv_live_text, "field 'mLiveText'");
    target.mLiveText = finder.castView(view, R.id.tv_live_text, "field 'mLiveText'");
    view = finder.findRequiredView(source, R.id.content_webview, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.content_webview, "field 'mWebView'");
  }

  @Override
  public void unbind(T target) {
    target.mMediaView = null;
    target.mContentTab = null;
    target.mContentPager = null;
    target.mContectView = null;
    target.mLiveCardContainer = null;
    target.mLiveIntroduceContainer = null;
    target.mMediaTitleTx = null;
    target.mMediaAtTx = null;
    target.mMediaAtTag = null;
    target.mMediaWebview = null;
    target.mMediaContentTx = null;
    target.mViewNunber = null;
    target.mIjkVideoView = null;
    target.mCoverImg = null;
    target.mContentTitleTx = null;
    target.mContentAtTx = null;
    target.mContentBrowseTx = null;
    target.mContentPositionTx = null;
    target.mContentLive = null;
    target.mLiveTagStatus = null;
    target.mLiveText = null;
    target.mWebView = null;
  }
}
