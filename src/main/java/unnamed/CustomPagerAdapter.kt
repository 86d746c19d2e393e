// Editor pager: one page per item, drawing the widget as the item says, with its nickname field
package unnamed

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.icu.util.Calendar
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welmeno.smallwidget.mihoa.R
import com.welmeno.smallwidget.mihoa.widgets.bean.WidgetsItem
import kotlin.math.abs

/**
 * Holds the caller's list by reference, so edits to its items show on the next bind of that page.
 */
class CustomPagerAdapter(val list: MutableList<WidgetsItem>) : RecyclerView.Adapter<CustomPagerAdapter.Holder>() {

    /**
     * Indexed by backgroundType minus 3, so types 3 to 9 pick entries 0 to 6.
     */
    private val backgroundColors = intArrayOf(
        0xFFFFFFFF.toInt(), 0xFF000000.toInt(), 0xFFFF8FB1.toInt(), 0xFF4A90E2.toInt(),
        0xFF4CAF50.toInt(), 0xFFFF9800.toInt(), 0xFF9C27B0.toInt()
    )
    /**
     * Indexed by textColorType minus 1; the lookup throws unless textColorType is 1 to 7.
     */
    private val textColors = intArrayOf(
        0xFFFFFFFF.toInt(), 0xFF000000.toInt(), 0xFFFF8FB1.toInt(), 0xFF4A90E2.toInt(),
        0xFFFF9800.toInt(), 0xFF9C27B0.toInt(), 0xFF4CAF50.toInt()
    )
    /**
     * Indexed by themeType minus 1 with a fallback, so themeType 0 or above 5 gets resource id 0.
     */
    private val fishThemes = intArrayOf(
        R.mipmap.widgets_fish_theme_1, R.mipmap.widgets_fish_theme_2, R.mipmap.widgets_fish_theme_3,
        R.mipmap.widgets_fish_theme_4, R.mipmap.widgets_fish_theme_5
    )

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_widget_page, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        val view = holder.itemView
        val content = view.findViewById<RelativeLayout>(R.id.rl_content)
        // Width in dp scaled by density: at density 2.0 a big item gets 640 px and a small one 300
        // px. Reassigning the params makes the view lay out again.
        content.layoutParams = content.layoutParams.apply {
            width = ((if (item.isBig) 320 else 150) * view.resources.displayMetrics.density).toInt()
        }
        // Type 1 reads the file behind backgroundUri and gives no background if it can't be read,
        // 2 is transparent, and 3 to 9 are palette colours. backgroundAlpha is then scaled to
        // 0-255 with integer division, so 50 gives 127.
        content.background = when (item.backgroundType) {
            1 -> Drawable.createFromPath(Uri.parse(item.backgroundUri).path)
            2 -> ColorDrawable(Color.TRANSPARENT)
            in 3..9 -> ColorDrawable(backgroundColors[item.backgroundType - 3])
            else -> null
        }?.apply { alpha = item.backgroundAlpha * 255 / 100 }

        view.findViewById<ImageView>(R.id.iv_preview).apply {
            // Only one content block is visible per item type: 1 and 5 show the preview image, 2
            // the countdown, 3 the photos and 4 the fish theme.
            visibility = if (item.type == 1 || item.type == 5) View.VISIBLE else View.GONE
            setImageResource(item.resId)
        }

        view.findViewById<View>(R.id.ll_countdown).visibility = if (item.type == 2) View.VISIBLE else View.GONE
        val date = item.selectDate
        // Whole days by Julian day number, ignoring the time of day: a date ten days ahead gives
        // 10, three days back gives -3, and abs shows both without a sign.
        val days = date.get(Calendar.JULIAN_DAY) - Calendar.getInstance().get(Calendar.JULIAN_DAY)
        val textColor = textColors[item.textColorType - 1]
        view.findViewById<TextView>(R.id.tv_write).apply { text = item.writeingStr ?: ""; setTextColor(textColor) }
        view.findViewById<TextView>(R.id.tv_date).apply { text = getYearMonthDay("yyyy-MM-dd", date); setTextColor(textColor) }
        view.findViewById<TextView>(R.id.tv_days).apply { text = "${abs(days)}天"; setTextColor(textColor) }

        view.findViewById<View>(R.id.ll_photos).visibility = if (item.type == 3) View.VISIBLE else View.GONE
        view.findViewById<ImageView>(R.id.iv_take_1).setImageDrawable(WidgetsManager.getTakeDrawable(1, item))
        view.findViewById<ImageView>(R.id.iv_take_2).apply {
            // The second photo shows only on big widgets, though its drawable is set either way.
            visibility = if (item.isBig) View.VISIBLE else View.GONE
            setImageDrawable(WidgetsManager.getTakeDrawable(2, item))
        }

        view.findViewById<View>(R.id.rl_fish).visibility = if (item.type == 4) View.VISIBLE else View.GONE
        view.findViewById<ImageView>(R.id.iv_fish_theme).setImageResource(fishThemes.getOrElse(item.themeType - 1) { 0 })
        view.findViewById<TextView>(R.id.tv_fish).text = item.fishStr

        val nickname = view.findViewById<EditText>(R.id.et_nickname)
        // The field and the tv_editing marker both follow editNick; INVISIBLE keeps the marker's
        // space so the row doesn't shift.
        nickname.isEnabled = item.editNick
        // NicknameBinder(item) serves as the builder block. The watcher is swapped before setText,
        // so the item previously bound to this recycled page doesn't receive the new text, while
        // this item's watcher does, since setText fires afterTextChanged.
        nickname.textChangedListener(NicknameBinder(item))
        nickname.setText(item.nickname)
        view.findViewById<View>(R.id.tv_editing).visibility = if (item.editNick) View.VISIBLE else View.INVISIBLE
    }
}
