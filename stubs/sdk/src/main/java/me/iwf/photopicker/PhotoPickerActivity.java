// Stand-in for PhotoPicker (me.iwf.photopicker): the picker screen; lists the device's photos from the MediaStore, takes a photo, crops one with uCrop, and returns the chosen paths.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhotoPickerActivity extends Activity {
    private static final String TAG = "PhotoPickerActivity";
    static final String EXTRA_PHOTO_COUNT = "photo_count";
    static final String EXTRA_SHOW_CAMERA = "show_camera";
    static final String EXTRA_PREVIEW_ENABLED = "preview_enabled";
    static final String EXTRA_SELECTED = "selected";
    static final String EXTRA_OPEN_CAMERA = "open_camera";
    static final String EXTRA_CROP = "crop";
    static final String EXTRA_CROP_X = "crop_x";
    static final String EXTRA_CROP_Y = "crop_y";
    static final String EXTRA_TOOLBAR_COLOR = "toolbar_color";
    static final String EXTRA_STATUS_BAR_COLOR = "status_bar_color";
    private static final int REQUEST_CAMERA = 1;

    private final List<String> mPhotos = new ArrayList<>();
    private final ArrayList<String> mSelected = new ArrayList<>();
    private int mMaxCount;
    private boolean mShowCamera;
    private boolean mOpenCamera;
    private File mCameraFile;
    private BaseAdapter mAdapter;
    private Button mDoneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mMaxCount = intent.getIntExtra(EXTRA_PHOTO_COUNT, 9);
        mShowCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        mOpenCamera = intent.getBooleanExtra(EXTRA_OPEN_CAMERA, false);
        ArrayList<String> selected = intent.getStringArrayListExtra(EXTRA_SELECTED);
        if (selected != null) {
            mSelected.addAll(selected);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        mAdapter = new PhotoAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCellClick(position);
            }
        });
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return onCellLongClick(position);
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        mDoneButton = new Button(this);
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(mSelected);
            }
        });
        root.addView(mDoneButton);
        setContentView(root);

        loadPhotos();
        refresh();
        if (mOpenCamera) {
            openCamera();
        }
    }

    /**
     * 从媒体库取全部图片，最新的在前。
     */
    private void loadPhotos() {
        // This stub lists every image the MediaStore returns, newest first, with no MIME-type
        // filter and no folder grouping. The library keeps to JPEG and PNG, plus GIF when asked,
        // and groups photos by folder.
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null) {
                    mPhotos.add(path);
                }
            }
        } catch (SecurityException e) {
            Log.w(TAG, "no permission to read the media store", e);
        }
    }

    private int cameraCells() {
        return mShowCamera ? 1 : 0;
    }

    private void onCellClick(int position) {
        if (position < cameraCells()) {
            openCamera();
            return;
        }
        String path = mPhotos.get(position - cameraCells());
        if (mMaxCount <= 1) {
            choose(path);
            return;
        }
        if (mSelected.contains(path)) {
            mSelected.remove(path);
        } else if (mSelected.size() < mMaxCount) {
            mSelected.add(path);
        } else {
            Toast.makeText(this, "最多选择" + mMaxCount + "张", Toast.LENGTH_SHORT).show();
        }
        refresh();
    }

    /**
     * In this stub a tap on a photo toggles its selection and a long press opens the preview. In
     * the library a tap opens the preview and the cell's check mark selects.
     */
    private boolean onCellLongClick(int position) {
        if (position < cameraCells() || !getIntent().getBooleanExtra(EXTRA_PREVIEW_ENABLED, true)) {
            return false;
        }
        PhotoPreview.builder().setPhotos(new ArrayList<>(mPhotos))
                .setCurrentItem(position - cameraCells()).start(this);
        return true;
    }

    private void refresh() {
        mDoneButton.setText("完成(" + mSelected.size() + "/" + mMaxCount + ")");
        mAdapter.notifyDataSetChanged();
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (intent.resolveActivity(getPackageManager()) == null || dir == null) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            if (mOpenCamera) {
                finish();
            }
            return;
        }
        mCameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * 选定一张：要裁剪就交给 uCrop，否则直接返回。
     */
    private void choose(String path) {
        Intent intent = getIntent();
        if (!intent.getBooleanExtra(EXTRA_CROP, false)) {
            finishWith(new ArrayList<>(Collections.singletonList(path)));
            return;
        }
        UCrop.Options options = new UCrop.Options();
        int toolbarColor = intent.getIntExtra(EXTRA_TOOLBAR_COLOR, 0);
        int statusBarColor = intent.getIntExtra(EXTRA_STATUS_BAR_COLOR, 0);
        if (toolbarColor != 0) {
            options.setToolbarColor(ContextCompat.getColor(this, toolbarColor));
        }
        if (statusBarColor != 0) {
            options.setStatusBarColor(ContextCompat.getColor(this, statusBarColor));
        }
        File output = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        UCrop.of(Uri.fromFile(new File(path)), Uri.fromFile(output))
                .withAspectRatio(intent.getIntExtra(EXTRA_CROP_X, 1), intent.getIntExtra(EXTRA_CROP_Y, 1))
                .withOptions(options)
                .start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode != RESULT_OK) {
                if (mOpenCamera) {
                    finish();
                }
                return;
            }
            String path = mCameraFile.getAbsolutePath();
            if (mOpenCamera || mMaxCount <= 1) {
                choose(path);
                return;
            }
            mPhotos.add(0, path);
            if (mSelected.size() < mMaxCount) {
                mSelected.add(path);
            }
            refresh();
        } else if (requestCode == UCrop.REQUEST_CROP) {
            Uri output = resultCode == RESULT_OK && data != null ? UCrop.getOutput(data) : null;
            if (output != null) {
                finishWith(new ArrayList<>(Collections.singletonList(output.getPath())));
            } else if (mOpenCamera) {
                finish();
            }
        }
    }

    private void finishWith(ArrayList<String> paths) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, paths));
        finish();
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cameraCells() + mPhotos.size();
        }

        @Override
        public Object getItem(int position) {
            return position < cameraCells() ? null : mPhotos.get(position - cameraCells());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int size = getResources().getDisplayMetrics().widthPixels / 3;
            FrameLayout cell = new FrameLayout(PhotoPickerActivity.this);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            if (position < cameraCells()) {
                TextView camera = new TextView(PhotoPickerActivity.this);
                camera.setText("拍照");
                camera.setGravity(Gravity.CENTER);
                camera.setBackgroundColor(Color.DKGRAY);
                camera.setTextColor(Color.WHITE);
                cell.addView(camera);
                return cell;
            }
            String path = mPhotos.get(position - cameraCells());
            ImageView image = new ImageView(PhotoPickerActivity.this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(PhotoPickerActivity.this).load(new File(path)).into(image);
            cell.addView(image);
            if (mSelected.contains(path)) {
                TextView mark = new TextView(PhotoPickerActivity.this);
                mark.setText(String.valueOf(mSelected.indexOf(path) + 1));
                mark.setTextColor(Color.WHITE);
                mark.setBackgroundColor(0xFF3F8CFF);
                mark.setGravity(Gravity.CENTER);
                cell.addView(mark, new FrameLayout.LayoutParams(size / 4, size / 4, Gravity.TOP | Gravity.END));
            }
            return cell;
        }
    }
}
