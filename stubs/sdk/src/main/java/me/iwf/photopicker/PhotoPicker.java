// Stand-in for PhotoPicker (me.iwf.photopicker): starts the photo picker screen; the chosen paths come back under KEY_SELECTED_PHOTOS.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class PhotoPicker {
    public static final int REQUEST_CODE = 233;
    /** 结果 Intent 里选中图片路径的 ArrayList<String> */
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        private final Intent mIntent = new Intent();

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            mIntent.putExtra(PhotoPickerActivity.EXTRA_PHOTO_COUNT, photoCount);
            return this;
        }

        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            mIntent.putExtra(PhotoPickerActivity.EXTRA_SHOW_CAMERA, showCamera);
            return this;
        }

        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            mIntent.putExtra(PhotoPickerActivity.EXTRA_PREVIEW_ENABLED, previewEnabled);
            return this;
        }

        public PhotoPickerBuilder setSelected(ArrayList<String> selected) {
            mIntent.putStringArrayListExtra(PhotoPickerActivity.EXTRA_SELECTED, selected);
            return this;
        }

        /** 直接打开相机拍一张 */
        public PhotoPickerBuilder setOpenCamera(boolean openCamera) {
            mIntent.putExtra(PhotoPickerActivity.EXTRA_OPEN_CAMERA, openCamera);
            return this;
        }

        /** 选一张时交给 uCrop 裁剪 */
        public PhotoPickerBuilder setCrop(boolean crop) {
            mIntent.putExtra(PhotoPickerActivity.EXTRA_CROP, crop);
            return this;
        }

        public PhotoPickerBuilder setCropXY(int x, int y) {
            mIntent.putExtra(PhotoPickerActivity.EXTRA_CROP_X, x);
            mIntent.putExtra(PhotoPickerActivity.EXTRA_CROP_Y, y);
            return this;
        }

        /** 裁剪页标题栏和状态栏的颜色资源 */
        public PhotoPickerBuilder setCropColors(int toolbarColorRes, int statusBarColorRes) {
            mIntent.putExtra(PhotoPickerActivity.EXTRA_TOOLBAR_COLOR, toolbarColorRes);
            mIntent.putExtra(PhotoPickerActivity.EXTRA_STATUS_BAR_COLOR, statusBarColorRes);
            return this;
        }

        public void start(Activity activity) {
            mIntent.setClass(activity, PhotoPickerActivity.class);
            activity.startActivityForResult(mIntent, REQUEST_CODE);
        }
    }
}
