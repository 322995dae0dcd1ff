/*
 * Runs the profile screens against a server started before each test: editing name, sex and
 * region, picking and cropping an avatar that is then uploaded, and the QR card shown as a screen
 * and as a dialog. Results are checked in the views, in the local user info and by reading the
 * user back from the server through UserInfoImpl.getUserInfo. Helpers decode a QR code from an
 * ImageView with ZXing, write a small JPEG, read a stream to its end and gather the texts of a
 * view tree.
 */
package com.renreto.consciencehouse.activity.user;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.StandIn;
import com.renreto.consciencehouse.activity.message.AddFriendsActivity;
import com.renreto.consciencehouse.activity.message.ChoosePictureActivity;
import com.renreto.consciencehouse.bean.user.UserInfoImpl;
import com.renreto.consciencehouse.bean.user.model.SquareUserInfoBean;
import com.renreto.consciencehouse.bean.user.model.UserInfoBean;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.netlibrary.UrlConstant;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Edit own profile, my QR card. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * The application context builds every intent and file path in these tests.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void server() {
        StandIn.startServer();
    }

    // Name, sex and region each saved on the server and shown on the profile.
    @Test
    public void editNameSexAndRegion() throws Exception {
        StandIn.signIn("13911000901");
        // setup takes the activity through create, start and resume; the controller is kept so the
        // screen can later be paused and resumed in place.
        ActivityController<UserInfoActivity> c = Robolectric.buildActivity(UserInfoActivity.class).setup();
        UserInfoActivity info = c.get();
        // The phone row already shows the signed-in number when the screen opens.
        assertTrue(text(info.findViewById(R.id.sv_info_phone_number)).contains("13911000901"));

        info.findViewById(R.id.sv_info_full_name).performClick();
        Activity edit = StandIn.follow(1000);
        ((EditText) edit.findViewById(R.id.info_edit_content_et)).setText("赵云");
        edit.findViewById(R.id.base_setting_tx).performClick();
        // Saving must finish the edit screen within 10 s before the next row is edited.
        assertTrue(StandIn.idleUntil(edit::isFinishing, 10000));

        info.findViewById(R.id.sv_info_sex).performClick();
        Activity sex = StandIn.follow(1000);
        sex.findViewById(R.id.gender_female_rl).performClick();
        sex.findViewById(R.id.base_setting_tx).performClick();
        assertTrue(StandIn.idleUntil(sex::isFinishing, 10000));

        // The name and sex rows are checked only after this pause and resume of the still-open
        // screen.
        c.pause().resume();
        assertTrue(text(info.findViewById(R.id.sv_info_full_name)).contains("赵云"));
        assertTrue(text(info.findViewById(R.id.sv_info_sex)).contains("女"));

        // Wait until the private field mCityPicker, read by reflection, is no longer null before
        // clicking the region row.
        assertTrue(StandIn.idleUntil(() -> ReflectionHelpers.getField(info, "mCityPicker") != null, 10000));
        info.findViewById(R.id.sv_info_region).performClick();
        ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((NumberPicker) StandIn.find(picker, NumberPicker.class, new int[]{2})).setValue(1);
        StandIn.clickText(picker, "确定");
        assertTrue(StandIn.idleUntil(() -> text(info.findViewById(R.id.sv_info_region)).contains("北京市 西城区"), 10000));

        UserInfoBean saved = serverUser("13911000901");
        assertEquals("赵云", saved.getName());
        // Sex is kept as 2 on the server after 女 is picked.
        assertEquals(2, saved.getSex());
        assertEquals("西城区", saved.getCountyName());
        // The county must be saved both on the server and in the local user info.
        assertEquals("西城区", UserInfoManager.getUserInfo().getCountyName());
    }

    // The picked and cropped picture is uploaded and becomes the avatar.
    @Test
    public void pickCropAndUploadAnAvatar() throws Exception {
        StandIn.signIn("13911000902");
        // Read permission is granted before the avatar screen starts and asks for a picture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity avatar = StandIn.start(new Intent(app, AvatarActivity.class));
        avatar.findViewById(R.id.base_setting_layout).performClick();
        // The avatar row asks for a picture with is_crop set to true.
        ShadowActivity.IntentForResult pick = shadowOf(avatar).getNextStartedActivityForResult();
        assertTrue(pick.intent.getBooleanExtra("is_crop", false));

        // The user picks a photo; the crop screen writes its result where the picker asks.
        ChoosePictureActivity choose = Robolectric.buildActivity(ChoosePictureActivity.class, pick.intent).setup().get();
        // A 64x64 JPEG in the cache directory is the photo the user picks.
        File photo = jpeg(new File(app.getCacheDir(), "photo.jpg"));
        choose.openCropActivity(photo.getPath());
        ShadowActivity.IntentForResult crop = shadowOf(choose).getNextStartedActivityForResult();
        Uri out = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The same kind of JPEG is written to the crop's output uri and its bytes kept; the upload
        // must deliver exactly these bytes.
        byte[] cropped = Files.readAllBytes(jpeg(new File(out.getPath())).toPath());
        // The crop result goes to the picker, which must finish; its own result code and intent
        // are then passed on to the avatar screen.
        shadowOf(choose).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        assertTrue(choose.isFinishing());
        shadowOf(avatar).receiveResult(pick.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());

        // The local avatar is empty until the upload has finished.
        assertTrue(StandIn.idleUntil(() -> !UserInfoManager.getUserInfo().getAvatar().isEmpty(), 10000));
        String url = serverUser("13911000902").getAvatar();
        assertEquals(url, UserInfoManager.getUserInfo().getAvatar());
        // The uploaded file is fetched from the url the server keeps and compared byte for byte
        // with the crop output.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(cropped, readAll(in));
        }
    }

    // The card shows the user, the follower counts from the square server and a QR code of
    // the share link; it can be saved; the dialog from "add friends" shows the same.
    @Test
    public void myQrCardShowsTheShareLinkAndCounts() throws Exception {
        StandIn.signIn("13800000001");
        AtomicReference<Object> answer = new AtomicReference<>();
        UserInfoImpl.getUserInformation(StandIn.<SquareUserInfoBean>into(answer));
        // The follower counts come from the square server; countsText formats them the way the
        // card must show them.
        SquareUserInfoBean counts = StandIn.await(answer);
        String countsText = app.getString(R.string.use_qc_user_info,
                String.valueOf(counts.getFollowersMy()), String.valueOf(counts.getMyFollowers()));
        // The expected link is URL_QC_SHARE with the user's id as cid and a cName parameter
        // appended.
        String link = UrlConstant.URL_QC_SHARE + "&cid=" + UserInfoManager.getUserID() + "&cName=%E5%BC%A0%E6%98%8E";

        Activity card = StandIn.start(new Intent(app, MyQRCodeActivity.class));
        assertEquals("张明", ((TextView) card.findViewById(R.id.tv_username)).getText().toString());
        // The QR image is decoded at once, while only the counts text is waited for.
        assertEquals(link, decode(card.findViewById(R.id.qrcode_my_qrcode_iv)));
        TextView useinfo = card.findViewById(R.id.tv_useinfo);
        assertTrue(StandIn.idleUntil(() -> countsText.equals(useinfo.getText().toString()), 10000));

        // Saving to the album needs write permission; the toast 已保存至相册 confirms that the save ran.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        card.findViewById(R.id.tv_save_camera).performClick();
        assertEquals("已保存至相册", ShadowToast.getTextOfLatestToast());

        Activity addFriends = StandIn.start(new Intent(app, AddFriendsActivity.class));
        addFriends.findViewById(R.id.tv_my_QRCode).performClick();
        // The my-QR-code entry of the add-friends screen opens a dialog with the same card,
        // checked for the same link and counts.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(link, decode(dialog.findViewById(R.id.qrcode_my_qrcode_iv)));
        TextView dialogInfo = dialog.findViewById(R.id.tv_useinfo);
        assertTrue(StandIn.idleUntil(() -> countsText.equals(dialogInfo.getText().toString()), 10000));

        // "Recommend to friends" shows a QR code as well.
        Activity recommend = StandIn.start(new Intent(app, QRcodeActivity.class));
        // Here the test checks only that the QR code decodes to some non-empty text.
        assertTrue(!decode(recommend.findViewById(R.id.qrcode_my_qrcode_iv)).isEmpty());
    }

    /**
     * Reads the user with this phone from the server and returns the bean the callback delivered.
     */
    private static UserInfoBean serverUser(String phone) {
        AtomicReference<Object> answer = new AtomicReference<>();
        UserInfoImpl.getUserInfo(phone, StandIn.<UserInfoBean>into(answer));
        return StandIn.await(answer);
    }

    /**
     * Copies the ImageView's bitmap into an ARGB array row by row (stride equals width) and lets
     * ZXing binarise and read it; decode throws when no QR code is found, so a blank image fails
     * the test.
     */
    private static String decode(View imageView) throws Exception {
        Bitmap b = ((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
    }

    private static File jpeg(File file) throws Exception {
        // A 64x64 image filled with one colour, saved as JPEG at quality 90; the same File is
        // returned so calls can be nested.
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 80, 40));
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // read returns -1 at the end of the stream, which ends the loop; each chunk is copied up
        // to n bytes.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The texts of a view and the views inside it. */
    private static String text(View v) {
        // A TextView gives its own text, and a group gives its children's texts, each followed by
        // a space. Any other view gives an empty string, and unlike Views.texts, visibility is not
        // checked.
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(text(((ViewGroup) v).getChildAt(i))).append(' ');
            }
        }
        return sb.toString();
    }
}
