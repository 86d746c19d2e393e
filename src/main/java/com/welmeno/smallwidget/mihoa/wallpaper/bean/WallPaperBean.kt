/*
 * Serializable wallpaper entry; WallpaperStorage keeps lists of it as JSON, unique by url.
 */
package com.welmeno.smallwidget.mihoa.wallpaper.bean

import java.io.Serializable

data class WallPaperBean(var type: Int, var id: Int, var name: String, var url: String, var isSelect: Boolean = false) : Serializable
