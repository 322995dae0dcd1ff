/*
 * Shows the search layout under base title type 2, which is set before super.onCreate runs. The
 * only action is the confirm view: its click, wired by the matching view binder, closes the
 * screen.
 */
package com.renreto.consciencehouse.activity.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;

public class SearchActivity extends BaseActivity {
    @Bind(R.id.tv_confirm)
    TextView mConfim;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setBaseTitleType(2);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
    }

    @OnClick(R.id.tv_confirm)
    public void onConfim(View v) {
        finish();
    }
}
