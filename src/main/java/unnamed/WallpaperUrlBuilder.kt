/*
 * Concatenates base, index and ext: ("a/", 3, ".jpg") gives "a/3.jpg".
 */
package unnamed

object WallpaperUrlBuilder {
    @JvmStatic
    fun build(base: String, index: Int, ext: String): String = base + index + ext
}
