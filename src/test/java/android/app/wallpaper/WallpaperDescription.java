/*
 * For the host, not the app: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16
 * class in a method signature, and its SDK 35 jar lacks it, so WallpaperManager cannot start in
 * tests without it. Nothing uses it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
