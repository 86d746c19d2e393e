/*
 * Shows the user's saved widget items from WidgetsManager.widgetList and lets them pick one,
 * either to put on a home-screen widget or to edit. initData reads the intent extras, copies the
 * shared list into list and wires the tabs. updataTab then restyles the tabs and calls loadData,
 * which filters list into widgetsAll and binds it to the adapter. A tap either sends the item to
 * WidgetUpdater and finishes, or opens the editor and sets isToEdit so that onResume reloads.
 * onNewIntent reruns the whole setup with the new extras.
 */
package com.welmeno.smallwidget.mihoa.widgets.activity

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welmeno.smallwidget.mihoa.R
import com.welmeno.smallwidget.mihoa.base.BaseActivity
import com.welmeno.smallwidget.mihoa.widgets.adapter.WidgetsAdapter
import com.welmeno.smallwidget.mihoa.widgets.bean.WidgetsItem
import unnamed.WidgetUpdater
import unnamed.WidgetsManager
import unnamed.extClick

class MyWidgetsActivity : BaseActivity() {

    /**
     * Stays 0 when the extra is missing. loadData only matches values 1 to 10, so any other value
     * lists nothing when opened from a widget.
     */
    private var widgetType = 0
    /**
     * Holds 0 for small and 1 for big. It drives the tab colours, the filter in the tab path and
     * the choice of layout manager.
     */
    private var isBig = 0
    /**
     * Set just before the editor is opened, and cleared by onResume once it has reloaded.
     */
    private var isToEdit = false
    /**
     * Working copy of WidgetsManager.widgetList, refilled in initData and after returning from the
     * editor.
     */
    private var list = mutableListOf<WidgetsItem>()
    private val adapter by lazy {
        WidgetsAdapter()
    }
    private var widgetId = 0
    private var isFromWidget = false
    /**
     * Rebuilt from empty on every loadData call before it is handed to the adapter.
     */
    private var widgetsAll = mutableListOf<WidgetsItem>()

    override fun setContentLayout(): Int {
        return R.layout.activity_my_widgets
    }

