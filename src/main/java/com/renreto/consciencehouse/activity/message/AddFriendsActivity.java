/*
 * Add-friends menu screen whose bound views all route to itemClick, which switches on the view id.
 * Depending on the view, it shows the QR code dialog, opens MyQRCodeActivity, opens the contacts
 * list, opens a search, or opens ScanActivity. Scanning needs the camera permission. When that
 * permission is missing, itemClick requests it, and onRequestPermissionsResult opens the scanner
 * on a grant or shows a toast otherwise.
 */
package com.renreto.consciencehouse.activity.message;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.activity.search.SearchAllTypeActivity;
import com.renreto.consciencehouse.activity.user.MyQRCodeActivity;
import com.renreto.consciencehouse.utils.PermissionsChecker;
import com.renreto.consciencehouse.widget.WToast;
import com.renreto.consciencehouse.widget.dialog.MyQRCodeDialog;

public class AddFriendsActivity extends BaseActivity {

    @Bind(R.id.rl_search_wrapper)
    RelativeLayout searchRl;
    /**
     * Shared by the request in itemClick and the check in onRequestPermissionsResult; changing one
     * without the other leaves a grant unhandled.
     */
    private final int REQUEST_CAMERA_CODE = 100;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friends);
        setTitle(R.string.add_friends);

        initView();
        initData();
    }

    /**
     * Marked for API 23 because it calls Activity.requestPermissions directly rather than through
     * ActivityCompat.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @OnClick({R.id.rl_search_wrapper, R.id.sv_contact, R.id.sv_wx_friends, R.id.sv_scan, R.id.tv_my_QRCode})
    public void itemClick(View view) {
        switch (view.getId()) {
            case R.id.tv_my_QRCode:
                MyQRCodeDialog dialog = new MyQRCodeDialog(this);
                dialog.show();
                VdsAgent.showDialog((Dialog) dialog);
                break;
            case R.id.sv_wx_friends:
                openActivity(MyQRCodeActivity.class);
                break;
            case R.id.sv_contact:
                openActivity(AddBookFriendsActivity.class);
                break;
            case R.id.sv_scan:
                PermissionsChecker checker = PermissionsChecker.getInstance(HouseApplication.getContext());
                // The checker is obtained with the application context; when the camera permission
                // is already held, the scanner opens at once with no request.
                if (checker.lacksPermission(Manifest.permission.CAMERA)) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_CODE);
                } else {
                    openActivity(ScanActivity.class);
                }
                break;
            case R.id.rl_search_wrapper:
                SearchAllTypeActivity.startActivity(this, 1);
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every result is passed to the superclass first, before the camera code is checked.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_CODE){
            // An empty or denied result shows the open_authorized_camera_permission text instead
            // of opening the scanner.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                openActivity(ScanActivity.class);
            }else {
                WToast.showText(HouseApplication.getContext(),getResources().getString(R.string.open_authorized_camera_permission));
            }
        }
    }

    private void initView() {
    }

    private void initData() {
    }
}
