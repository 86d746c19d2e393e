// Widget type tabs; the selected tab is shown bold in the accent colour
package unnamed

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.welmeno.smallwidget.mihoa.R
import com.welmeno.smallwidget.mihoa.widgets.bean.TabItem

class TabAdapter : BaseListAdapter<TabItem>(R.layout.item_tab) {
    /**
     * Gets the bound position and the item; bind only reads isSelected, so changing the selection
     * is up to this handler.
     */
    private var listener: ((Int, TabItem) -> Unit)? = null

    fun setOnItemClickListener(listener: (Int, TabItem) -> Unit) {
        this.listener = listener
    }

    override fun bind(view: View, item: TabItem, position: Int) {
        val tv = view.findViewById<TextView>(R.id.tv_tab_name)
        tv.text = item.name
        // Colour and weight are set in both branches, so a recycled row never keeps the previous
        // tab's selected styling.
        tv.setTextColor(ContextCompat.getColor(view.context, if (item.isSelected) R.color.colorAccent else R.color.color_333333))
        tv.typeface = if (item.isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        view.setOnClickListener { listener?.invoke(position, item) }
    }
}
