/*
 * Lets the user edit one widget item, shown in a two-page horizontal pager next to a newly built
 * sibling item, and then save it. initData restores the item from the companion field or the
 * intent, and loadData builds the pair. The pager, the shared controls and their listeners all act
 * on whichever item selectedPosition points at. Every control writes straight into
 * widgetsList[selectedPosition] and calls notifyDataSetChanged so the preview redraws. updateUi
 * rebuilds the type-specific panel each time the settled page changes. Image choices go through a
 * permission check, PhotoCropActivity and onActivityResult, and saving snapshots the visible page
 * as a PNG thumbnail before WidgetsManager.insertWidget and WidgetCreator.createWidget receive the
 * item.
 */
package com.welmeno.smallwidget.mihoa.widgets.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welmeno.smallwidget.mihoa.R
import com.welmeno.smallwidget.mihoa.base.BaseActivity
import com.welmeno.smallwidget.mihoa.widgets.bean.WidgetsItem
import java.io.File
import java.io.FileOutputStream
import org.jetbrains.anko.internals.AnkoInternals
import androidx.core.content.ContextCompat
import unnamed.CustomPagerAdapter
import unnamed.DatePickerDialog
import androidx.recyclerview.widget.PagerSnapHelper
import unnamed.WidgetCreator
import unnamed.WidgetsManager
import unnamed.checkPermisssion
import unnamed.extClick
import unnamed.getPermissionExternal
import unnamed.getYearMonthDay
import unnamed.isNotEmptyOrNull
import unnamed.onSeekBarChangeListener
import unnamed.showShortToast
import unnamed.textChangedListener

class WidgetsEditActivity : BaseActivity() {

    companion object {
        /**
         * This static field passes the item to the new activity; it must be set before the
         * activity starts, because initData and loadData dereference it with !!. It is not cleared
         * on exit. The intent carries the item too, for an editor recreated in a new process.
         */
        var editItem: WidgetsItem? = null
        /**
         * Stores the item in the static field before launching, and also puts it into the intent
         * extras under "edit_item", the key initData reads back when the field is null.
         */
        fun startEditor(context: Context, bean: WidgetsItem) {
            editItem = bean
            AnkoInternals.internalStartActivity(context, WidgetsEditActivity::class.java, arrayOf("edit_item" to bean))
        }
    }

    /**
     * Holds exactly two items once loadData has run. The adapter gets this same list instance, so
     * changes to its items appear in the pager after the next notifyDataSetChanged.
     */
    private var widgetsList: MutableList<WidgetsItem>? = null
    private var adapter: CustomPagerAdapter? = null
    /**
     * Index 0 or 1 into widgetsList. Click lambdas and callbacks read it when they fire, not when
     * they are built, so they always act on the page that is settled at that moment.
     */
    private var selectedPosition = 0

    /**
     * Maps a view id to the view found for it; findCachedViewById fills it and
     * clearFindViewByIdCache empties it.
     */
    private val viewCache = mutableMapOf<Int, View>()

    override fun setContentLayout(): Int = R.layout.activity_widgets_edit

    // Builds the pair shown in the pager: the edited item and a new item for the neighbouring position
    private fun loadData() {
        widgetsList = mutableListOf()
        // The editNick flag marks the item being edited; onItemSelected later moves it to
        // whichever page is settled.
        editItem!!.apply {
            this.editNick = true
        }
        // Odd itemType: the sibling takes position + 1 and normally sits after the edited item.
        // For example, position 1 yields [edit(1), new(2)] with selectedPosition 0, while position
        // 3 yields [new(4), edit(3)] with selectedPosition 1.
        if (editItem!!.itemType % 2 == 1) {
            val item = WidgetsManager.newWidgetsItem(editItem!!.type, editItem!!.position + 1)
            if (editItem!!.position == 3) {
                selectedPosition = 1
                widgetsList!!.add(item)
                widgetsList!!.add(editItem!!)
                return
            }
            selectedPosition = 0
            widgetsList!!.add(editItem!!)
            widgetsList!!.add(item)
            return
        } else {
            // Even itemType: the sibling takes position - 1 and normally sits before the edited
            // item. For example, position 2 yields [new(1), edit(2)] with selectedPosition 1,
            // while position 4 yields [edit(4), new(3)] with selectedPosition 0.
            val item = WidgetsManager.newWidgetsItem(editItem!!.type, editItem!!.position - 1)
            if (editItem!!.position == 4) {
                selectedPosition = 0
                widgetsList!!.add(editItem!!)
                widgetsList!!.add(item)
                return
            }
            selectedPosition = 1
            widgetsList!!.add(item)
            widgetsList!!.add(editItem!!)
            return
        }
    }

