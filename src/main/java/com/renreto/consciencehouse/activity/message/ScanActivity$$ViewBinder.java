/*
 * Connects a ScanActivity to its layout. bind looks up the preview surface, the viewfinder and the
 * two scanning images by resource id, and stores each one on the target cast to its field's type.
 * unbind sets the same four fields back to null.
 */
package com.renreto.consciencehouse.activity.message;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;
import com.elrolor.yunshllibrary.qrcode.view.ViewfinderView;

public class ScanActivity$$ViewBinder<T extends ScanActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is missing from the
    // source, and castView fails the same way if the view has another type.
    view = finder.findRequiredView(source, R.id.sv_ltda_preview, "field 'mSurfaceViewPreview'");
    target.mSurfaceViewPreview = (SurfaceView) finder.castView(view, R.id.sv_ltda_preview, "field 'mSurfaceViewPreview'");
    view = finder.findRequiredView(source, R.id.viewfinder_view, "field 'mViewfinderView'");
    target.mViewfinderView = (ViewfinderView) finder.castView(view, R.id.viewfinder_view, "field 'mViewfinderView'");
    view = finder.findRequiredView(source, R.id.iv_scanning_wire, "field 'mImageViewScanningWire'");
    target.mImageViewScanningWire = (ImageView) finder.castView(view, R.id.iv_scanning_wire, "field 'mImageViewScanningWire'");
    view = finder.findRequiredView(source, R.id.iv_scanning_case, "field 'mImageViewScanningCase'");
    target.mImageViewScanningCase = (ImageView) finder.castView(view, R.id.iv_scanning_case, "field 'mImageViewScanningCase'");
  }

  @Override public void unbind(T target) {
    target.mSurfaceViewPreview = null;
    target.mViewfinderView = null;
    target.mImageViewScanningWire = null;
    target.mImageViewScanningCase = null;
  }
}
