package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this API 36 class in its methods, and SDK 35
 * lacks it: without it WallpaperManager cannot load under the host. It is never used.
 */
public final class WallpaperDescription {
}
