// Stands in for the SDK 36 class that Robolectric's ShadowWallpaperManager names in its methods: the tests
// run on SDK 35, where WallpaperManager could not load without it (robolectric/robolectric#11520).
package android.app.wallpaper;

public final class WallpaperDescription {
}
