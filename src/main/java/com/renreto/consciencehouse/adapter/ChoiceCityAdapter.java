/*
 * Lays out a city list in which a CityBean flagged as top becomes a header holding a grid of nine
 * fixed city names, while every other item shows only its own name. Each bind of a top row builds
 * a fresh list and ChoiceCityHeaderAdapter and sets them on the grid. Tapping a grid cell shows
 * that city's name in a toast.
 */
package com.renreto.consciencehouse.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.bean.CityBean;
import com.renreto.consciencehouse.widget.WToast;
import com.renreto.consciencehouse.widget.WrapHeightGridView;

import java.util.ArrayList;
import java.util.List;

public class ChoiceCityAdapter extends BaseQuickAdapter<CityBean, BaseViewHolder> {

  private Context mContext;

  public ChoiceCityAdapter(int layoutResId, Context context, List<CityBean> data) {
    super(layoutResId, data);
    this.mContext = context;
  }

  @Override protected void convert(BaseViewHolder helper, CityBean item) {
    // Each branch sets the visibility of both the header and the name view. Holders are recycled
    // between the two row kinds, so a leftover state would show the wrong part.
    if (item.isTop()) {
      View cityHeader = helper.getView(R.id.ll_city_header);
      cityHeader.setVisibility(View.VISIBLE);
      VdsAgent.onSetViewVisibility(cityHeader, View.VISIBLE);
      View cityName = helper.getView(R.id.tv_city_name);
      cityName.setVisibility(View.GONE);
      VdsAgent.onSetViewVisibility(cityName, View.GONE);
      WrapHeightGridView wrapHeightGridView = helper.getView(R.id.gv_city);
      List<CityBean> headCityList = new ArrayList<>();
      final String[] citys = new String[] {"北京", "杭州", "上海", "成都", "苏州", "深圳", "南京", "重庆", "武汉"};
      for (String city : citys) {
        headCityList.add(new CityBean(city));
      }
      ChoiceCityHeaderAdapter choiceCityHeaderAdapter = new ChoiceCityHeaderAdapter(mContext);
      choiceCityHeaderAdapter.updateListView(headCityList);
      wrapHeightGridView.setAdapter(choiceCityHeaderAdapter);
      wrapHeightGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        @Instrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          VdsAgent.onItemClick(this, parent, view, position, id);
          // position can index citys directly because the grid's adapter was filled from the same
          // array, in the same order.
          WToast.showText(mContext, citys[position]);
        }
      });
    } else {
      View cityHeader = helper.getView(R.id.ll_city_header);
      cityHeader.setVisibility(View.GONE);
      VdsAgent.onSetViewVisibility(cityHeader, View.GONE);
      View cityName = helper.getView(R.id.tv_city_name);
      cityName.setVisibility(View.VISIBLE);
      VdsAgent.onSetViewVisibility(cityName, View.VISIBLE);
      helper.setText(R.id.tv_city_name, item.getName());
    }
  }
}
