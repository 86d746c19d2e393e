package com.welmeno.smallwidget.mihoa.wallpaper.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welmeno.smallwidget.mihoa.base.BaseActivity;
import com.welmeno.smallwidget.mihoa.wallpaper.bean.WallPaperBean;

import java.util.Map;

import unnamed.BaseListAdapter;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlin.Unit;
import unnamed.WallpaperListAdapter;
import unnamed.WallpaperStorage;

public final class MyWallpapersActivity extends BaseActivity {
    @Nullable
    public WallpaperListAdapter wallpaperListAdapter;
    // Views already looked up by id
    @NotNull
    public java.util.Map<java.lang.Integer, android.view.View> viewCache = new java.util.LinkedHashMap<java.lang.Integer, android.view.View>();

    public static final void onBackClicked(MyWallpapersActivity this$0, View view) {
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
        return com.welmeno.smallwidget.mihoa.R.layout.activity_my_wallpapers;
    }

    @java.lang.Override()
    public void initData() {
        RelativeLayout layout = (RelativeLayout) findCachedViewById(com.welmeno.smallwidget.mihoa.R.id.rl_wallpaper_list_top);
        fitStatusBar(layout, true);
        ((ImageView) findCachedViewById(com.welmeno.smallwidget.mihoa.R.id.iv_wallpaper_list_back))
                .setOnClickListener(v -> onBackClicked(this, v));
        RecyclerView view = (RecyclerView) findCachedViewById(com.welmeno.smallwidget.mihoa.R.id.rv_wallpaper_list);
        if (view != null) {
            view.setLayoutManager(new GridLayoutManager(this, 2));
        }
        WallpaperListAdapter adapter = new WallpaperListAdapter();
        wallpaperListAdapter = adapter;
        if (adapter != null) {
            // Opens the chosen wallpaper for setting
            final class OnWallpaperClick extends Lambda implements Function1 {
                public OnWallpaperClick() {
                    super(1);
                }

                @Override
                public Object invoke(Object o) {
                    onItemClick((WallPaperBean) o);
                    return Unit.INSTANCE;
                }

                public final void onItemClick(@NotNull WallPaperBean wallpaper) {
                    WallpaperSetActivity.Companion.start(MyWallpapersActivity.this, wallpaper);
                }
            }
            adapter.setOnItemClickListener(new OnWallpaperClick());
        }
        RecyclerView view1 = (RecyclerView) findCachedViewById(com.welmeno.smallwidget.mihoa.R.id.rv_wallpaper_list);
        if (view1 != null) {
            view1.setAdapter(wallpaperListAdapter);
        }
        BaseListAdapter listAdapter = wallpaperListAdapter;
        if (listAdapter != null) {
            listAdapter.setData(WallpaperStorage.getWallpaperList());
        }
    }
}
