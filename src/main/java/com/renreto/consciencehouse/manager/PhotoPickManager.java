/*
 * Wraps image capture, selection and preview for activities. One path starts the system camera
 * itself, writing into a temporary file, and the caller later receives the result in
 * onActivityResult under its own request code. The other paths configure the PhotoPicker and
 * PhotoPreview builders and start them from the given activity. Each toast is shown through both
 * Toast.show and VdsAgent.showToast.
 */
package com.renreto.consciencehouse.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.renreto.consciencehouse.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;
import me.iwf.photopicker.event.PhotoOnLongClick;
import me.iwf.photopicker.event.PhotoOnLongClickManager;
import me.nereo.multi_image_selector.utils.FileUtils;

public class PhotoPickManager {

    public static File showCameraAction(Activity context, int requestCode) {
        // 跳转到系统照相机
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        File imagefile = null;
        // The intent is started only after resolveActivity finds a handler, which avoids the
        // ActivityNotFoundException that launching with no camera app would throw.
        if (cameraIntent.resolveActivity(context.getPackageManager()) != null) {
            // 设置系统相机拍照后的输出路径
            // 创建临时文件
            try {

                imagefile = FileUtils.createTmpFile(context);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The camera is started only if the temp file exists. A failed createTmpFile leaves
            // imagefile null, and a toast is shown instead.
            if (imagefile != null && imagefile.exists()) {
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(imagefile));
                context.startActivityForResult(cameraIntent, requestCode);
            } else {
                Toast toast = Toast.makeText(context, "Image error", Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }
        } else {
            Toast toast = Toast.makeText(context, "No system camera found",
                    Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        }
        // The camera writes to this path rather than returning the image, so the caller keeps this
        // file to read the photo once the result arrives. It is null when no camera resolved or
        // file creation threw.
        return imagefile;
    }

    public static void takePhotoAndCrop(final Activity activity) {
        // Opens the camera directly and sets a square 1:1 crop.
        PhotoPicker.builder()
                .setOpenCamera(true)
                .setCrop(true)
              .setCropXY(1,1)
        .setCropColors(R.color.one_text_color_black,R.color.one_text_color_black)
                .start(activity);
    }
    public static void selectSinglePic(final Activity activity, boolean hasCrop, int widthRatio, int heightRatio) {
        // Allows one photo with preview off. The widthRatio:heightRatio crop ratio is passed even
        // when hasCrop is false.
        PhotoPicker.builder().setPhotoCount(1)
                .setPreviewEnabled(false)
                .setCrop(hasCrop)
                .setCropXY(widthRatio,heightRatio)
                .setCropColors(R.color.one_text_color_black,R.color.one_text_color_black)
                .start(activity);
    }

    public static void selectSinglePic(final Activity activity) {
        // Allows one photo from the gallery with the camera off, preview on and no crop.
        PhotoPicker.builder().setOpenCamera(false).setPhotoCount(1).setPreviewEnabled(true)
                .setCrop(false)
                .setCropColors(R.color.one_text_color_black,R.color.one_text_color_black)
                .start(activity);
    }

    public static void selectMultiPic(final Activity context, ArrayList<String> selectedPics) {
        // Allows up to 9 images, with the camera tile shown and selectedPics passed as the current
        // selection.
        PhotoPicker.builder()
                .setPhotoCount(9)
                .setShowCamera(true)
                .setPreviewEnabled(true)
                .setSelected(selectedPics)
                .start(context);
    }

    public static void reviewPhotos(final Activity activity, ArrayList<String> photos, int position) {
        // The long-press menu entries are share, save and cancel. Their order fixes the index the
        // long-click callback receives.
        final ArrayList<String> listData = new ArrayList<>();
        listData.add("分享");
        listData.add("保存");
        listData.add("取消");
        // The toast uses the application context, so the registered listener holds no reference to
        // the activity.
        final Context appContext = activity.getApplicationContext();
        PhotoOnLongClickManager.getInstance().setOnLongClickListener(new PhotoOnLongClick() {
            @Override
            public void sendOnLongClick(int position, String imgPath) {
                // Here position is the chosen menu index, shadowing the method's start position.
                // For example, an index of 1 shows 保存 together with the image path.
                Toast toast = Toast.makeText(appContext, "你点击了：" + listData.get(position) + "，图片路径：" + imgPath, Toast.LENGTH_LONG);
                toast.show();
                VdsAgent.showToast(toast);
            }
        });
        PhotoPreview.builder()
                .setPhotos(photos)
                .setCurrentItem(position)
                .setShowToolbar(false)
                .setOnLongClickListData(listData)
                .start(activity);
    }

}