    override fun initData() {
        fitStatusBar(findViewById<RelativeLayout>(R.id.rl_top), true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = "我的组件"
        // If there is no intent, the fields keep their earlier values.
        intent?.let {
            widgetId = it.getIntExtra("widget_id", 0)
            widgetType = it.getIntExtra("from_widget_type", 0)
            // odd widget types are the small variants
            isBig = when (widgetType) {
                // A missing type of 0 falls into the else branch and gives isBig = 1.
                1, 3, 5, 7, 9 -> 0
                else -> 1
            }
            isFromWidget = it.getBooleanExtra("from_widget", false)
        }
        if (isFromWidget) {
            findViewById<LinearLayout>(R.id.ll_tab).visibility = View.GONE
        }
        Log.e(
            "123::",
            "widgetId=${widgetId}  widgetType=${widgetType}  isFromWidget=${isFromWidget}"
        )


        // Clearing first keeps a second initData call from onNewIntent from duplicating entries.
        list.clear()
        list.addAll(WidgetsManager.widgetList)
        findViewById<LinearLayout>(R.id.ll_sm).extClick {
            if (findViewById<LinearLayout>(R.id.ll_sm).isSelected) return@extClick
            isBig = 0
            updataTab()
        }
        findViewById<LinearLayout>(R.id.ll_big).extClick {
            if (findViewById<LinearLayout>(R.id.ll_big).isSelected) return@extClick
            isBig = 1
            updataTab()
        }
        updataTab()

    }

    /**
     * setIntent must come before initData, or initData would read the extras of the original
     * launch intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        initData()
    }

    private fun loadData() {
        widgetsAll.clear()
        if (isFromWidget) {
            // only offer items whose type and position fit the calling widget
            list.filter {
                it.status == 0
            }.forEach {
                // Even widgetType values accept positions 2, 3 and 6, and odd values accept
                // positions 1, 4 and 5. The matched item type is (widgetType + 1) / 2. For
                // example, widgetType 6 accepts type 3 at positions 2, 3 or 6, and widgetType 9
                // accepts type 5 at positions 1, 4 or 5.
                when (widgetType) {
                    1 -> {
                        if (it.type == 1 && (it.position == 1 || it.position == 4 || it.position == 5)) {
                            widgetsAll.add(it)
                        }
                    }

                    2 -> {
                        if (it.type == 1 && (it.position == 2 || it.position == 3 || it.position == 6)) {
                            widgetsAll.add(it)
                        }
                    }

                    3 -> {
                        if (it.type == 2 && (it.position == 1 || it.position == 4 || it.position == 5)) {
                            widgetsAll.add(it)
                        }
                    }

                    4 -> {
                        if (it.type == 2 && (it.position == 2 || it.position == 3 || it.position == 6)) {
                            widgetsAll.add(it)
                        }
                    }

                    5 -> {
                        if (it.type == 3 && (it.position == 1 || it.position == 4 || it.position == 5)) {
                            widgetsAll.add(it)
                        }
                    }

                    6 -> {
                        if (it.type == 3 && (it.position == 2 || it.position == 3 || it.position == 6)) {
                            widgetsAll.add(it)
                        }
                    }

                    7 -> {
                        if (it.type == 4 && (it.position == 1 || it.position == 4 || it.position == 5)) {
                            widgetsAll.add(it)
                        }
                    }

                    8 -> {
                        if (it.type == 4 && (it.position == 2 || it.position == 3 || it.position == 6)) {
                            widgetsAll.add(it)
                        }
                    }

                    9 -> {
                        if (it.type == 5 && (it.position == 1 || it.position == 4 || it.position == 5)) {
                            widgetsAll.add(it)
                        }
                    }

                    10 -> {
                        if (it.type == 5 && (it.position == 2 || it.position == 3 || it.position == 6)) {
                            widgetsAll.add(it)
                        }
                    }
                }
            }
        } else {
            list.forEach {
                // Small mode keeps items where isBig is false and big mode keeps items where it is
                // true. Both require status 0.
                if (if (isBig == 0) !it.isBig && it.status == 0 else isBig == 1 && it.isBig && it.status == 0) {
                    widgetsAll.add(it)
                }
            }
        }
        // On empty, the RecyclerView is only hidden. The adapter is not given the empty list.
        if (widgetsAll.isEmpty()) {
            findViewById<LinearLayout>(R.id.ll_no_data).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_widgets).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_no_data).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_widgets).visibility = View.VISIBLE
            // Small items use a three-column grid and big items use one per row. When opened from
            // a widget, isBig comes from the parity of widgetType.
            findViewById<RecyclerView>(R.id.rv_widgets).layoutManager =
                if (isBig == 0) GridLayoutManager(
                    this,
                    3
                ) else LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.rv_widgets).adapter = adapter
            adapter.setData(widgetsAll)
            // The click handler is set again on every load, so each tap uses the current mode.
            adapter.setOnItemClick {
                if (isFromWidget) {
                    // widgetId is the value from the intent, or 0 if the extra was absent.
                    WidgetUpdater.updataWidget(this, widgetId, it, widgetType)
                    finish()
                } else {
                    isToEdit = true
                    WidgetsEditActivity.startEditor(this, it)
                }
            }
        }
    }


    /**
     * Colours the active tab 333333 and the other b3b3b3, shows only the active indicator, then
     * rebuilds the list.
     */
    private fun updataTab() {
        findViewById<TextView>(R.id.tab_title_sm).setTextColor(if (isBig == 0) ContextCompat.getColor(
            this,
            R.color.color_333333
        ) else ContextCompat.getColor(this, R.color.color_b3b3b3)
        )
        findViewById<TextView>(R.id.tab_title_big).setTextColor(if (isBig == 1) ContextCompat.getColor(
            this,
            R.color.color_333333
        ) else ContextCompat.getColor(this, R.color.color_b3b3b3)
        )
        findViewById<View>(R.id.view_indicator_sm).visibility = if (isBig == 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_indicator_big).visibility =
            if (isBig == 1) View.VISIBLE else View.GONE
        loadData()
    }

    override fun onResume() {
        super.onResume()
        // Reloads only after a trip to the editor, so an ordinary resume does not refilter. The
        // fresh copy of the shared list is what picks up the edits.
        if (isToEdit) {
            isToEdit = false
            list.clear()
            list.addAll(WidgetsManager.widgetList)
            updataTab()
        }

    }
}
