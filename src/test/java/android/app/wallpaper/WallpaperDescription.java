package android.app.wallpaper;

/**
 * Part of the test host, not of the app: Robolectric 4.18.1's ShadowWallpaperManager names this
 * Android 36 class, which android-all 15 lacks, so WallpaperManager fails to load on SDK 35
 * without it.
 */
public final class WallpaperDescription {
}
