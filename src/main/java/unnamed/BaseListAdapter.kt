// RecyclerView adapter over one list of items, bound row by row by the subclass
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseListAdapter<T>(private val layoutId: Int) : RecyclerView.Adapter<BaseListAdapter.Holder>() {
    /**
     * The adapter's own list; setData copies the given elements into it.
     */
    val list = mutableListOf<T>()

    /**
     * A null argument empties the list. The whole list is rebound through notifyDataSetChanged, so
     * no row animations run.
     */
    fun setData(data: List<T>?) {
        list.clear()
        if (data != null) list.addAll(data)
        notifyDataSetChanged()
    }

    abstract fun bind(view: View, item: T, position: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))

    /**
     * Passes the bound row's view and its position, so subclasses bind straight into itemView.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) = bind(holder.itemView, list[position], position)

    override fun getItemCount(): Int = list.size

    class Holder(view: View) : RecyclerView.ViewHolder(view)
}
