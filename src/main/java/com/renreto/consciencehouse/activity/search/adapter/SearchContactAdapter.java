/*
 * Binds contact search results (MoblieBean) into rows of the shared item_search_msg layout. Each
 * row gets its avatar through Glide, with a default head as placeholder and on error. When a query
 * has been set with setQuery, the name is shown with every literal occurrence of the query
 * coloured, both on the first line and after the "姓名：" label on the second. With no query, only
 * the avatar is set for that row.
 */
package com.renreto.consciencehouse.activity.search.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.bean.search.MoblieBean;
import com.renreto.consciencehouse.widget.CircleImageView;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description:联系人的搜索结果的适配器
 */

public class SearchContactAdapter extends BaseRecyclerViewAdapter<MoblieBean, SearchContactAdapter.SearchContactViewHolder> {
    private String TAG = SearchContactAdapter.class.getSimpleName();
    private String query;

    public SearchContactAdapter(Context context) {
        super(context);
    }

    @Override
    public SearchContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row comes from the same item layout used by the other search adapters.
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_msg, null);
        return new SearchContactViewHolder(view);
    }

    public void setQuery(String query) {
        this.query = query;
    }

    @Override
    public void onBindViewHolder(SearchContactViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MoblieBean moblieBean = datas.get(position);
        holder.headIv.setVisibility(View.VISIBLE);
        Glide.with(context).load(moblieBean.getAvatar()).asBitmap().error(R.mipmap.ic_default_head).placeholder(R.mipmap.ic_default_head).into(holder.headIv);
        // Highlighting depends on setQuery having been called with a non-empty query before
        // binding.
        if (TextUtil.isNotEmpty(query)) {
            if (TextUtil.isNotEmpty(moblieBean.getName())) {
                //匹配当前关键字
                //第一行
                Pattern pattern = Pattern.compile(Pattern.quote(query));
                String whole = moblieBean.getName();
                SpannableString wholeSpan = new SpannableString(whole);
                Matcher matcher = pattern.matcher(whole);
                while (matcher.find()) {
                    // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of a match is not
                    // coloured.
                    wholeSpan.
                            setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_991200)),
                                    matcher.start(), matcher.end(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.nameTv.setText(wholeSpan);
                //第二行
                holder.descTv.setText("姓名：");
                String name = moblieBean.getName();
                SpannableString sName = new SpannableString(name);
                Matcher matcherName = pattern.matcher(name);
                while (matcherName.find()) {
                    sName.
                            setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_991200)),
                                    matcherName.start(), matcherName.end(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // append keeps the spans, so the label stays uncoloured and only the matches in
                // the name change colour.
                holder.descTv.append(sName);
                holder.nameTv.setVisibility(View.VISIBLE);
            } else {
                // Reached when the name is null or empty. It becomes "", so no match is found and
                // the first line is cleared.
                holder.nameTv.setVisibility(View.VISIBLE);
                String whole = moblieBean.getName() == null ? "" : moblieBean.getName();
                SpannableString wholeSpan = new SpannableString(whole);
                Pattern pattern = Pattern.compile(Pattern.quote(query));
                Matcher matcher = pattern.matcher(whole);
                while (matcher.find()) {
                    wholeSpan.
                            setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_991200)),
                                    matcher.start(), matcher.end(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.nameTv.setText(wholeSpan);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts the list held by BaseRecyclerViewAdapter.
        return datas.size();
    }

    class SearchContactViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView headIv;
        private TextView nameTv;
        private TextView descTv;

        /**
         * Looks up the avatar, name and description views once per row so binding does not search
         * the view tree again.
         */
        public SearchContactViewHolder(View itemView) {
            super(itemView);
            headIv = (CircleImageView) itemView.findViewById(R.id.item_search_msg_head_iv);
            nameTv = (TextView) itemView.findViewById(R.id.item_search_msg_name_tv);
            descTv = (TextView) itemView.findViewById(R.id.item_search_msg_desc_tv);
        }
    }
}
