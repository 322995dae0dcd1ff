/*
 * Wires the eight view fields of ReadCourseAcivity to their layout views and clears them again.
 * bind looks up each id in source through the finder, casts the view to the field's declared type
 * and assigns it. unbind nulls the same eight fields so the activity no longer holds its views.
 */
package com.renreto.consciencehouse.activity.study;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;

public class ReadCourseAcivity$$ViewBinder<T extends ReadCourseAcivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls first finds one id as required, with the quoted field name describing the
   * field if the view is missing, then casts it to the field's type. The order matches the field
   * declarations in the activity.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.read_book_index_tx, "field 'mReadBookTx'");
    target.mReadBookTx = finder.castView(view, R.id.read_book_index_tx, "field 'mReadBookTx'");
    view = finder.findRequiredView(source, R.id.read_book_time_tx, "field 'mReadBookTimeTx'");
    target.mReadBookTimeTx = finder.castView(view, R.id.read_book_time_tx, "field 'mReadBookTimeTx'");
    view = finder.findRequiredView(source, R.id.restart_read_book_img, "field 'mRestartImg'");
    target.mRestartImg = finder.castView(view, R.id.restart_read_book_img, "field 'mRestartImg'");
    view = finder.findRequiredView(source, R.id.record_read_book_img, "field 'mRecordImg'");
    target.mRecordImg = finder.castView(view, R.id.record_read_book_img, "field 'mRecordImg'");
    view = finder.findRequiredView(source, R.id.save_read_book_img, "field 'mSaveImg'");
    target.mSaveImg = finder.castView(view, R.id.save_read_book_img, "field 'mSaveImg'");
    view = finder.findRequiredView(source, R.id.record_read_book_tx, "field 'mRecordTx'");
    target.mRecordTx = finder.castView(view, R.id.record_read_book_tx, "field 'mRecordTx'");
    view = finder.findRequiredView(source, R.id.read_book_title_tx, "field 'mName'");
    target.mName = finder.castView(view, R.id.read_book_title_tx, "field 'mName'");
    view = finder.findRequiredView(source, R.id.state_tx, "field 'mStateTx'");
    target.mStateTx = finder.castView(view, R.id.state_tx, "field 'mStateTx'");
  }

  /**
   * Must clear exactly the fields bind set; a field bound above but left out here would keep its
   * view referenced after unbind.
   */
  @Override
  public void unbind(T target) {
    target.mReadBookTx = null;
    target.mReadBookTimeTx = null;
    target.mRestartImg = null;
    target.mRecordImg = null;
    target.mSaveImg = null;
    target.mRecordTx = null;
    target.mName = null;
    target.mStateTx = null;
  }
}
