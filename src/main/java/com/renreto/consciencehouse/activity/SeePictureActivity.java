/*
 * Shows a swipeable full-screen gallery of image URLs passed in the launching Intent, and lets the
 * user save the image on screen to storage. onCreate reads the extras, builds one BigImageFragment
 * per URL for a ViewPager, and keeps an "n/total" indicator and the save button in step with the
 * selected page. Saving goes through a write-storage permission check, then an AsyncTask that
 * downloads the full-size image with Glide, copies it under a timestamp name and asks the media
 * scanner to index it. A per-page flag map, shared by the page listener, downloadImg and the
 * task's completion, stops a page from being saved twice at once. Album mode hides the save button
 * and the long-press menu, and an attached IM message adds a forwarding entry to that menu.
 */
package com.renreto.consciencehouse.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.activity.message.RecentContactActivity;
import com.renreto.consciencehouse.fragment.BigImageFragment;
import com.renreto.consciencehouse.utils.FileUtils;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.utils.PermissionsChecker;
import com.renreto.consciencehouse.view.floatwindow.FloatPlayerManager;
import com.renreto.consciencehouse.widget.WToast;
import com.elrolor.yunshllibrary.view.ElroLorPopupWinow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeePictureActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Replaced by the Intent's list in initView; it becomes null if that extra is absent, which
     * initData checks for.
     */
    private List<String> mImageUrls = new ArrayList<>();
    /**
     * One fragment per URL in the same index order, handed out by MyPagerAdapter.
     */
    private List<BigImageFragment> mFragments = new ArrayList<>();
    @Bind(R.id.vp_pics)
    ViewPager mVpPics;
    @Bind(R.id.tv_indicator)
    TextView mTvIndicator;
    @Bind(R.id.iv_save)
    ImageView mTvSave;
    /**
     * Index of the page on screen; downloadImg saves this page, and onPostExecute compares against
     * it.
     */
    private int mCurrentPosition;
    /**
     * Maps a page index to whether a save of that page has started and not failed; initData gives
     * every index false, and onPageSelected reads it to choose the save button's visibility.
     */
    private Map<Integer, Boolean> mDownloadingFlagMap = new HashMap<>();
    public static final String POSITION = "position";
    public static final String IMG_URLS = "mImageUrls";
    public static final String ALBUM_MODE = "ALBUM_MODE";//相册模式
    private String mode = "";
    /**
     * Matched in onRequestPermissionsResult to pick out the answer to this activity's storage
     * request.
     */
    private final int REQUEST_WRITE_EXTERNAL_STORAGE_CODE = 101;
    /**
     * Taken from the "im_message_intent" extra and passed to every fragment; when non-null, the
     * long-press menu offers forwarding.
     */
    private IMMessage imMessageIntent;//图片消息对应得内容

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        this.setBaseTitleType(NOT_TITLE_LAYOUT);
        super.onCreate(savedInstanceState);
        // From KitKat on, translucent status and navigation bars let the pictures draw behind the
        // system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_see_picture);
        // The layout must be set before initView touches the bound views, and initView must run
        // before initData, because initData reads the URLs, mode and message that initView fills
        // in.
        initView();
        initData();
        initListener();
        FloatPlayerManager.getInstance().hideFloatPlayerView();
    }

    /**
     * getStringExtra returns null when ALBUM_MODE was not sent, which is the usual non-album case.
     */
    private void initView() {
        if(getIntent()!=null){
            mode = getIntent().getStringExtra(SeePictureActivity.ALBUM_MODE);
            mImageUrls = getIntent().getStringArrayListExtra(IMG_URLS);
            mCurrentPosition=getIntent().getIntExtra(POSITION,0);
            imMessageIntent = (IMMessage) getIntent().getSerializableExtra("im_message_intent");
        }

        // In album mode the save button is removed, and a CENTER_HORIZONTAL rule is added to the
        // indicator's existing RelativeLayout params.
        if(mode!=null&&ALBUM_MODE.equals(mode)){
            mTvSave.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvIndicator.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mTvIndicator.setLayoutParams(layoutParams);
        }
    }




    /**
     * Each fragment carries its URL under "imgUrl" plus the shared IM message; the adapter is then
     * attached and the pager jumps to the requested start page.
     */
    private void initData() {
        if (mImageUrls != null) {
            for (int i = 0; i < mImageUrls.size(); i++) {
                String url = mImageUrls.get(i);
                BigImageFragment fragment = new BigImageFragment();
                Bundle bundle = new Bundle();
                bundle.putString("imgUrl", url);
                bundle.putSerializable("im_message_intent",imMessageIntent);
                fragment.setArguments(bundle);
                // The long-press menu is attached only when no mode string came in, so album mode
                // gets none.
                if(mode=="" || mode == null){
                    fragment.setLongOnClickListener(new BigImageFragment.LongClickListener() {
                        @Override
                        public void OnLongClickListener() {
                            showPop();
                        }
                    });
                }
                mFragments.add(fragment);
                mDownloadingFlagMap.put(i, false);
            }
        }
        mVpPics.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mVpPics.addOnPageChangeListener(this);
        // For start position 0 the pager is already on that item, so the indicator is set
        // directly; for position 2 with 5 URLs it reads "3/5".
        mVpPics.setCurrentItem(mCurrentPosition);
        setIndicator(mCurrentPosition);
    }

    private void initListener() {
        mTvSave.setOnClickListener(new View.OnClickListener() {
            // Activity.requestPermissions exists only from API 23, hence the annotation.
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                PermissionsChecker checker = PermissionsChecker.getInstance(HouseApplication.getContext());
                // With the permission already held, the button hides at once and the save starts;
                // otherwise the system dialog opens and onRequestPermissionsResult carries on.
                if (!checker.lacksPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    mTvSave.setVisibility(View.GONE);
                    downloadImg();
                }else{
                    //申请权限
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE_CODE);
                }
            }
        });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE_CODE) {
            // An empty result array means the request was interrupted, so it counts as a denial
            // and the user is told to enable the storage permission.
            if(grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                downloadImg();
            }else{
                WToast.showText(HouseApplication.getContext(),getResources().getString(R.string.open_authorized_write_storage_permission));
            }
        }
    }

    /**
     * Returns the prebuilt fragments by index instead of creating new ones, so the pager's count
     * and order match mImageUrls.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }


    /**
     * Shows the 1-based page over the total; position 0 with 4 URLs gives "1/4".
     */
    private void setIndicator(int position) {
        mTvIndicator.setText((position + 1) + "/" + mImageUrls.size());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPosition = position;
        setIndicator(mCurrentPosition);
        // The save button is shared by all pages: a page whose flag is true, meaning a save has
        // started or finished, hides it, and any other page shows it again.
        Boolean downloadFinish = mDownloadingFlagMap.get(position);
        if (downloadFinish) {
            mTvSave.setVisibility(View.GONE);
        } else {
            mTvSave.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Saves the image of the page on screen, read now so a later swipe cannot change which image
     * is saved.
     */
    private void downloadImg() {
        String url = mImageUrls.get(mCurrentPosition);
        Boolean isDownloading = mDownloadingFlagMap.get(mCurrentPosition);
        // The flag is set before the task starts, so repeated taps start only one copy. It is
        // reset only when the save fails, so a page is saved at most once per activity instance.
        if (!isDownloading) {
            mDownloadingFlagMap.put(mCurrentPosition, true);
            new DownloadImgTask(mCurrentPosition).execute(url);
        }
    }

    /**
     * Runs off the main thread because Glide's get() blocks until the file is ready; mFailed
     * carries the outcome from the background thread to onPostExecute on the main thread.
     */
    class DownloadImgTask extends AsyncTask<String, Integer, Void> {

        private int mPosition;
        private boolean mFailed;

        /**
         * The page index is kept so the flag of the right page is updated even if the user has
         * swiped away.
         */
        public DownloadImgTask(int position) {
            mPosition = position;
        }

        @Override
        protected Void doInBackground(String... params) {
            String url = params[0];
            try {
                // SIZE_ORIGINAL in both dimensions fetches the image at its full size rather than
                // a resized copy.
                File file = Glide.with(SeePictureActivity.this).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                String path = file.getAbsolutePath();
                // The new name keeps the downloaded file's extension, so a .jpg download is saved
                // as the current milliseconds followed by .jpg.
                String name = System.currentTimeMillis() + FileUtils.getImageFileExt(path);
                File dir = FileUtils.getDir("");
                File result = new File(dir, name);
                FileUtils.copy(file, result);
                //通知图库刷新资源
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(result.getPath()))));
            } catch (Exception e) {
                // An exception in the download, the copy or the broadcast marks the task failed;
                // no toast is shown here, because this runs on the background thread.
                mFailed = true;
                LogCat.e(TAG, e.getMessage());
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int progress = values[0];
            LogCat.i(TAG, "progress: " + progress);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // On failure the flag is cleared so the page can be saved again; the button comes back
            // only if the user is still on that page and not in album mode.
            if (mFailed) {
                mDownloadingFlagMap.put(mPosition, false);
                if (mCurrentPosition == mPosition && !ALBUM_MODE.equals(mode)) {
                    mTvSave.setVisibility(View.VISIBLE);
                }
                WToast.showText(SeePictureActivity.this,"保存失败");
                return;
            }
            WToast.showText(SeePictureActivity.this,"保存成功");
        }
    }

    /**
     * The list is cast to ArrayList for the extra, so callers must pass an ArrayList or this
     * throws ClassCastException.
     */
    public static void startActivity(Context context, List<String> mImageUrls, int position){
        Intent intent = new Intent(context, SeePictureActivity.class);
        intent.putStringArrayListExtra(IMG_URLS, (ArrayList<String>) mImageUrls);
        intent.putExtra(POSITION,position);
        context.startActivity(intent);
    }
    /**
     * Single-image launch that also attaches the IM message, which enables the forwarding entry in
     * the long-press menu.
     */
    public static void startActivity(Context context, String mImageUrl, IMMessage imMessageIntent){
        Intent intent = new Intent(context, SeePictureActivity.class);
        List<String> mImageUrls = new ArrayList<>();
        mImageUrls.add(mImageUrl);
        intent.putStringArrayListExtra(IMG_URLS, (ArrayList<String>) mImageUrls);
        intent.putExtra("im_message_intent", imMessageIntent);
        intent.putExtra(POSITION,0);
        context.startActivity(intent);
    }
    /**
     * Single-image launch without a message; it wraps the URL in a one-item list and delegates to
     * the list overload at position 0.
     */
    public static void startActivity(Context context, String mImageUrl){
        List<String> mImageUrls = new ArrayList<>();
        mImageUrls.add(mImageUrl);
        startActivity(context,mImageUrls,0);
    }

    /*
    公用popwindow
    * */
    private void showPop(){
        // Reuses the phone popup layout: the content line is hidden, the call entry becomes "send
        // to friend" only when a message is present, and the copy entry becomes "save image".
        final ElroLorPopupWinow elroLorPopupWinow;
        View contentView = LayoutInflater.from(this).inflate(R.layout.phone_pop_layout, null);
        elroLorPopupWinow = new ElroLorPopupWinow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        elroLorPopupWinow.setCommonConfig(this, ElroLorPopupWinow.AnimaDirect.DIRECT_BOTTOM_TOP);

        TextView content = (TextView) contentView.findViewById(R.id.phone_pop_content_tv);
        TextView call = (TextView) contentView.findViewById(R.id.phone_pop_call_tv);
        TextView copy = (TextView) contentView.findViewById(R.id.phone_pop_copy_tv);
        TextView cancel = (TextView) contentView.findViewById(R.id.phone_pop_cancel_tv);

        content.setVisibility(View.GONE);
        if(imMessageIntent!=null){
            call.setText("发送给朋友");
            call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(imMessageIntent!=null){
                        RecentContactActivity.startActivity(SeePictureActivity.this,imMessageIntent);
                        elroLorPopupWinow.dismiss();
                    }

                }
            });
        }else{
            call.setVisibility(View.GONE);
        }
        copy.setText("保存图片");
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadImg();
                elroLorPopupWinow.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                elroLorPopupWinow.dismiss();
            }
        });

        // Anchored at the bottom of the root layout, which matches the bottom-to-top animation set
        // above.
        elroLorPopupWinow.showAtLocation(findViewById(R.id.see_picture_rl), Gravity.BOTTOM, 0, 0);
    }
}