    /**
     * Brings the panel in line with the selected item's type. Every branch syncs the background
     * marks, the alpha seekbar and its percent label. Types 2, 3 and 4 also reveal and bind extra
     * sections, and other type values leave the panel untouched. Setting the seekbar progress here
     * also reaches AlphaSeekCallback, which writes the same value back.
     */
    private fun updateUi() {
        when (widgetsList!![selectedPosition].type) {
            1 -> {
                setColorBg(widgetsList!![selectedPosition].backgroundType)
                findCachedViewById<SeekBar>(R.id.seekbar_alpha)!!.progress = widgetsList!![selectedPosition].backgroundAlpha
                findCachedViewById<TextView>(R.id.tv_alpha_percent)!!.text = "${widgetsList!![selectedPosition].backgroundAlpha}%"
            }
            2 -> {
                setColorBg(widgetsList!![selectedPosition].backgroundType)
                findCachedViewById<SeekBar>(R.id.seekbar_alpha)!!.progress = widgetsList!![selectedPosition].backgroundAlpha
                findCachedViewById<TextView>(R.id.tv_alpha_percent)!!.text = "${widgetsList!![selectedPosition].backgroundAlpha}%"
                findCachedViewById<LinearLayout>(R.id.ll_writ_date)!!.visibility = View.VISIBLE
                findCachedViewById<LinearLayout>(R.id.ll_text_set)!!.visibility = View.VISIBLE
                when (widgetsList!![selectedPosition].position) {
                    3, 4 -> {
                        // Only items at positions 3 and 4 get a default text. It is written into
                        // the item itself, so it is kept on save even if the user never types.
                        if (widgetsList!![selectedPosition].writeingStr == null) {
                            widgetsList!![selectedPosition].writeingStr = "高考倒计时"
                        }
                    }
                }
                // The field is filled from the item, or with an empty string for null, and edits
                // flow back into the selected item through TextChangedCallback.
                findCachedViewById<EditText>(R.id.et_write)!!.setText(widgetsList!![selectedPosition].writeingStr ?: "")
                findCachedViewById<EditText>(R.id.et_write)!!.textChangedListener {
                    afterTextChanged(TextChangedCallback(this@WidgetsEditActivity))
                }
                findCachedViewById<TextView>(R.id.tv_select_date)!!.text =
                    getYearMonthDay("yyyy-MM-dd", widgetsList!![selectedPosition].selectDate)
                findCachedViewById<TextView>(R.id.tv_select_date)!!.extClick {
                    // Items at positions 1 and 2 may only pick dates before today; every other
                    // position is limited to dates after today.
                    val beforeOrAfterToday = when (widgetsList!![selectedPosition].position) {
                        1, 2 -> {
                            DatePickerDialog.DateLimit.BEFORE_TODAY
                        }

                        else -> {
                            DatePickerDialog.DateLimit.AFTER_TODAY
                        }
                    }
                    // Cancelling redraws the label from the stored date. Picking a date stores it
                    // in the selected item first, then refreshes the label and the preview.
                    DatePickerDialog(
                        this@WidgetsEditActivity,
                        widgetsList!![selectedPosition].selectDate,
                        beforeOrAfterToday
                    ).setOnCancelListener(DateCancelCallback(this@WidgetsEditActivity))
                        .setOnDateSetListener { date ->
                            widgetsList!![selectedPosition].selectDate = date
                            findCachedViewById<TextView>(R.id.tv_select_date)!!.text = getYearMonthDay("yyyy-MM-dd", date)
                            adapter?.notifyDataSetChanged()
                        }.show()
                }
                // Text colour codes 1 to 7 each match one swatch, and every swatch handler below
                // stores its code, moves the mark and redraws the preview.
                setTextColorBg(widgetsList!![selectedPosition].textColorType)
                findCachedViewById<ImageView>(R.id.iv_text_bai)!!.extClick {
                    widgetsList!![selectedPosition].textColorType = 1
                    setTextColorBg(1)
                    adapter?.notifyDataSetChanged()
                }
                findCachedViewById<ImageView>(R.id.iv_text_hei)!!.extClick {
                    widgetsList!![selectedPosition].textColorType = 2
                    setTextColorBg(2)
                    adapter?.notifyDataSetChanged()
                }
                findCachedViewById<ImageView>(R.id.iv_text_fen)!!.extClick {
                    widgetsList!![selectedPosition].textColorType = 3
                    setTextColorBg(3)
                    adapter?.notifyDataSetChanged()
                }
                findCachedViewById<ImageView>(R.id.iv_text_lan)!!.extClick {
                    widgetsList!![selectedPosition].textColorType = 4
                    setTextColorBg(4)
                    adapter?.notifyDataSetChanged()
                }
                findCachedViewById<ImageView>(R.id.iv_text_chen)!!.extClick {
                    widgetsList!![selectedPosition].textColorType = 5
                    setTextColorBg(5)
                    adapter?.notifyDataSetChanged()
                }
                findCachedViewById<ImageView>(R.id.iv_text_zi)!!.extClick {
                    widgetsList!![selectedPosition].textColorType = 6
                    setTextColorBg(6)
                    adapter?.notifyDataSetChanged()
                }
                findCachedViewById<ImageView>(R.id.iv_text_lv)!!.extClick {
                    widgetsList!![selectedPosition].textColorType = 7
                    setTextColorBg(7)
                    adapter?.notifyDataSetChanged()
                }
            }

            3 -> {
                setColorBg(widgetsList!![selectedPosition].backgroundType)
                findCachedViewById<SeekBar>(R.id.seekbar_alpha)!!.progress = widgetsList!![selectedPosition].backgroundAlpha
                findCachedViewById<TextView>(R.id.tv_alpha_percent)!!.text = "${widgetsList!![selectedPosition].backgroundAlpha}%"
                findCachedViewById<LinearLayout>(R.id.ll_take)!!.visibility = View.VISIBLE
                // The second image slot is offered only for the item at index 1; for index 0 it is
                // hidden.
                findCachedViewById<LinearLayout>(R.id.ll_take_2)!!.visibility =
                    if (selectedPosition == 0) View.GONE else View.VISIBLE
                findCachedViewById<LinearLayout>(R.id.ll_take_1)!!.background =
                    WidgetsManager.getTakeDrawable(1, widgetsList!![selectedPosition])
                findCachedViewById<LinearLayout>(R.id.ll_take_2)!!.background =
                    WidgetsManager.getTakeDrawable(2, widgetsList!![selectedPosition])

                // The indicator shows the "undefault" image as soon as either image URI is
                // non-empty, and the default image only when both are empty or null.
                when {
                    isNotEmptyOrNull(widgetsList!![selectedPosition].takeUri1) -> {
                        findCachedViewById<ImageView>(R.id.iv_take_default)!!.setImageResource(R.mipmap.ic_take_undefault)
                    }

                    isNotEmptyOrNull(widgetsList!![selectedPosition].takeUri2) -> {
                        findCachedViewById<ImageView>(R.id.iv_take_default)!!.setImageResource(R.mipmap.ic_take_undefault)
                    }

                    else -> {
                        findCachedViewById<ImageView>(R.id.iv_take_default)!!.setImageResource(R.mipmap.ic_take_default)
                    }
                }

                // Reset stores empty strings, not null, in both URIs, then rebuilds both slot
                // drawables and the indicator.
                findCachedViewById<LinearLayout>(R.id.ll_take_default)!!.extClick {
                    widgetsList!![selectedPosition].takeUri1 = ""
                    widgetsList!![selectedPosition].takeUri2 = ""
                    findCachedViewById<LinearLayout>(R.id.ll_take_1)!!.background =
                        WidgetsManager.getTakeDrawable(1, widgetsList!![selectedPosition])
                    findCachedViewById<LinearLayout>(R.id.ll_take_2)!!.background =
                        WidgetsManager.getTakeDrawable(2, widgetsList!![selectedPosition])
                    findCachedViewById<ImageView>(R.id.iv_take_default)!!.setImageResource(R.mipmap.ic_take_default)
                    adapter?.notifyDataSetChanged()
                }
                // Both slots ask for the permissions from getPermissionExternal. Once granted, the
                // callback opens PhotoCropActivity with request code 112 for slot 1 or 113 for
                // slot 2, and onActivityResult stores the result.
                findCachedViewById<LinearLayout>(R.id.ll_take_1)!!.extClick {
                    checkPermisssion(
                        this@WidgetsEditActivity, 1,
                        *getPermissionExternal(),
                        callback = PermissionCallback(this)
                    )
                }
                findCachedViewById<LinearLayout>(R.id.ll_take_2)!!.extClick {
                    checkPermisssion(
                        this@WidgetsEditActivity, 1,
                        *getPermissionExternal(),
                        callback = PermissionCallback2(this)
                    )
                }
            }

            4 -> {
                setColorBg(widgetsList!![selectedPosition].backgroundType)
                findCachedViewById<SeekBar>(R.id.seekbar_alpha)!!.progress = widgetsList!![selectedPosition].backgroundAlpha
                findCachedViewById<TextView>(R.id.tv_alpha_percent)!!.text = "${widgetsList!![selectedPosition].backgroundAlpha}%"
                findCachedViewById<LinearLayout>(R.id.ll_fish)!!.visibility = View.VISIBLE
                // A themeType of 0 is filled from the position: 1 or 2 gives 2, 3 or 4 gives 1,
                // and 5 or 6 gives 5. Any other position keeps 0, so setVisibleSelect(0) hides all
                // five marks.
                if (widgetsList!![selectedPosition].themeType == 0) {
                    when (widgetsList!![selectedPosition].position) {
                        1, 2 -> {
                            widgetsList!![selectedPosition].themeType = 2
                        }

                        3, 4 -> {
                            widgetsList!![selectedPosition].themeType = 1
                        }

                        5, 6 -> {
                            widgetsList!![selectedPosition].themeType = 5
                        }
                    }
                }
                setVisibleSelect(widgetsList!![selectedPosition].themeType)
                findCachedViewById<RelativeLayout>(R.id.rl_theme_1)!!.extClick {
                    widgetsList!![selectedPosition].themeType = 1
                    setVisibleSelect(1)
                    adapter?.notifyDataSetChanged()
                }
                findCachedViewById<RelativeLayout>(R.id.rl_theme_2)!!.extClick {
                    widgetsList!![selectedPosition].themeType = 2
                    setVisibleSelect(2)
                    adapter?.notifyDataSetChanged()
                }
                findCachedViewById<RelativeLayout>(R.id.rl_theme_3)!!.extClick {
                    widgetsList!![selectedPosition].themeType = 3
                    setVisibleSelect(3)
                    adapter?.notifyDataSetChanged()
                }
                findCachedViewById<RelativeLayout>(R.id.rl_theme_4)!!.extClick {
                    widgetsList!![selectedPosition].themeType = 4
                    setVisibleSelect(4)
                    adapter?.notifyDataSetChanged()
                }
                findCachedViewById<RelativeLayout>(R.id.rl_theme_5)!!.extClick {
                    widgetsList!![selectedPosition].themeType = 5
                    setVisibleSelect(5)
                    adapter?.notifyDataSetChanged()
                }
                // Only a null fishStr is replaced, with a default text chosen by position.
                // Positions outside 1 to 6 keep null, and the field then shows an empty string.
                if (widgetsList!![selectedPosition].fishStr == null) {
                    val text = when (widgetsList!![selectedPosition].position) {
                        1, 2 -> {
                            "功德无量"
                        }

                        3, 4 -> {
                            "功德+1"
                        }

                        5, 6 -> {
                            "赛博木鱼"
                        }

                        else -> {
                            null
                        }
                    }
                    text?.let { widgetsList!![selectedPosition].fishStr = it }
                }
                findCachedViewById<EditText>(R.id.et_write_fish)!!.setText(widgetsList!![selectedPosition].fishStr ?: "")
                findCachedViewById<EditText>(R.id.et_write_fish)!!.textChangedListener {
                    afterTextChanged(FishTextChangedCallback(this@WidgetsEditActivity))
                }
            }

            5 -> {
                setColorBg(widgetsList!![selectedPosition].backgroundType)
                findCachedViewById<SeekBar>(R.id.seekbar_alpha)!!.progress = widgetsList!![selectedPosition].backgroundAlpha
                findCachedViewById<TextView>(R.id.tv_alpha_percent)!!.text = "${widgetsList!![selectedPosition].backgroundAlpha}%"
            }
        }
    }

