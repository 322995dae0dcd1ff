/*
 * A LinearLayout that inflates a group-avatar layout into itself and binds pileView with
 * ButterKnife. setAvertImages replaces the pile's children with one circular image per URL, loaded
 * through Glide, with a default avatar shown on error. Lists longer than the given count are cut
 * down first.
 */
package com.renreto.consciencehouse.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.renreto.consciencehouse.R;

import java.util.List;

public class PileAvertView extends LinearLayout {

    public static final int VISIBLE_COUNT=3;

    private Context context=null;

    @Bind(R.id.pile_view)
    PileView pileView;

    public PileAvertView(Context context) {
        this(context,null);
    }

    public PileAvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView();
    }

    private void initView(){
        View root=LayoutInflater.from(context).inflate(R.layout.layout_group_pile_avert,this);
        ButterKnife.bind(root);
    }

    public void setAvertImages(List<String> urls){
        setAvertImages(urls,VISIBLE_COUNT);
    }

    /**
     * urls must not be null. When it has more than minVisibleCount entries, a sublist of exactly
     * minVisibleCount entries is taken from near its end.
     */
    public void setAvertImages(List<String> urls, int minVisibleCount){
        if(urls.size()>minVisibleCount){
            urls = urls.subList(urls.size()-1-minVisibleCount,urls.size()-1);
        }
        // Clearing first means repeated calls replace the avatars rather than adding more.
        pileView.removeAllViews();
        for (int i = 0; i < urls.size(); i++) {
            // Inflated with attachToRoot false, so the image is added only once, by the explicit
            // addView below.
            CircleImageView imageView = (CircleImageView) LayoutInflater.from(context).inflate(R.layout.item_group_round_avert, pileView,false);
            Glide.with(getContext())
                    .load(urls.get(i))
                    .error(R.mipmap.user_avatar_img)
                    .into(imageView);
            pileView.addView(imageView);
        }
    }
}
