/*
 * Connects SearchAllTypeActivity's view fields to its layout. bind looks up each view by resource
 * ID in the given source through ButterKnife's Finder, casts it to the field's type and assigns
 * it. unbind sets the same seventeen fields back to null. Because every lookup is required, bind
 * must run only after the layout holding all these IDs is in place.
 */
package com.renreto.consciencehouse.activity.search;

import android.view.View;

import com.renreto.consciencehouse.R;

/**
 * Generic over the activity type, so the same binder also fills the inherited fields of any
 * subclass of SearchAllTypeActivity.
 */
public class SearchAllTypeActivity$$ViewBinder<T extends com.renreto.consciencehouse.activity.search.SearchAllTypeActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * source is what the Finder searches, such as the activity or a root view; the one local view
   * variable is reused for every lookup.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the ID is absent, and the quoted field
    // name goes into that failure message. castView then checks the view against the field's
    // declared type, so a layout whose widget type differs from the field fails here rather than
    // at first use.
    view = finder.findRequiredView(source, R.id.search_all_type_null_tv, "field 'nullTv'");
    target.nullTv = finder.castView(view, R.id.search_all_type_null_tv, "field 'nullTv'");
    view = finder.findRequiredView(source, R.id.search_all_type_search_clear_iv, "field 'clearIv'");
    target.clearIv = finder.castView(view, R.id.search_all_type_search_clear_iv, "field 'clearIv'");
    view = finder.findRequiredView(source, R.id.search_all_type_search_et, "field 'searchEt'");
    target.searchEt = finder.castView(view, R.id.search_all_type_search_et, "field 'searchEt'");
    view = finder.findRequiredView(source, R.id.search_all_type_search_cancel_tv, "field 'cancelTv'");
    target.cancelTv = finder.castView(view, R.id.search_all_type_search_cancel_tv, "field 'cancelTv'");
    view = finder.findRequiredView(source, R.id.search_all_type_msg_history_rcv, "field 'msgRcv'");
    target.msgRcv = finder.castView(view, R.id.search_all_type_msg_history_rcv, "field 'msgRcv'");
    view = finder.findRequiredView(source, R.id.search_all_type_msg_history_rl, "field 'moreMsgRl'");
    target.moreMsgRl = finder.castView(view, R.id.search_all_type_msg_history_rl, "field 'moreMsgRl'");
    view = finder.findRequiredView(source, R.id.search_all_type_msg_history_ll, "field 'msgLl'");
    target.msgLl = finder.castView(view, R.id.search_all_type_msg_history_ll, "field 'msgLl'");
    view = finder.findRequiredView(source, R.id.search_all_type_contact_ll, "field 'contactLl'");
    target.contactLl = finder.castView(view, R.id.search_all_type_contact_ll, "field 'contactLl'");
    view = finder.findRequiredView(source, R.id.search_all_type_contact_rcv, "field 'contactRcv'");
    target.contactRcv = finder.castView(view, R.id.search_all_type_contact_rcv, "field 'contactRcv'");
    view = finder.findRequiredView(source, R.id.search_all_type_contact_rl, "field 'moreContactRl'");
    target.moreContactRl = finder.castView(view, R.id.search_all_type_contact_rl, "field 'moreContactRl'");
    view = finder.findRequiredView(source, R.id.search_all_type_group_ll, "field 'groupLl'");
    target.groupLl = finder.castView(view, R.id.search_all_type_group_ll, "field 'groupLl'");
    view = finder.findRequiredView(source, R.id.search_all_type_group_rcv, "field 'groupRcv'");
    target.groupRcv = finder.castView(view, R.id.search_all_type_group_rcv, "field 'groupRcv'");
    view = finder.findRequiredView(source, R.id.search_all_type_group_rl, "field 'moreGroupRl'");
    target.moreGroupRl = finder.castView(view, R.id.search_all_type_group_rl, "field 'moreGroupRl'");
    view = finder.findRequiredView(source, R.id.search_all_type_top_rl, "field 'searchPhoneRl'");
    target.searchPhoneRl = finder.castView(view, R.id.search_all_type_top_rl, "field 'searchPhoneRl'");
    view = finder.findRequiredView(source, R.id.search_all_type_phone_tv, "field 'phoneTv'");
    target.phoneTv = finder.castView(view, R.id.search_all_type_phone_tv, "field 'phoneTv'");
    view = finder.findRequiredView(source, R.id.search_all_type_loading_ll, "field 'loadingLl'");
    target.loadingLl = finder.castView(view, R.id.search_all_type_loading_ll, "field 'loadingLl'");
    view = finder.findRequiredView(source, R.id.search_all_type_loading_iv, "field 'loadingIv'");
    target.loadingIv = finder.castView(view, R.id.search_all_type_loading_iv, "field 'loadingIv'");
  }

  /**
   * Nulls every field that bind set, in the same order, so the activity keeps no view references
   * after unbinding; any later use of these fields throws NullPointerException.
   */
  @Override public void unbind(T target) {
    target.nullTv = null;
    target.clearIv = null;
    target.searchEt = null;
    target.cancelTv = null;
    target.msgRcv = null;
    target.moreMsgRl = null;
    target.msgLl = null;
    target.contactLl = null;
    target.contactRcv = null;
    target.moreContactRl = null;
    target.groupLl = null;
    target.groupRcv = null;
    target.moreGroupRl = null;
    target.searchPhoneRl = null;
    target.phoneTv = null;
    target.loadingLl = null;
    target.loadingIv = null;
  }
}