    /**
     * Called by PagerScrollCallback when a different page settles. Moves the editNick flag so
     * exactly one item carries it, redraws the pager, then rebuilds the panel for the new item.
     */
    fun onItemSelected(position: Int) {
        selectedPosition = position
        widgetsList!!.forEach {
            it.editNick = false
        }
        widgetsList!![position].editNick = true
        adapter?.notifyDataSetChanged()

        updateUi()
    }

    /**
     * Shows only the mark whose index equals the argument; any value outside 1 to 5 hides all
     * five.
     */
    private fun setVisibleSelect(position: Int) {
        findCachedViewById<ImageView>(R.id.iv_theme_1)!!.visibility = if (position == 1) View.VISIBLE else View.GONE
        findCachedViewById<ImageView>(R.id.iv_theme_2)!!.visibility = if (position == 2) View.VISIBLE else View.GONE
        findCachedViewById<ImageView>(R.id.iv_theme_3)!!.visibility = if (position == 3) View.VISIBLE else View.GONE
        findCachedViewById<ImageView>(R.id.iv_theme_4)!!.visibility = if (position == 4) View.VISIBLE else View.GONE
        findCachedViewById<ImageView>(R.id.iv_theme_5)!!.visibility = if (position == 5) View.VISIBLE else View.GONE
    }

