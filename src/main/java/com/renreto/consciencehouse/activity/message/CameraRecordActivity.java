/*
 * Lets the user take a photo or a short video with the system camera and returns the file path to
 * the caller. Each button calls startCamera, which creates a target file, hands it to the camera
 * app as a FileProvider URI and keeps it in mOutputFile. onActivityResult then checks that file
 * and finishes with the result code for its kind. mOutputFile is saved and restored because this
 * activity may be recreated while the camera app is in front.
 */
package com.renreto.consciencehouse.activity.message;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renreto.consciencehouse.activity.base.BaseActivity;

import java.io.File;

/**
 * 聊天里的"拍摄"：用系统相机拍照或录一段小视频。
 * 拍照返回结果码 10000，路径在 "path"；录像返回 10003，路径在 "video_path"。取消则什么都不返回。
 */
public class CameraRecordActivity extends BaseActivity {

    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_RECORD_VIDEO = 2;
    private static final int RESULT_PHOTO = 10000;
    private static final int RESULT_VIDEO = 10003;
    /**
     * 小视频最长 10 秒
     */
    private static final int VIDEO_MAX_SECONDS = 10;

    private File mOutputFile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the restored path, a capture that finishes after recreation would find
        // mOutputFile null and return nothing.
        String savedPath = savedInstanceState == null ? null : savedInstanceState.getString("output_file");
        if (savedPath != null) {
            mOutputFile = new File(savedPath);
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        Button photoBtn = new Button(this);
        photoBtn.setText("拍照");
        photoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCamera(MediaStore.ACTION_IMAGE_CAPTURE, ".jpg", REQUEST_TAKE_PHOTO);
            }
        });
        Button videoBtn = new Button(this);
        videoBtn.setText("录制小视频");
        videoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCamera(MediaStore.ACTION_VIDEO_CAPTURE, ".mp4", REQUEST_RECORD_VIDEO);
            }
        });
        layout.addView(photoBtn);
        layout.addView(videoBtn);
        setContentView(layout);
        setTitle("拍摄");
    }

    private void startCamera(String action, String suffix, int requestCode) {
        Intent intent = new Intent(action);
        // resolveActivity is null when no installed app handles the action; the user gets a toast
        // and no file is created.
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "No system camera found", Toast.LENGTH_SHORT).show();
            return;
        }
        // getExternalFilesDir returns null when external storage is unavailable, and the internal
        // cache directory is used instead.
        File dir = getExternalFilesDir(requestCode == REQUEST_TAKE_PHOTO ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = getCacheDir();
        }
        // The millisecond timestamp gives each capture its own name, such as camera_<millis>.mp4.
        mOutputFile = new File(dir, "camera_" + System.currentTimeMillis() + suffix);
        // The authority must match a FileProvider declared for the app, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, "com.renreto.consciencehouse.provider", mOutputFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // These flags give the camera app temporary read and write access to the URI so it can
        // write into mOutputFile.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (requestCode == REQUEST_RECORD_VIDEO) {
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, VIDEO_MAX_SECONDS);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mOutputFile != null) {
            outState.putString("output_file", mOutputFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, a lost path or a camera app that wrote no file all stop here
        // without setResult, and the activity stays open.
        if (resultCode != RESULT_OK || mOutputFile == null || !mOutputFile.exists()) {
            return;
        }
        Intent result = new Intent();
        if (requestCode == REQUEST_TAKE_PHOTO) {
            result.putExtra("path", mOutputFile.getAbsolutePath());
            setResult(RESULT_PHOTO, result);
            finish();
        } else if (requestCode == REQUEST_RECORD_VIDEO) {
            result.putExtra("video_path", mOutputFile.getAbsolutePath());
            setResult(RESULT_VIDEO, result);
            finish();
        }
    }
}
