package com.welmeno.smallwidget.mihoa.wallpaper.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welmeno.smallwidget.mihoa.R;
import com.welmeno.smallwidget.mihoa.base.BaseActivity;
import com.welmeno.smallwidget.mihoa.wallpaper.bean.WallPaperBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlin.Unit;
import unnamed.WallpaperListAdapter;
import unnamed.WallpaperUrlBuilder;

public final class WallpaperListActivity extends com.welmeno.smallwidget.mihoa.base.BaseActivity {
    @Nullable
    public WallpaperListAdapter wallpaperListAdapter;
    @NotNull
    public java.lang.String wallpaperType = "\u57ce\u5e02\u5efa\u7b51";
    @NotNull
    public final java.lang.String THEME = "lxrxjs";
    @NotNull
    public Map<Integer, View> findViewCache = new LinkedHashMap<>();
    
    public WallpaperListActivity() {
        super();
    }
    
    // Builds the image list for the selected category; unknown categories give an empty list
    private final java.util.List<com.welmeno.smallwidget.mihoa.wallpaper.bean.WallPaperBean> getWallpaperImage() {
        List<WallPaperBean> list = new ArrayList<>();
        switch (wallpaperType) {
            case "\u53ef\u7231\u840c\u5ba0":
                for (int i = 1; i < 19; i++) {
                    list.add(new WallPaperBean(4, i, "",
                            WallpaperUrlBuilder.build("https://wallpaper-assets.example/bizhi/animal/", i, ".jpg"),
                            false));
                }
                break;
            case "\u56db\u5b63\u82b1\u5349":
                for (int i = 1; i < 9; i++) {
                    list.add(new WallPaperBean(5, i, "",
                            WallpaperUrlBuilder.build("https://wallpaper-assets.example/bizhi/qxhh/", i, ".jpg"),
                            false));
                }
                break;
            case "\u57ce\u5e02\u5efa\u7b51":
                for (int i = 1; i < 19; i++) {
                    list.add(new WallPaperBean(1, i, "",
                            WallpaperUrlBuilder.build("https://wallpaper-assets.example/bizhi/city/", i, ".jpg"),
                            false));
                }
                break;
            case "\u81ea\u7136\u98ce\u666f":
                for (int i = 1; i < 19; i++) {
                    list.add(new WallPaperBean(3, i, "",
                            WallpaperUrlBuilder.build("https://wallpaper-assets.example/bizhi/landscape/", i, ".jpg"),
                            false));
                }
                break;
            case "\u989c\u503c\u7f8e\u98df":
                for (int i = 1; i < 19; i++) {
                    list.add(new WallPaperBean(2, i, "",
                            WallpaperUrlBuilder.build("https://wallpaper-assets.example/bizhi/delicacy/", i, ".jpg"),
                            false));
                }
                break;
            default:
                break;
        }
        return list;
    }
    
    @java.lang.Override()
    @Nullable
    public View findCachedViewById(int id) {
        Map<Integer, View> map = findViewCache;
        View view = map.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view == null) {
                return null;
            }
            map.put(id, view);
        }
        return view;
    }
    
    @java.lang.Override()
    public void clearFindViewByIdCache() {
        findViewCache.clear();
    }
    
    @java.lang.Override()
    public int setContentLayout() {
        return R.layout.activity_wallpaper_list;
    }
    
    @java.lang.Override()
    public void initData() {
        RelativeLayout topLayout = (RelativeLayout) findCachedViewById(R.id.rl_wallpaper_list_top);
        fitStatusBar(topLayout, true);
        wallpaperType = String.valueOf(getIntent().getStringExtra("wallpaper_type"));
        ((TextView) findCachedViewById(R.id.iv_wallpaper_list_title)).setText(wallpaperType);
        ((ImageView) findCachedViewById(R.id.iv_wallpaper_list_back)).setOnClickListener(view -> finish());
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(R.id.rv_wallpaper_list);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        }
        wallpaperListAdapter = new WallpaperListAdapter();
        if (wallpaperListAdapter != null) {
            wallpaperListAdapter.setOnItemClickListener(wallpaper -> {
                WallpaperSetActivity.Companion.start(this, wallpaper);
                return Unit.INSTANCE;
            });
        }
        RecyclerView listView = (RecyclerView) findCachedViewById(R.id.rv_wallpaper_list);
        if (listView != null) {
            listView.setAdapter(wallpaperListAdapter);
        }
        if (wallpaperListAdapter != null) {
            wallpaperListAdapter.setData(getWallpaperImage());
        }
    }
}