    /**
     * A resource id of 0 clears the image, so only the swatch matching the code keeps the
     * selection mark; a code outside 1 to 7 clears all seven.
     */
    private fun setTextColorBg(position: Int) {
        findCachedViewById<ImageView>(R.id.iv_text_bai)!!.setImageResource(if (position == 1) R.mipmap.widgets_edit_colors_select else 0)
        findCachedViewById<ImageView>(R.id.iv_text_hei)!!.setImageResource(if (position == 2) R.mipmap.widgets_edit_colors_select else 0)
        findCachedViewById<ImageView>(R.id.iv_text_fen)!!.setImageResource(if (position == 3) R.mipmap.widgets_edit_colors_select else 0)
        findCachedViewById<ImageView>(R.id.iv_text_lan)!!.setImageResource(if (position == 4) R.mipmap.widgets_edit_colors_select else 0)
        findCachedViewById<ImageView>(R.id.iv_text_chen)!!.setImageResource(if (position == 5) R.mipmap.widgets_edit_colors_select else 0)
        findCachedViewById<ImageView>(R.id.iv_text_zi)!!.setImageResource(if (position == 6) R.mipmap.widgets_edit_colors_select else 0)
        findCachedViewById<ImageView>(R.id.iv_text_lv)!!.setImageResource(if (position == 7) R.mipmap.widgets_edit_colors_select else 0)
    }

