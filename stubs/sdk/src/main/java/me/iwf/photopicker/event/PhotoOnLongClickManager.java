// Stand-in for PhotoPicker (me.iwf.photopicker.event): holds the one long-press listener the preview reports to.
package me.iwf.photopicker.event;

public class PhotoOnLongClickManager {
    private static final PhotoOnLongClickManager sInstance = new PhotoOnLongClickManager();

    private PhotoOnLongClick mOnLongClickListener;

    public static PhotoOnLongClickManager getInstance() {
        return sInstance;
    }

    public void setOnLongClickListener(PhotoOnLongClick listener) {
        mOnLongClickListener = listener;
    }

    public PhotoOnLongClick getOnLongClickListener() {
        return mOnLongClickListener;
    }
}
