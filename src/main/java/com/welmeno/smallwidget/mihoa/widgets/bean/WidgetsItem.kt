// One widget: its catalogue style and what the user set in the editor
package com.welmeno.smallwidget.mihoa.widgets.bean

import android.icu.util.Calendar
import java.io.Serializable

/**
 * Defaults matter to CustomPagerAdapter: backgroundAlpha is a 0-100 percentage, textColorType is a
 * 1-based palette index, themeType 0 selects no fish image, and selectDate starts at creation
 * time. An empty thumb means there is no saved image.
 */
class WidgetsItem(
    var id: Long = 0,
    var type: Int = 0,
    var position: Int = 0,
    var itemType: Int = 0,
    var status: Int = 0,
    var isBig: Boolean = false,
    var name: String = "",
    var resId: Int = 0,
    var editNick: Boolean = false,
    var backgroundType: Int = 0,
    var backgroundAlpha: Int = 100,
    var backgroundUri: String = "",
    var writeingStr: String? = null,
    var selectDate: Calendar = Calendar.getInstance(),
    var textColorType: Int = 1,
    var takeUri1: String = "",
    var takeUri2: String = "",
    var themeType: Int = 0,
    var fishStr: String? = null,
    var thumb: String = "",
    var nickname: String? = null
) : Serializable