    /**
     * Maps backgroundType to the highlighted control: 0 switches tv_disable's icon, 1 fills
     * tv_photo, 2 fills tv_tran, and 3 to 9 mark the seven swatches. For example, setColorBg(5)
     * marks iv_fen, shows the "un" disable icon and leaves both text buttons outlined in the
     * accent colour.
     */
    private fun setColorBg(position: Int) {
        findCachedViewById<ImageView>(R.id.tv_disable)!!.setImageResource(
            if (position == 0) R.mipmap.widgets_edit_background_disable else R.mipmap.widgets_edit_background_disable_un
        )
        findCachedViewById<TextView>(R.id.tv_photo)!!.setBackgroundResource(
            if (position == 1) R.drawable.shape_accent_16 else R.drawable.shape_accent_16_w1
        )
        findCachedViewById<TextView>(R.id.tv_photo)!!.setTextColor(
            if (position == 1) ContextCompat.getColor(this, R.color.color_ffffff)
            else ContextCompat.getColor(this, R.color.colorAccent)
        )
        findCachedViewById<TextView>(R.id.tv_tran)!!.setBackgroundResource(
            if (position == 2) R.drawable.shape_accent_16 else R.drawable.shape_accent_16_w1
        )
        findCachedViewById<TextView>(R.id.tv_tran)!!.setTextColor(
            if (position == 2) ContextCompat.getColor(this, R.color.color_ffffff)
            else ContextCompat.getColor(this, R.color.colorAccent)
        )
        findCachedViewById<ImageView>(R.id.iv_bai)!!.setImageResource(if (position == 3) R.mipmap.widgets_edit_colors_select else 0)
        findCachedViewById<ImageView>(R.id.iv_hei)!!.setImageResource(if (position == 4) R.mipmap.widgets_edit_colors_select else 0)
        findCachedViewById<ImageView>(R.id.iv_fen)!!.setImageResource(if (position == 5) R.mipmap.widgets_edit_colors_select else 0)
        findCachedViewById<ImageView>(R.id.iv_lan)!!.setImageResource(if (position == 6) R.mipmap.widgets_edit_colors_select else 0)
        findCachedViewById<ImageView>(R.id.iv_lv)!!.setImageResource(if (position == 7) R.mipmap.widgets_edit_colors_select else 0)
        findCachedViewById<ImageView>(R.id.iv_chen)!!.setImageResource(if (position == 8) R.mipmap.widgets_edit_colors_select else 0)
        findCachedViewById<ImageView>(R.id.iv_zi)!!.setImageResource(if (position == 9) R.mipmap.widgets_edit_colors_select else 0)
    }

