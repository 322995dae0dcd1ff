/*
 * Builds a popup menu with one inflated row per PopopItem in a vertical LinearLayout, all in the
 * constructor. Each row's view id is set to its item's id. A click looks up mTabs with that id,
 * passes the item to the listener, and dismisses the popup. showLocation drops the popup below a
 * view found in the activity.
 */
package com.renreto.consciencehouse.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.utils.UIUtil;

import java.util.ArrayList;

public class PopupMenu extends PopupWindow implements View.OnClickListener {

    private Activity                mActivity;
    private ArrayList<PopopItem>    mTabs;
    private OnItemClickListener     onItemClickListener;

    /**
     * 初始化
     */
    public PopupMenu(Activity activity, ArrayList<PopopItem> tabs) {
        super(activity);
        mActivity = activity;
        mTabs = tabs;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout menuLayout = new LinearLayout(mActivity);
        menuLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        // Adds 5dp of padding above the first row and below the last.
        menuLayout.setPadding(0,
                UIUtil.dip2px(mActivity, 5),
                0,
                UIUtil.dip2px(mActivity, 5));
        for (PopopItem popopItem : mTabs) {
            View view = inflater.inflate(R.layout.layout_popup_item, null);
            view.setOnClickListener(this);
            // The ids must match list positions; with items holding ids 0, 1 and 2 in order,
            // tapping the third row returns mTabs.get(2), while an id outside that range throws on
            // click.
            view.setId(popopItem.getId());
            // An icon of 0 means no icon, so the icon view keeps its layout visibility.
            if (popopItem.getIcon() != 0) {
                ImageView icon = (ImageView) view.findViewById(R.id.iv_icon);
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(popopItem.getIcon());
            }
            ((TextView) view.findViewById(R.id.tv_name)).setText(popopItem.getName());
            menuLayout.addView(view);
        }
        setContentView(menuLayout);
        // Fixed 146dp width, so long names must fit or wrap within it.
        setWidth(UIUtil.dip2px(activity, 146));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focusable plus outside-touchable, together with the background drawable set below, lets
        // taps outside close the popup.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.shape_black_radius));
    }

    /**
     * resId must name a view in the activity's current layout; x and y are pixel offsets from the
     * anchor's bottom-left corner.
     */
    public void showLocation(int resId, int x, int y) {
        View anchor = mActivity.findViewById(resId);
        showAsDropDown(anchor, x, y);
    }


    /**
     * A plain holder; its id doubles as the row's view id and list index, and an icon of 0 means
     * none.
     */
    public static class PopopItem {
        private int    id;
        private String name;
        private int    icon;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }
    }

    @Override
    public void onClick(View v) {
        // item ids double as positions in mTabs
        if (onItemClickListener != null) {
            onItemClickListener.onClick(mTabs.get(v.getId()));
        }
        // Dismisses after every row click, with or without a listener.
        dismiss();
    }

    public interface OnItemClickListener {
        void onClick(PopopItem item);
    }

    /**
     * Replaces any earlier listener; passing null makes row clicks only dismiss the popup.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }
}
