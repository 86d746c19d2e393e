package android.app.wallpaper;

// SDK 36 type that Robolectric 4.18.1's ShadowWallpaperManager names; android-all 35 lacks it
public final class WallpaperDescription {
}