    /**
     * Uses the result only if it is RESULT_OK and carries a non-empty "cropped_uri" extra. The
     * request code picks the target: 111 sets a photo background, and 112 or 113 set image slot 1
     * or 2. Any other code returns before the pager refresh. The URI goes to the item selected
     * when the result arrives.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val imageUri = data?.getStringExtra("cropped_uri")
        if (resultCode == RESULT_OK && isNotEmptyOrNull(imageUri)) {
            when (requestCode) {
                111 -> {
                    widgetsList!![selectedPosition].backgroundType = 1
                    widgetsList!![selectedPosition].backgroundUri = imageUri!!
                    setColorBg(1)
                }

                112 -> {
                    widgetsList!![selectedPosition].takeUri1 = imageUri!!
                    findCachedViewById<ImageView>(R.id.iv_take_default)!!.setImageResource(R.mipmap.ic_take_undefault)
                    findCachedViewById<LinearLayout>(R.id.ll_take_1)!!.background =
                        WidgetsManager.getTakeDrawable(1, widgetsList!![selectedPosition])
                }

                113 -> {
                    widgetsList!![selectedPosition].takeUri2 = imageUri!!
                    findCachedViewById<ImageView>(R.id.iv_take_default)!!.setImageResource(R.mipmap.ic_take_undefault)
                    findCachedViewById<LinearLayout>(R.id.ll_take_2)!!.background =
                        WidgetsManager.getTakeDrawable(2, widgetsList!![selectedPosition])
                }

                else -> {
                    return
                }
            }
            adapter?.notifyDataSetChanged()
        }
    }

    // Looks a view up once and keeps it for later calls
    override fun <T : View> findCachedViewById(id: Int): T? {
        // If findViewById finds nothing, the non-local return hands back null before getOrPut
        // stores anything, so a missing id is looked up again next time. Found views stay cached
        // until clearFindViewByIdCache, and the cast to T is unchecked.
        return viewCache.getOrPut(id) {
            findViewById<T>(id) ?: return null
        } as T
    }

    /**
     * After clearing, each id is looked up again with findViewById on its next request.
     */
    override fun clearFindViewByIdCache() {
        viewCache.clear()
    }

