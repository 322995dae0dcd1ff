/*
 * Binds plain city-name strings into list rows and hides each row's header section on every bind,
 * so no result row shows it, even after recycling.
 */
package com.renreto.consciencehouse.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.renreto.consciencehouse.R;

import java.util.List;

public class CitySearchAdapter extends BaseQuickAdapter<String,BaseViewHolder> {
    public CitySearchAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        View view = helper.getView(R.id.ll_city_header);
        view.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(view, View.GONE);
        // Each string is shown as the city name exactly as given.
        helper.setText(R.id.tv_city_name,item);
    }
}
