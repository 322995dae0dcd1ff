// Stand-in for PhotoPicker (me.iwf.photopicker): starts the full-screen photo preview.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class PhotoPreview {

    public static PhotoPreviewBuilder builder() {
        return new PhotoPreviewBuilder();
    }

    public static class PhotoPreviewBuilder {
        private final Intent mIntent = new Intent();

        public PhotoPreviewBuilder setPhotos(ArrayList<String> photos) {
            mIntent.putStringArrayListExtra(PhotoPagerActivity.EXTRA_PHOTOS, photos);
            return this;
        }

        public PhotoPreviewBuilder setCurrentItem(int currentItem) {
            mIntent.putExtra(PhotoPagerActivity.EXTRA_CURRENT_ITEM, currentItem);
            return this;
        }

        public PhotoPreviewBuilder setShowToolbar(boolean showToolbar) {
            mIntent.putExtra(PhotoPagerActivity.EXTRA_SHOW_TOOLBAR, showToolbar);
            return this;
        }

        /** 长按图片时弹出的菜单项，选中后报给 PhotoOnLongClickManager 的监听 */
        public PhotoPreviewBuilder setOnLongClickListData(ArrayList<String> listData) {
            mIntent.putStringArrayListExtra(PhotoPagerActivity.EXTRA_LONG_CLICK_LIST, listData);
            return this;
        }

        public void start(Activity activity) {
            mIntent.setClass(activity, PhotoPagerActivity.class);
            // The stub starts the preview without asking for a result, so no onActivityResult
            // follows. The library starts it for a result.
            activity.startActivity(mIntent);
        }
    }
}