    override fun initData() {
        // The static field comes first. The serialized intent extra is the fallback when the field
        // is null, as after the process is recreated.
        if (editItem == null) editItem = intent.getSerializableExtra("edit_item") as WidgetsItem?
        fitStatusBar(findCachedViewById<RelativeLayout>(R.id.rl_top)!!, true)
        findCachedViewById<ImageView>(R.id.iv_back)!!.setOnClickListener { finish() }
        // Strips every occurrence of two specific characters from the item name to form the title.
        findCachedViewById<TextView>(R.id.tv_title)!!.text =
            editItem!!.name.replace("大", "").replace("小", "")
        // Must run before the adapter is built, because the adapter takes widgetsList with !!.
        loadData()

        adapter = CustomPagerAdapter(widgetsList!!)
        findCachedViewById<RecyclerView>(R.id.view_pager)!!.layoutManager = LinearLayoutManager(
            this@WidgetsEditActivity, LinearLayoutManager.HORIZONTAL, false
        )
        findCachedViewById<RecyclerView>(R.id.view_pager)!!.adapter = adapter
        // The snap helper makes the horizontal RecyclerView settle on one page at a time, and
        // PagerScrollCallback reads that page once scrolling stops.
        val pageHelper = PagerSnapHelper()
        pageHelper.attachToRecyclerView(findCachedViewById<RecyclerView>(R.id.view_pager))
        findCachedViewById<RecyclerView>(R.id.view_pager)!!.addOnScrollListener(
            PagerScrollCallback(
                pageHelper, this@WidgetsEditActivity
            )
        )
        // Opens the pager on the edited item, which may be at index 1 depending on loadData.
        findCachedViewById<RecyclerView>(R.id.view_pager)!!.scrollToPosition(selectedPosition)

        // The listener stores each progress value as the selected item's backgroundAlpha and
        // updates the percent label.
        findCachedViewById<SeekBar>(R.id.seekbar_alpha)!!.onSeekBarChangeListener {
            onProgressChanged(AlphaSeekCallback(this@WidgetsEditActivity))
        }

        // The background choices below share one pattern: store the code in the selected item,
        // move the mark with setColorBg and redraw the preview. Only the photo choice goes through
        // a permission check and a crop result, and it sets type 1 later, in onActivityResult.
        findCachedViewById<ImageView>(R.id.tv_disable)!!.extClick {
            widgetsList!![selectedPosition].backgroundType = 0
            setColorBg(0)
            adapter?.notifyDataSetChanged()
        }
        findCachedViewById<TextView>(R.id.tv_photo)!!.extClick {
            checkPermisssion(this@WidgetsEditActivity, 1,
                *getPermissionExternal(),
                callback = PhotoPermissionCallback(this))
        }
        findCachedViewById<TextView>(R.id.tv_tran)!!.extClick {
            widgetsList!![selectedPosition].backgroundType = 2
            setColorBg(2)
            adapter?.notifyDataSetChanged()
        }
        findCachedViewById<ImageView>(R.id.iv_bai)!!.extClick {
            widgetsList!![selectedPosition].backgroundType = 3
            setColorBg(3)
            adapter?.notifyDataSetChanged()
        }
        findCachedViewById<ImageView>(R.id.iv_hei)!!.extClick {
            widgetsList!![selectedPosition].backgroundType = 4
            setColorBg(4)
            adapter?.notifyDataSetChanged()
        }
        findCachedViewById<ImageView>(R.id.iv_fen)!!.extClick {
            widgetsList!![selectedPosition].backgroundType = 5
            setColorBg(5)
            adapter?.notifyDataSetChanged()
        }
        findCachedViewById<ImageView>(R.id.iv_lan)!!.extClick {
            widgetsList!![selectedPosition].backgroundType = 6
            setColorBg(6)
            adapter?.notifyDataSetChanged()
        }
        findCachedViewById<ImageView>(R.id.iv_lv)!!.extClick {
            widgetsList!![selectedPosition].backgroundType = 7
            setColorBg(7)
            adapter?.notifyDataSetChanged()
        }
        findCachedViewById<ImageView>(R.id.iv_chen)!!.extClick {
            widgetsList!![selectedPosition].backgroundType = 8
            setColorBg(8)
            adapter?.notifyDataSetChanged()
        }
        findCachedViewById<ImageView>(R.id.iv_zi)!!.extClick {
            widgetsList!![selectedPosition].backgroundType = 9
            setColorBg(9)
            adapter?.notifyDataSetChanged()
        }
        // Takes the view of the settled page if it is bound. For type 4 the fish text is blanked
        // while the snapshot is drawn and restored afterwards, so that text is left out of the
        // thumbnail. If no holder is found, the thumbnail step is skipped, but insertWidget and
        // createWidget still run.
        findCachedViewById<TextView>(R.id.tv_save)!!.extClick {
            val viewHolder = findCachedViewById<RecyclerView>(R.id.view_pager)!!.findViewHolderForAdapterPosition(selectedPosition)
            val saveView = viewHolder?.itemView?.findViewById<RelativeLayout>(R.id.rl_content)
            if (widgetsList!![selectedPosition].type == 4) {
                saveView?.findViewById<TextView>(R.id.tv_fish)?.text = ""
            }

            saveView?.let {
                // The toast is shown before the bitmap is drawn and written.
                showShortToast(this@WidgetsEditActivity, "已保存")
                widgetsList!![selectedPosition].thumb = this@WidgetsEditActivity.saveBitmapToFilesDir(
                    this@WidgetsEditActivity, this@WidgetsEditActivity.viewToBitmap(saveView)
                ).absolutePath
                if (widgetsList!![selectedPosition].type == 4) {
                    saveView.findViewById<TextView>(R.id.tv_fish)?.text = widgetsList!![selectedPosition].fishStr
                }
            }
            WidgetsManager.insertWidget(widgetsList!![selectedPosition])
            WidgetCreator.createWidget(this@WidgetsEditActivity, widgetsList!![selectedPosition])
        }
        updateUi()
    }

