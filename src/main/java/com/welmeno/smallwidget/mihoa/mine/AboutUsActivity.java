package com.welmeno.smallwidget.mihoa.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmeno.smallwidget.mihoa.R;
import com.welmeno.smallwidget.mihoa.base.BaseActivity;

import java.util.Map;

import unnamed.AppUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AboutUsActivity extends BaseActivity {
    // Views already looked up by id
    @NotNull
    public java.util.Map<java.lang.Integer, android.view.View> viewCache = new java.util.LinkedHashMap<java.lang.Integer, android.view.View>();

    public static final void onBackClicked(AboutUsActivity this$0, View view) {
        this$0.finish();
    }

    @java.lang.Override()
    @Nullable
    public View findCachedViewById(int i) {
        Map<Integer, View> map = viewCache;
        View view = map.get(i);
        if (view == null) {
            view = findViewById(i);
            if (view == null) {
                view = null;
            } else {
                map.put(i, view);
            }
        }
        return view;
    }

    @java.lang.Override()
    public void clearFindViewByIdCache() {
        viewCache.clear();
    }

    @java.lang.Override()
    public int setContentLayout() {
        return R.layout.activity_about_us;
    }

    @java.lang.Override()
    public void initData() {
        RelativeLayout layout = (RelativeLayout) findCachedViewById(R.id.rl_top);
        fitStatusBar(layout, true);
        ((ImageView) findCachedViewById(R.id.iv_back))
                .setOnClickListener(v -> onBackClicked(this, v));
        ((TextView) findCachedViewById(R.id.tv_title)).setText("\u5173\u4e8e\u6211\u4eec");
        ((TextView) findCachedViewById(R.id.tv_version))
                .setText("V" + AppUtils.getAppVersionName(this));
    }
}
