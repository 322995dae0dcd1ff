/*
 * A picture picker over a four-column grid. Intent extras set multiple choice, an optional camera
 * tile in the first cell, and optional cropping with a given aspect ratio. The check listener
 * keeps mChooseList and caps it at maxSelectNum. The Done button returns the list, returns a
 * single path, or first sends that path through UCrop, whose answer arrives in onActivityResult.
 * Tapping the camera tile goes through a permission check to the system camera; a successful
 * capture reloads the grid with initData.
 */
package com.renreto.consciencehouse.activity.message;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.SeePictureActivity;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.adapter.ChoosePictureAdapter;
import com.renreto.consciencehouse.utils.FileUtils;
import com.renreto.consciencehouse.utils.PermissionsChecker;
import com.renreto.consciencehouse.utils.UIUtil;
import com.renreto.consciencehouse.widget.GridSpacingItemDecoration;
import com.renreto.consciencehouse.widget.WToast;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChoosePictureActivity extends BaseActivity {

    @Bind(R.id.list_view)
    RecyclerView mRecycler;
    TextView mRightBtn;

    // region 数据初始化
    List<FileUtils.MediaBean> mDatas;
    private ChoosePictureAdapter mAdapter;
    public static final String IS_MULTIPLE = "is_multiple";
    public static final String IS_CAMERA = "is_camera";
    public static final String IS_CROP = "is_crop";
    public static final int CHOOSE_PICTURE_RESULT_CODE = 4000;
    public static final int REQUEST_CAMERA_CODE = 3000;

    public boolean isMultiple = false; //是否多选图片
    public boolean isCamera = false; //是否带拍照功能
    public boolean isCrop = false; //单选时是否裁剪图片
    public int maxSelectNum = 9; //最多选择9张图片
    // endregion

    // region 用来存放选择的结果
    public ArrayList<String> mChooseList = new ArrayList<>();
    // endregion

    // 图片默认裁切比例
    private int aspectRatioX = 1;
    /**
     * The ratio defaults to 1:1 and is replaced by the ASPECT_RATIO_X and ASPECT_RATIO_Y extras
     * when the caller supplies them.
     */
    private int aspectRatioy = 1;

    public static final String ASPECT_RATIO_X = "aspectRatioX";
    public static final String ASPECT_RATIO_Y = "aspectRatioY";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.renreto.consciencehouse.R.layout.activity_choose_picture);
        // Each getter falls back to the field's current value, so a missing extra keeps the
        // defaults shown above.
        isMultiple = getIntent().getBooleanExtra(IS_MULTIPLE, isMultiple);
        isCamera = getIntent().getBooleanExtra(IS_CAMERA, isCamera);
        isCrop = getIntent().getBooleanExtra(IS_CROP, isCrop);
        aspectRatioX = getIntent().getIntExtra(ASPECT_RATIO_X, aspectRatioX);
        aspectRatioy = getIntent().getIntExtra(ASPECT_RATIO_Y, aspectRatioy);
        initTitle();
        initView();
        initData();
        initListener();
    }

    private void initTitle() {
        setTitle(com.renreto.consciencehouse.R.string.choose_picture);
        setBackText(com.renreto.consciencehouse.R.string.cancel);
        mRightBtn = getRightBtn();
        mRightBtn.setSelected(true);
        setBackRightBtn("完成", new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mChooseList.size() == 0) {
                    WToast.showText(HouseApplication.getContext(), "请选择图片");
                    return;
                }
                Intent data = new Intent();
                if (isMultiple) {
                    data.putStringArrayListExtra("files", mChooseList);
                } else {
                    // With cropping on in single mode, Done returns no result yet. The cropped
                    // path is sent later from the UCrop.REQUEST_CROP branch of onActivityResult.
                    if (isCrop) {
                        openCropActivity(mChooseList.get(0));
                        return;
                    }
                    data.putExtra("file", mChooseList.get(0));
                }
                // The result code is the custom 4000, not RESULT_OK. The crop branch sends the
                // same code.
                setResult(CHOOSE_PICTURE_RESULT_CODE, data);
                finish();
            }
        });
    }

    /**
     * 打开剪切界面
     */
    public void openCropActivity(String uri) {
        //图片名的时间戳
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        //图片名
        String cropImageName = "JPEG_" + timeStamp + ".jpg";

        // The output goes to the app cache directory as a JPEG at quality 90, and the fixed crop
        // frame keeps the requested aspect ratio.
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);//设置压缩后的图片为JPEG
        options.setHideBottomControls(true);//隐藏底部工具
        options.setFreeStyleCropEnabled(false);//禁止用户调整裁剪框
        options.setCompressionQuality(90);//压缩质量
        options.setToolbarColor(ContextCompat.getColor(this, R.color.title_color)); //设置toolbar颜色
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.title_color)); //设置状态栏颜色

        //初始化UCrop配置
        UCrop.of(Uri.fromFile(new File(uri)),
                Uri.fromFile(new File(getCacheDir(), cropImageName)))
                .withAspectRatio(aspectRatioX, aspectRatioy)//设置裁剪框比例
                .withOptions(options)//配置
                .start(this);

    }

    private void initView() {
        setDataErrorLayout(0);
        // Four columns with 2dp spacing; the decoration's span count has to match the grid's span
        // count of 4.
        mRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        mRecycler.addItemDecoration(new GridSpacingItemDecoration(
                4, UIUtil.dip2px(this, 2), false));
        mAdapter = new ChoosePictureAdapter(this, mDatas);
        mAdapter.openLoadAnimation(3);
        mRecycler.setAdapter(mAdapter);
    }

    private void initData() {
        // The camera tile, item type 1, is added before the pictures, so it sits at position 0.
        // The click handler relies on that position.
        final List<FileUtils.MediaBean> datas = new ArrayList<>();
        if (isCamera) {
            datas.add(new FileUtils.MediaBean(1));
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The query runs on a worker thread and fills a local list, and mDatas is replaced
                // only on the UI thread. Because initData runs again after each photo, every
                // reload rebuilds the list from scratch.
                List<FileUtils.MediaBean> mediaList = (List<FileUtils.MediaBean>) FileUtils
                        .getPictures(HouseApplication.getContext()).get("images");
                datas.addAll(mediaList);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDatas = datas;
                        setDataErrorLayout(2);
                        mAdapter.setNewData(mDatas);
                    }
                });
            }
        }).start();
    }

    private void initListener() {
        mAdapter.setOnCheckedChangeListener(new ChoosePictureAdapter.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FileUtils.MediaBean bean, boolean isChecked) {
                if (isChecked) {
                    if (!isMultiple) { // clear chooseList
                        mChooseList.clear();
                    }
                    if (mChooseList.indexOf(bean.getPath()) == -1) {
                        // The cap is checked only when adding a new path. Choosing a tenth picture
                        // when nine are held shows a toast and returns before the label is
                        // updated. Single mode clears the list first, so it never reaches the cap.
                        if (mChooseList.size() >= maxSelectNum) {
                            WToast.showText(ChoosePictureActivity.this, "最多只能选择" + maxSelectNum + "张图片");
                            return;
                        }
                        mChooseList.add(bean.getPath());
                    }
                } else {
                    if (mChooseList.indexOf(bean.getPath()) != -1) {
                        mChooseList.remove(bean.getPath());
                    }
                }

                // The selected state on Done is true while nothing is chosen. In multiple mode the
                // label shows the count, such as "完成(2)".
                if (mChooseList.size() > 0) {
                    mRightBtn.setSelected(false);
                    setRightBtnText(isMultiple ? "完成(" + mChooseList.size() + ")" : "完成");
                } else {
                    mRightBtn.setSelected(true);
                    setRightBtnText("完成");
                }
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position 0 is the camera only when the tile was added; otherwise position 0 is
                // an ordinary picture.
                if (isCamera && position == 0) {
                    // With camera permission held, the camera opens right away. Otherwise
                    // permission is requested under REQUEST_CAMERA_CODE, which
                    // onRequestPermissionsResult uses to retry.
                    if (!PermissionsChecker.getInstance(HouseApplication.getContext())
                            .lacksPermission(Manifest.permission.CAMERA)) {
                        startOpenCamera();
                    } else {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_CODE);
                    }
                } else {
                    Intent mIntent = new Intent(HouseApplication.getContext(), SeePictureActivity.class);
                    // The camera tile is not in getAllPictures, so its slot is subtracted. With
                    // the camera on, tapping position 3 opens index 2 of the picture list.
                    mIntent.putExtra("position", isCamera ? (position - 1) : position); //选中大图的位置
                    mIntent.putExtra("ALBUM_MODE", "ALBUM_MODE");
                    mIntent.putStringArrayListExtra("mImageUrls", getAllPictures());
                    startActivity(mIntent);
                }
            }
        });
    }

    /**
     * 开启相机
     */
    public void startOpenCamera() {
        // 调用系统相机
        Intent intentCamera = new
                Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no app can handle ACTION_IMAGE_CAPTURE, the tap does nothing.
        if (intentCamera.resolveActivity(getPackageManager()) != null) {
            //创建图片文件uri用于保存照片
            Uri mUri = FileUtils.createImagePathUri(getApplicationContext());
            //指定照片保存路径
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
            // The same request code serves the permission request and the camera result;
            // onActivityResult uses it to reload the grid.
            startActivityForResult(intentCamera, REQUEST_CAMERA_CODE);
        }
    }

    /**
     * 取得所有图片集合
     */
    private ArrayList<String> getAllPictures() {
        // Only items of type 2 are collected, so the camera tile of type 1 is skipped.
        ArrayList<String> mImageUrls = new ArrayList<>();
        for (FileUtils.MediaBean mediaBean : mDatas) {
            if (mediaBean.getItemType() == 2) {
                mImageUrls.add(mediaBean.getPath());
            }
        }
        return mImageUrls;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled camera or crop, are ignored and leave
        // the picker open.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA_CODE:  //相机的返回
                    initData();
                    break;
                case UCrop.REQUEST_CROP: //裁剪的返回
                    //拿到剪切完成的图片的uri
                    Uri uri = UCrop.getOutput(data);
                    // The cropped file's path is returned under "file", the same key the non-crop
                    // single mode uses.
                    String path = uri.getPath();
                    Intent mIntent = new Intent();
                    mIntent.putExtra("file", path);
                    setResult(CHOOSE_PICTURE_RESULT_CODE, mIntent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CAMERA_CODE:
                //拍照的权限回调，请求被中断时结果为空
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startOpenCamera();
                } else {
                    // When permission is denied, or the request was interrupted with empty
                    // results, a toast about the camera permission is shown.
                    WToast.showText(HouseApplication.getContext(), getResources().getString(R.string.open_authorized_camera_permission));
                }
                break;
            default:
                break;
        }
    }
}
