// Grid of wallpaper images loaded from each bean's url
package unnamed

import android.view.View
import android.widget.ImageView
import com.squareup.picasso.Picasso
import com.welmeno.smallwidget.mihoa.R
import com.welmeno.smallwidget.mihoa.wallpaper.bean.WallPaperBean

class WallpaperListAdapter : BaseListAdapter<WallPaperBean>(R.layout.item_wallpaper) {
    private var listener: ((WallPaperBean) -> Unit)? = null

    fun setOnItemClickListener(listener: (WallPaperBean) -> Unit) {
        this.listener = listener
    }

    override fun bind(view: View, item: WallPaperBean, position: Int) {
        val iv = view.findViewById<ImageView>(R.id.iv_wallpaper)
        // Picasso loads the url into the row's image asynchronously; a new load into the same
        // ImageView cancels the earlier one, so recycled rows don't show stale images.
        Picasso.with(view.context).load(item.url).into(iv)
        // The click hands the bound bean to the listener that is set at click time.
        view.setOnClickListener { listener?.invoke(item) }
    }
}
