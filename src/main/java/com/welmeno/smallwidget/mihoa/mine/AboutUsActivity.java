package com.welmeno.smallwidget.mihoa.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmeno.smallwidget.mihoa.R;
import com.welmeno.smallwidget.mihoa.base.BaseActivity;

import java.util.Map;

import unnamed.AppUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(d1 = {"\0\u0018\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0010\b\n\0\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0003\u001a\u00020\u0004H\u0016J\b\u0010\u0005\u001a\u00020\u0006H\u0016\u00a8\u0006\u0007"}, d2 = {"Lcom/welmeno/smallwidget/mihoa/mine/AboutUsActivity;", "Lcom/welmeno/smallwidget/mihoa/base/BaseActivity;", "()V", "initData", "", "setContentLayout", "", "app_xiaomisddRelease"}, k = 1, mv = {1, 6, 0}, xi = 48)
public final class AboutUsActivity extends BaseActivity {
    // Views already looked up by id
    @NotNull
    public java.util.Map<java.lang.Integer, android.view.View> viewCache = new java.util.LinkedHashMap<java.lang.Integer, android.view.View>();

    public static final void onBackClicked(AboutUsActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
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
        Intrinsics.checkNotNullExpressionValue(layout, "rl_top");
        fitStatusBar(layout, true);
        ((ImageView) findCachedViewById(R.id.iv_back))
                .setOnClickListener(v -> onBackClicked(this, v));
        ((TextView) findCachedViewById(R.id.tv_title)).setText("\u5173\u4e8e\u6211\u4eec");
        ((TextView) findCachedViewById(R.id.tv_version))
                .setText(Intrinsics.stringPlus("V", AppUtils.getAppVersionName(this)));
    }
}
