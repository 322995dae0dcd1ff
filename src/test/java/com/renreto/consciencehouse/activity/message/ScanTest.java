/*
 * Tests ScanActivity under Robolectric in two ways. The first test builds real QR frames with
 * ZXing and feeds them to the camera the scanner opened, then waits for a JoinGroupActivity
 * intent. The second test skips the camera and hands decoded results straight to handleDecode,
 * then checks which screen each link starts and with which extras. Before each test, camera 0 is
 * registered as a back camera so the scanner has one to open. scanner() fires the preview
 * surface's callbacks by hand, because Robolectric creates no real surface.
 */
package com.renreto.consciencehouse.activity.message;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.elrolor.yunshllibrary.qrcode.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.StandIn;
import com.renreto.consciencehouse.activity.ContentDetailsActivity;
import com.renreto.consciencehouse.activity.FillFragmentActivity;
import com.renreto.consciencehouse.activity.LiveActivity;
import com.renreto.consciencehouse.activity.course.CourseChapterActivity;
import com.renreto.consciencehouse.activity.study.JoinGroupActivity;
import com.renreto.consciencehouse.bean.RecommendBean;
import com.renreto.consciencehouse.bean.friends.FriendsImpl;
import com.renreto.consciencehouse.bean.friends.model.BaseGroupBean;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.netlibrary.UrlConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import retrofit.ToKenUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scanner reads a code from the camera and opens what its link names. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /**
     * The app's share-link prefix; the tests add their parameters to it as "&name=value".
     */
    private static final String CODE = UrlConstant.URL_QC_SHARE;

    /**
     * Runs before each test so that a camera is there when CameraManager opens one.
     */
    @Before
    public void backCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
    }

    @Test
    public void scanningAGroupsCardOpensItsJoinPage() throws Exception {
        // A real group is created through the app's call as the signed-in user, so the card can
        // name a tid that the server knows.
        StandIn.signIn("13915000023");
        AtomicReference<Object> answer = new AtomicReference<>();
        FriendsImpl.addOrdinaryGroup("扫一扫群", "", StandIn.<BaseGroupBean>into(answer));
        String tid = StandIn.<BaseGroupBean>await(answer).getTid();
        ScanActivity scan = scanner();

        // the camera hands the scanner preview frames of the group's card, from near to far, as the
        // scanner asks for them, until it reads one (ZXing misses some codes at one size)
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        // Frames are sized to the preview size the opened camera reports, so the NV21 buffer has
        // the length the decoder expects.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The card carries the inviting user as cid and the group as gid. The test expects gid to
        // arrive as the join page's yxTid.
        String card = CODE + "&cid=" + UserInfoManager.getUserID() + "&gid=" + tid + "&cName=x";
        Intent[] join = new Intent[1];
        // The code's side shrinks from 12/16 to 4/16 of the frame's shorter side, at most nine
        // frames. The loop stops as soon as a join intent is seen. On a 480-pixel-high preview the
        // side goes from 360 down to 120 pixels.
        for (int sixteenths = 12; join[0] == null && sixteenths >= 4; sixteenths--) {
            shadowOf(camera).invokePreviewCallback(frame(card, size.width, size.height, sixteenths));
            // The wait's own result is ignored; join[0] decides whether another frame is sent.
            // Started intents of other screens are taken and discarded.
            StandIn.idleUntil(() -> {
                Intent next = StandIn.nextStarted();
                if (next != null && JoinGroupActivity.class.getName().equals(next.getComponent().getClassName())) {
                    join[0] = next;
                }
                return join[0] != null;
            }, 3000);
        }
        assertEquals(tid, join[0].getStringExtra("yxTid"));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void eachKindOfCodeOpensItsScreen() throws Exception {
        // Each line pairs a kind of link with the screen it must start and the extra that carries
        // it. For example, contentId c1001 becomes a RecommendBean with play list id c1001 and
        // type 2, while liveId gives type 1.
        StandIn.signIn("13915000024");
        String web = UrlConstant.getWebUrl();
        assertEquals("g1", opens(CODE + "&groupId=g1", JoinGroupActivity.class).getStringExtra("yxTid"));
        assertEquals("u1", opens(CODE + "&cid=u1", PersonalDetailActivity.class).getStringExtra("id"));
        assertEquals("u2", opens(web + "home?userId=u2", PersonalDetailActivity.class).getStringExtra("id"));
        assertEquals("https://a.example/p", opens(CODE + "&url=https://a.example/p", FillFragmentActivity.class).getStringExtra("url"));
        RecommendBean content = (RecommendBean) opens(CODE + "&contentId=c1001", ContentDetailsActivity.class).getSerializableExtra("RecommendBean");
        assertEquals("c1001 2", content.getPlayListId() + " " + content.getType());
        RecommendBean live = (RecommendBean) opens(CODE + "&liveId=c1002", ContentDetailsActivity.class).getSerializableExtra("RecommendBean");
        assertEquals("c1002 1", live.getPlayListId() + " " + live.getType());
        assertEquals("501", opens(CODE + "&courseId=501", CourseChapterActivity.class).getStringExtra("id"));
        assertEquals(UrlConstant.URL_SQUARE_LEARN_ITEMINFO + "p9", opens(CODE + "&postId=p9", FillFragmentActivity.class).getStringExtra("url"));
        assertEquals(web + "task?taskId=t1", opens(web + "task?taskId=t1", FillFragmentActivity.class).getStringExtra("url"));
        // A pc-channel login link opens PC_LOGIN followed by the app's token and "&id=" with the
        // clientId, here k1.
        assertEquals(UrlConstant.PC_LOGIN + ToKenUtil.getToken() + "&id=k1",
                opens(web + "login?channel=pc&clientId=k1", FillFragmentActivity.class).getStringExtra("url"));
        // Only the screen is checked for the live channel; its extras are not.
        opens(web + "live?channel=live", LiveActivity.class);
        assertEquals(web + "news?id=3", opens(web + "news?id=3", FillFragmentActivity.class).getStringExtra("url"));
        // A link from another host opens as a web page, even though it carries gid.
        assertEquals("https://other.example/?gid=g1", opens("https://other.example/?gid=g1", FillFragmentActivity.class).getStringExtra("url"));

        // a code that is not a link opens nothing and says so
        scanner().handleDecode(new Result("TEXT-1234", null, null, BarcodeFormat.QR_CODE), null);
        // A plain text code shows the failure dialog and starts no screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("扫描失败，请确保二维码是四合院的", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        assertNull(StandIn.nextStarted());
    }

    /** ScanActivity as it runs once its preview surface is there and the camera is open. */
    private static ScanActivity scanner() throws Exception {
        // Calls surfaceCreated on every callback registered on the preview's holder. This stands
        // in for the surface Robolectric never creates.
        ScanActivity scan = (ScanActivity) StandIn.start(new Intent(RuntimeEnvironment.getApplication(), ScanActivity.class));
        SurfaceView preview = scan.findViewById(R.id.sv_ltda_preview);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        return scan;
    }

    /** What the scanner opens for a code, as its decode handler hands the result over. */
    private static Intent opens(String code, Class<?> screen) throws Exception {
        // A new scanner for each code. The code is the assertion message, so a failure names the
        // link that went wrong.
        scanner().handleDecode(new Result(code, null, null, BarcodeFormat.QR_CODE), null);
        Intent intent = StandIn.nextStarted();
        assertEquals(code, screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** An NV21 preview frame with the code in its middle, its side that many sixteenths of the frame's. */
    private static byte[] frame(String text, int width, int height, int sixteenths) throws Exception {
        // For a 640x480 preview and 12 sixteenths, the side is 480*12/16 = 360 pixels.
        int side = Math.min(width, height) * sixteenths / 16;
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds width*height luma bytes followed by half as many interleaved chroma bytes:
        // 640*480*3/2 = 460800. Filling all of them with 128 leaves the chroma neutral, so only
        // luma carries the code.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean dark = x >= left && y >= top && x < left + side && y < top + side && matrix.get(x - left, y - top);
                // Only the luma plane is written: 16 for a dark module and 235 elsewhere, the
                // limited-range black and white. The area around the square stays light.
                frame[y * width + x] = (byte) (dark ? 16 : 235);
            }
        }
        return frame;
    }
}
