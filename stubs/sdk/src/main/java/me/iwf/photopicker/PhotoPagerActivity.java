// Stand-in for PhotoPicker (me.iwf.photopicker): the preview screen, a ViewPager of the photos with a long-press menu.
package me.iwf.photopicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import me.iwf.photopicker.event.PhotoOnLongClick;
import me.iwf.photopicker.event.PhotoOnLongClickManager;

public class PhotoPagerActivity extends Activity {
    static final String EXTRA_PHOTOS = "photos";
    static final String EXTRA_CURRENT_ITEM = "current_item";
    static final String EXTRA_SHOW_TOOLBAR = "show_toolbar";
    static final String EXTRA_LONG_CLICK_LIST = "long_click_list";

    private ArrayList<String> mPhotos;
    private ArrayList<String> mLongClickList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // In this stub, hiding the toolbar only drops the window title, because the preview draws
        // no toolbar of its own. The library's preview shows a toolbar with the page count.
        if (!getIntent().getBooleanExtra(EXTRA_SHOW_TOOLBAR, true)) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
        mPhotos = getIntent().getStringArrayListExtra(EXTRA_PHOTOS);
        if (mPhotos == null) {
            mPhotos = new ArrayList<>();
        }
        mLongClickList = getIntent().getStringArrayListExtra(EXTRA_LONG_CLICK_LIST);
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PhotoAdapter());
        setContentView(pager);
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_CURRENT_ITEM, 0));
    }

    private void showLongClickMenu(final String path) {
        if (mLongClickList == null || mLongClickList.isEmpty()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setItems(mLongClickList.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PhotoOnLongClick listener = PhotoOnLongClickManager.getInstance().getOnLongClickListener();
                        if (listener != null) {
                            listener.sendOnLongClick(which, path);
                        }
                    }
                })
                .show();
    }

    private class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPhotos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final String path = mPhotos.get(position);
            // A plain ImageView with FIT_CENTER gives no pinch zoom in this stub. The library's
            // preview pages zoom through PhotoView.
            ImageView imageView = new ImageView(PhotoPagerActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(PhotoPagerActivity.this).load(path).into(imageView);
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showLongClickMenu(path);
                    return true;
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