    /**
     * Draws the view at its current size into a new ARGB_8888 bitmap. The view must already be
     * laid out, because Bitmap.createBitmap throws for a width or height of 0.
     */
    fun viewToBitmap(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    /**
     * Writes the bitmap as a PNG named with the current time in milliseconds into the app's
     * internal files directory and returns that file. The quality argument is ignored for the
     * lossless PNG format.
     */
    fun saveBitmapToFilesDir(context: Context, bitmap: Bitmap): File {
        val file = File(context.filesDir, "${System.currentTimeMillis()}.png")
        val outputStream = FileOutputStream(file)
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
        outputStream.flush()
        outputStream.close()
        return file
    }

    /**
     * A class that implements a function type, used as the after-text-changed action for et_write.
     * It stores the text in the selected item, stores null when the Editable is null, and redraws
     * the preview.
     */
    class TextChangedCallback(private val activity: WidgetsEditActivity) : (Editable?) -> Unit {
        override fun invoke(s: Editable?) {
            activity.widgetsList!![activity.selectedPosition].writeingStr = s?.toString()
            activity.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Same as TextChangedCallback, but writes fishStr for the et_write_fish field.
     */
    class FishTextChangedCallback(private val activity: WidgetsEditActivity) : (Editable?) -> Unit {
        override fun invoke(s: Editable?) {
            activity.widgetsList!![activity.selectedPosition].fishStr = s?.toString()
            activity.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Runs when the date dialog is cancelled and resets the label to the stored date, so the label
     * never shows a date that was not saved.
     */
    class DateCancelCallback(private val activity: WidgetsEditActivity) : () -> Unit {
        override fun invoke() {
            activity.findCachedViewById<TextView>(R.id.tv_select_date)!!.text =
                getYearMonthDay("yyyy-MM-dd", activity.widgetsList!![activity.selectedPosition].selectDate)
        }
    }

    // Once the permission is granted, opens the photo picker for the given request code
    open class CropCallback(private val activity: WidgetsEditActivity, private val requestCode: Int) : () -> Unit {
        override fun invoke() {
            activity.startActivityForResult(Intent(activity, PhotoCropActivity::class.java), requestCode)
        }
    }

    /**
     * Request 112 targets image slot 1. PermissionCallback2 uses 113 for slot 2 and
     * PhotoPermissionCallback uses 111 for the background photo; onActivityResult branches on
     * these three codes.
     */
    class PermissionCallback(activity: WidgetsEditActivity) : CropCallback(activity, 112)

    class PermissionCallback2(activity: WidgetsEditActivity) : CropCallback(activity, 113)

    class PhotoPermissionCallback(activity: WidgetsEditActivity) : CropCallback(activity, 111)

    /**
     * Waits for the idle scroll state, takes the view the snap helper settled on and gets its
     * adapter position. It returns early when nothing is snapped, and calls onItemSelected only
     * when the page really changed, so the panel is not rebuilt on every scroll.
     */
    class PagerScrollCallback(
        private val snapHelper: PagerSnapHelper,
        private val activity: WidgetsEditActivity
    ) : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState != RecyclerView.SCROLL_STATE_IDLE) return
            val layoutManager = recyclerView.layoutManager!!
            val position = layoutManager.getPosition(snapHelper.findSnapView(layoutManager) ?: return)
            if (position != activity.selectedPosition) activity.onItemSelected(position)
        }
    }

    /**
     * Ignores fromUser, so progress set in code, as updateUi does, is stored just like a drag. For
     * example, progress 40 stores backgroundAlpha 40 and shows "40%".
     */
    class AlphaSeekCallback(private val activity: WidgetsEditActivity) : (SeekBar?, Int, Boolean) -> Unit {
        override fun invoke(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            activity.widgetsList!![activity.selectedPosition].backgroundAlpha = progress
            activity.findCachedViewById<TextView>(R.id.tv_alpha_percent)!!.text = "$progress%"
            activity.adapter?.notifyDataSetChanged()
        }
    }
}
