/*
 * Lists the phone's contacts in a RecyclerView once READ_CONTACTS is granted. onCreate inflates
 * the layout, registers the touch listener, then either loads contacts at once through getContact
 * or asks for the permission. When the grant arrives, onRequestPermissionsResult calls getContact.
 * getContact fills mData from PhoneUtil and builds the adapter over it, and the child-click
 * handler reads names from that list by position.
 */
package com.renreto.consciencehouse.activity.message;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.adapter.AddFriendsAdapter;
import com.renreto.consciencehouse.bean.PhoneDto;
import com.renreto.consciencehouse.utils.PhoneUtil;
import com.renreto.consciencehouse.widget.WToast;

import java.util.ArrayList;

public class AddBookFriendsActivity extends BaseActivity{
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult; the two must stay
     * equal or a grant is never acted on.
     */
    private static final int TAG_PERMISSION = 1023;

    @Bind(R.id.list_view)
    RecyclerView mRecycler;

    /**
     * Assigned only in getContact, together with the adapter, so it stays null until contacts have
     * been loaded.
     */
    ArrayList<PhoneDto> mData;
    private AddFriendsAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_book_friends);
        setTitle(R.string.add_book_friends);
        initView();
        initData();
        initListener();

        // If the permission is already held, contacts load at once. Otherwise the permission is
        // requested; when a rationale is due, the rationale branch first shows a toast.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            // Both branches request the same permission with the same code; only the toast text
            // differs.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                //用户拒绝过这个权限了，应该提示用户，为什么需要这个权限。
                Toast toast = Toast.makeText(this, "deny for what???", Toast.LENGTH_SHORT);
                toast.show();
                // Each toast is handed to VdsAgent right after show(), the same pairing used for
                // every toast in this class.
                VdsAgent.showToast(toast);
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, TAG_PERMISSION);
            } else {
                Toast toast = Toast.makeText(this, "show the request popupwindow", Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                //申请权限，这个TAG_PERMISSION是一个常量int. 设置一个静态常量
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, TAG_PERMISSION);
            }
        }else {
            getContact();
        }
    }

    private void initListener() {
        mRecycler.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position is used directly as an index into mData, so this relies on the adapter
                // rows matching that list in order.
                WToast.showText(AddBookFriendsActivity.this,"点击："+mData.get(position).getName());
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    /**
     * Can run from onCreate or from the permission callback; each call replaces mData, the layout
     * manager and the adapter rather than adding to them.
     */
    private void getContact(){
        mData = PhoneUtil.getPhone(this);
        mAdapter = new AddFriendsAdapter(R.layout.item_friends,mData,this);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setAdapter(mAdapter);
        if (mData.size() == 0){
            // Passing mRecycler with attachToRoot false gives the empty view its layout params
            // without adding it to the list itself.
            View inflate = LayoutInflater.from(this).inflate(R.layout.layout_empty_page, mRecycler, false);
            mAdapter.setEmptyView(inflate);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case TAG_PERMISSION:
                // An empty grantResults, which Android returns when the request is interrupted,
                // takes the deny branch, so only an explicit grant loads contacts.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Toast toast = Toast.makeText(this, "allow", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                    getContact();
                }else {
                    Toast toast = Toast.makeText(this, "deny", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
                break;
        }
    }

    private void initView() {
    }

    private void initData() {
    }

}
