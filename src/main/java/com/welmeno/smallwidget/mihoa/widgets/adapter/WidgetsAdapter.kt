// Rows of My Widgets: the saved thumbnail and the nickname, or the name when there is none
package com.welmeno.smallwidget.mihoa.widgets.adapter

import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welmeno.smallwidget.mihoa.R
import com.welmeno.smallwidget.mihoa.widgets.bean.WidgetsItem
import unnamed.BaseListAdapter

class WidgetsAdapter : BaseListAdapter<WidgetsItem>(R.layout.item_widgets) {
    private var onItemClick: ((WidgetsItem) -> Unit)? = null

    fun setOnItemClick(listener: (WidgetsItem) -> Unit) {
        onItemClick = listener
    }

    override fun bind(view: View, item: WidgetsItem, position: Int) {
        // An empty thumb clears the image, so a recycled row never keeps the previous item's
        // bitmap; decodeFile also gives null when the file can't be read.
        view.findViewById<ImageView>(R.id.iv_thumb).setImageBitmap(
            if (item.thumb.isEmpty()) null else BitmapFactory.decodeFile(item.thumb)
        )
        // A null or empty nickname falls back to name.
        view.findViewById<TextView>(R.id.tv_name).text = if (item.nickname.isNullOrEmpty()) item.name else item.nickname
        // The listener is reassigned on every bind and reads onItemClick at click time, so
        // setOnItemClick can be called after rows are bound.
        view.setOnClickListener { onItemClick?.invoke(item) }
    }
}
