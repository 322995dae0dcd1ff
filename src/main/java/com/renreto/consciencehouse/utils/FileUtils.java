/*
 * Local media and file helpers. They save bitmaps as JPEGs into a Pictures subfolder and ask the
 * media scanner to index them. They query MediaStore for gallery images and for sendable
 * documents, and create a MediaStore row for the camera to write into. They also read bitmaps,
 * rotate them by their Exif orientation and format sizes for display. The nested FileEntity and
 * MediaBean carry query results to lists; getPictures sets MediaBean's private fields directly,
 * which the enclosing class may do.
 */
package com.renreto.consciencehouse.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.renreto.consciencehouse.HouseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 本地图片、文件的读写与查询
 */
public class FileUtils {

    private static final String TAG = "FileUtils";
    /**
     * 保存图片的相册目录名
     */
    private static final String SAVE_DIR_NAME = "SiHeYuan";
    /**
     * 可选择发送的文件类型
     */
    private static final String[] DOCUMENT_EXTS = {"doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "zip", "rar", "mp3", "wav"};

    /**
     * 把图片以 JPEG 存进相册目录并通知图库
     */
    public static void saveFile(Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            throw new IOException("bitmap is null");
        }
        // Saved straight into Pictures/SiHeYuan, named by the current time in milliseconds.
        File file = new File(getDir(""), System.currentTimeMillis() + ".jpg");
        OutputStream out = new FileOutputStream(file);
        // The stream is closed in finally even when compress throws. Quality 100 is the highest
        // JPEG quality.
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
        // The scan broadcast lets the gallery list the new file without waiting for a full media
        // scan.
        HouseApplication.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * 由文件内容判断图片类型，返回 ".png"、".gif"、".webp" 或 ".jpg"（默认）
     */
    public static String getImageFileExt(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixel memory is allocated. When the file cannot be
        // decoded, outMimeType stays null and the method returns ".jpg".
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        String mimeType = options.outMimeType;
        if ("image/png".equals(mimeType)) {
            return ".png";
        } else if ("image/gif".equals(mimeType)) {
            return ".gif";
        } else if ("image/webp".equals(mimeType)) {
            return ".webp";
        }
        return ".jpg";
    }

    /**
     * 相册目录（Pictures/SiHeYuan）下的子目录，不存在时创建；name 为空串时即该目录本身
     */
    public static File getDir(String name) {
        // getDir("a") gives Pictures/SiHeYuan/a. mkdirs also creates any missing parent folders.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                SAVE_DIR_NAME + (name == null || name.length() == 0 ? "" : File.separator + name));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static void copy(File src, File dest) throws IOException {
        // The output is opened inside the input's try, so the input is still closed if dest cannot
        // be opened. Data moves in 8 KB chunks until read returns -1.
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dest);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.flush();
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * 查询相册图片，按添加时间倒序；结果在 "images" 下，为 List&lt;MediaBean&gt;（itemType 2）
     */
    public static Map<String, Object> getPictures(Context context) {
        List<MediaBean> images = new ArrayList<>();
        // The column order here fixes the cursor indexes below: 0 path, 1 MIME type, 2 width, 3
        // height, 4 size. Reordering this array means changing those indexes too.
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.SIZE};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Entries whose file is gone or empty are left out.
                    if (path == null || cursor.getLong(4) <= 0 || !new File(path).exists()) {
                        continue;
                    }
                    MediaBean bean = new MediaBean(2);
                    bean.path = path;
                    bean.pictureType = cursor.getString(1);
                    bean.width = cursor.getInt(2);
                    bean.height = cursor.getInt(3);
                    images.add(bean);
                }
            } finally {
                cursor.close();
            }
        }
        Map<String, Object> result = new HashMap<>();
        result.put("images", images);
        return result;
    }

    /**
     * 在相册中新建一条图片记录，返回其 Uri，供相机写入拍摄的照片
     */
    public static Uri createImagePathUri(Context context) {
        String name = "IMG_" + System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.DESCRIPTION, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Returns the content Uri of the new, still empty row, or null when the insert fails. The
        // camera writes the photo into it.
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * 查询本机的文档、压缩包和音频文件，按修改时间倒序
     */
    public static List<FileEntity> getFilesByType(Activity activity) {
        List<FileEntity> files = new ArrayList<>();
        StringBuilder selection = new StringBuilder();
        String[] args = new String[DOCUMENT_EXTS.length];
        // Builds one "DATA LIKE ?" clause per extension, joined by OR, each with a matching
        // argument. For example, "%.pdf" matches any path ending in .pdf. The 12 extensions give
        // 12 placeholders and 12 arguments.
        for (int i = 0; i < DOCUMENT_EXTS.length; i++) {
            if (i > 0) {
                selection.append(" OR ");
            }
            selection.append(MediaStore.Files.FileColumns.DATA).append(" LIKE ?");
            args[i] = "%." + DOCUMENT_EXTS[i];
        }
        String[] projection = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE};
        Cursor cursor = activity.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                projection, selection.toString(), args, MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    long size = cursor.getLong(1);
                    // Rows whose file is missing or empty are skipped. The size text comes from
                    // byte2Size.
                    if (path == null || size <= 0 || !new File(path).exists()) {
                        continue;
                    }
                    files.add(new FileEntity(path, new File(path).getName(), byte2Size(size)));
                }
            } finally {
                cursor.close();
            }
        }
        return files;
    }

    /**
     * 图片的 Exif 旋转角度，读不到时为 0
     */
    public static int getBitmapDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // Flipped and transposed orientations fall to the default, as a missing tag does, and
            // give 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            LogCat.e(TAG, "getBitmapDegree: " + e.getMessage());
            return 0;
        }
    }

    /**
     * 读取 uri 指向的图片，失败时为 null
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            // openInputStream reports a missing file as FileNotFoundException, an IOException, so
            // that case also returns null. decodeStream itself returns null for data it cannot
            // decode.
            if (in == null) {
                return null;
            }
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            LogCat.e(TAG, "getBitmapFromUri: " + e.getMessage());
            return null;
        }
    }

    /**
     * 顺时针旋转 degree 度，返回新图
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        // A null bitmap or 0 degrees returns the same object, not a copy. Otherwise
        // Bitmap.createBitmap makes a filtered, rotated copy and the source is not recycled.
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static boolean isGif(String pictureType) {
        // The check ignores case, so "image/GIF" also counts.
        return pictureType != null && pictureType.toLowerCase(Locale.ROOT).contains("gif");
    }

    /**
     * 高度超过宽度 3 倍的算长图
     */
    public static boolean isLongImg(MediaBean media) {
        // A zero width, as for unknown dimensions, never counts as long. At 100 wide, a height of
        // 301 counts as long and 300 does not.
        return media.width > 0 && media.height > media.width * 3;
    }

    /**
     * 以 KB 为单位的数值转为可读文字，如 512 → "512KB"，1536 → "1.5MB"
     */
    public static String kb2Size(long kb) {
        // Each boundary value takes the larger unit: 1024 gives "1.0MB" and 2097152 gives "2.0GB".
        // The decimal separator follows the default locale.
        DecimalFormat format = new DecimalFormat("0.0");
        if (kb < 1024) {
            return kb + "KB";
        } else if (kb < 1024 * 1024) {
            return format.format(kb / 1024f) + "MB";
        }
        return format.format(kb / 1024f / 1024f) + "GB";
    }

    /**
     * Integer division drops the remainder: 1536 bytes give "1KB", while 500 gives "500B".
     */
    private static String byte2Size(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        return kb2Size(bytes / 1024);
    }

    /**
     * 可选择发送的文件
     */
    public static class FileEntity {
        private String path;
        private String name;
        private String size;

        public FileEntity(String path, String name, String size) {
            this.path = path;
            this.name = name;
            this.size = size;
        }

        public String getPath() {
            return path;
        }

        public String getName() {
            return name;
        }

        /**
         * 可读的大小文字，如 "1.5MB"
         */
        public String getSize() {
            return size;
        }
    }

    /**
     * 相册列表项：itemType 1 为拍照入口，2 为图片
     */
    public static class MediaBean implements MultiItemEntity {
        /**
         * The multi-type list adapter reads this to choose the item layout.
         */
        private int itemType;
        private String path;
        private String pictureType;
        /**
         * width and height have no getters; isLongImg reads them directly.
         */
        private int width;
        private int height;

        public MediaBean(int itemType) {
            this.itemType = itemType;
        }

        @Override
        public int getItemType() {
            return itemType;
        }

        public String getPath() {
            return path;
        }

        /**
         * MIME 类型，如 "image/gif"
         */
        public String getPictureType() {
            return pictureType;
        }
    }
}
