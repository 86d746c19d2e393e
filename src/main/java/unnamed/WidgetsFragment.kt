/*
 * Shows a horizontal strip of widget categories above a preview of six widget slots, and lets the
 * user start a new widget from any slot. The selected category is held in the isSelected flags of
 * tabItems. The tab click listener keeps exactly one flag set, then calls updatePreview.
 * updatePreview and addWidget both read that selected type, so initView must fill tabItems before
 * either of them runs.
 */
package unnamed

import android.graphics.Paint
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welmeno.smallwidget.mihoa.R
import com.welmeno.smallwidget.mihoa.base.BaseActivity
import com.welmeno.smallwidget.mihoa.mine.WebAgreeActivity
import com.welmeno.smallwidget.mihoa.widgets.activity.WidgetsEditActivity
import com.welmeno.smallwidget.mihoa.widgets.activity.WidgetsHelpActivity
import com.welmeno.smallwidget.mihoa.widgets.bean.TabItem
import org.jetbrains.anko.support.v4.startActivity

class WidgetsFragment : BaseFragment() {

    /**
     * Null until initView runs; exactly one entry is selected from then on, starting with the
     * first one listed.
     */
    var tabItems: MutableList<TabItem>? = null
    var tabAdapter: TabAdapter? = null

    private fun updatePreview() {
        // Throws if tabItems is null or no tab is selected; if several were selected, the first in
        // list order would win.
        val currentType = tabItems?.firstOrNull { it.isSelected }?.type!!

        // 更新第一组小组件
        requireView().findViewById<ImageView>(R.id.iv_1).setImageResource(WidgetsManager.getWidgetsItem(currentType, 1)?.resId!!)
        // Each slot index is looked up twice. The image call forces the result non-null and throws
        // when WidgetsManager has no item for this type and index, while the label just gets a
        // null text.
        requireView().findViewById<TextView>(R.id.tv_1).text = WidgetsManager.getWidgetsItem(currentType, 1)?.name
        requireView().findViewById<ImageView>(R.id.iv_1_big).setImageResource(WidgetsManager.getWidgetsItem(currentType, 2)?.resId!!)
        requireView().findViewById<TextView>(R.id.tv_1_big).text = WidgetsManager.getWidgetsItem(currentType, 2)?.name

        // 更新第二组小组件
        requireView().findViewById<ImageView>(R.id.iv_2_big).setImageResource(WidgetsManager.getWidgetsItem(currentType, 3)?.resId!!)
        // In this group the big slot (index 3) comes before the small one (index 4), the same
        // pairing the ll_big_2 and ll_sm_2 click handlers use.
        requireView().findViewById<TextView>(R.id.tv_2_big).text = WidgetsManager.getWidgetsItem(currentType, 3)?.name
        requireView().findViewById<ImageView>(R.id.iv_2).setImageResource(WidgetsManager.getWidgetsItem(currentType, 4)?.resId!!)
        requireView().findViewById<TextView>(R.id.tv_2).text = WidgetsManager.getWidgetsItem(currentType, 4)?.name

        // 更新第三组小组件
        requireView().findViewById<ImageView>(R.id.iv_3).setImageResource(WidgetsManager.getWidgetsItem(currentType, 5)?.resId!!)
        requireView().findViewById<TextView>(R.id.tv_3).text = WidgetsManager.getWidgetsItem(currentType, 5)?.name
        requireView().findViewById<ImageView>(R.id.iv_3_big).setImageResource(WidgetsManager.getWidgetsItem(currentType, 6)?.resId!!)
        requireView().findViewById<TextView>(R.id.tv_3_big).text = WidgetsManager.getWidgetsItem(currentType, 6)?.name
    }

    private fun addWidget(style: Int) {
        // The style is the same slot index the preview shows, so a tap edits what was displayed;
        // when newWidgetsItem returns null the tap does nothing.
        val currentType = tabItems?.firstOrNull { it.isSelected }?.type!!
        val widgetItem = WidgetsManager.newWidgetsItem(currentType, style)
        if (null != widgetItem) {
            WidgetsEditActivity.startEditor(requireActivity(), widgetItem)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_widgets
    }

    override fun initView() {
        (requireActivity() as BaseActivity).fitStatusBar(requireView().findViewById<RelativeLayout>(R.id.rl_top), true)

        // 初始化分类数据
        tabItems = mutableListOf(
            TabItem(3, "拍立得", true), // 默认选中拍立得
            TabItem(4, "敲木鱼", false),
            TabItem(5, "打工人日历", false),
            TabItem(1, "热门", false),
            TabItem(2, "倒数日", false),

        )
        // Tabs scroll horizontally, and the layout is not reversed, so position 0 is at the start.
        requireView().findViewById<RecyclerView>(R.id.rcv_tab).layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        tabAdapter = TabAdapter()
        requireView().findViewById<RecyclerView>(R.id.rcv_tab).adapter = tabAdapter
        tabAdapter?.setData(tabItems)

        // 分类点击事件（切换预览内容）
        tabAdapter?.setOnItemClickListener { position, item ->
            tabItems?.forEach { it.isSelected = false }
            item.isSelected = true
            // A full refresh is used because two rows change: the old selection and the new one.
            tabAdapter?.notifyDataSetChanged()
            requireView().findViewById<RecyclerView>(R.id.rcv_tab).smoothScrollToPosition(position)
            // Runs after the flags change so the preview reads the newly selected type.
            updatePreview()
        }

        // 初始加载预览内容
        updatePreview()

        // Assigning flags replaces the whole bitmask, so underline becomes the only paint flag on
        // this label.
        requireView().findViewById<TextView>(R.id.tv_beian).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        requireView().findViewById<TextView>(R.id.tv_beian).extClick {
            // Anko puts each pair into the intent as an extra, under the keys url, title and type.
            startActivity<WebAgreeActivity>(
                "url" to "https://beian.miit.gov.cn/#/Integrated/recordQuery",
                "title" to "备案",
                "type" to 2
            )
        }
        requireView().findViewById<ImageView>(R.id.iv_help).extClick {
            startActivity<WidgetsHelpActivity>()
        }

        // Slot containers map to styles 1 to 6 in the same order updatePreview fills them: sm_1,
        // big_1, big_2, sm_2, sm_3, big_3.
        requireView().findViewById<LinearLayout>(R.id.ll_sm_1).extClick {
            addWidget(1)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_big_1).extClick {
            addWidget(2)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_big_2).extClick {
            addWidget(3)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_sm_2).extClick {
            addWidget(4)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_sm_3).extClick {
            addWidget(5)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_big_3).extClick {
            addWidget(6)
        }


    }
}
