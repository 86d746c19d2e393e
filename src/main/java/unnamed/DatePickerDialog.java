/*
 * Lets the user pick a year, month and day with three NumberPickers, limited to dates from today
 * onward or up to today depending on mode. setupPickers fixes the year span, then narrows month
 * and day bounds in that order, because each range depends on the value of the picker above it.
 * Value-change listeners on year and month rerun the same narrowing, so the day picker always
 * stays valid for the chosen month and limit. OK builds a Calendar from the three values and hands
 * it to the date listener; cancel calls the cancel listener; both then dismiss the dialog.
 */
package unnamed;

import android.app.Activity;
import android.icu.util.Calendar;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.welmeno.smallwidget.mihoa.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DatePickerDialog extends BaseDialog {


    /**
     * Chooses which side of today can be picked; it only narrows the bounds when the picked year,
     * and for days also the month, equal today's.
     */
    public enum DateLimit {
        BEFORE_TODAY,   // 只能选今天及以前
        AFTER_TODAY     // 只能选今天及以后
    }

    @NotNull
    public DateLimit mode = DateLimit.AFTER_TODAY;

    @Nullable
    public Function0<Unit> cancelListener;

    /**
     * Receives the chosen date on OK; when null, nobody is told but the dialog still dismisses.
     */
    @Nullable
    public Function1<? super Calendar, Unit> dateSetListener;



    /**
     * Seeds the starting picker values; each field is clamped into the allowed range, so an
     * out-of-limit default starts at the nearest bound. setupPickers reads it without a null
     * check.
     */
    @Nullable
    public Calendar defaultCalendar;

    /**
     * Returns this so the setters can be chained after construction.
     */
    @NotNull
    public DatePickerDialog setOnCancelListener(@NotNull Function0<Unit> listener) {
        this.cancelListener = listener;
        return this;
    }

    @NotNull
    public DatePickerDialog setOnDateSetListener(@NotNull Function1<? super Calendar, Unit> listener) {
        this.dateSetListener = listener;
        return this;
    }

    public DatePickerDialog(@NotNull Activity context, @NotNull Calendar defaultCalendar, @NotNull DateLimit mode) {
        super(context);
        this.defaultCalendar = defaultCalendar;
        this.mode = mode;
    }

    public final int layoutResId = R.layout.dialog_date_picker;

    public final Calendar today = Calendar.getInstance();
    public final int todayYear = today.get(Calendar.YEAR);
    /**
     * Calendar months are zero-based, so adding one gives 1..12, the same numbering the month
     * picker uses.
     */
    public final int todayMonth = today.get(Calendar.MONTH) + 1;
    public final int todayDay = today.get(Calendar.DAY_OF_MONTH);

    // 年份选择范围
    public int minYear = todayYear, maxYear = todayYear;


    /**
     * 根据日期模式动态切换月份最小/最大值
     */
    private void updateMonthRange() {
        // Reads the year picker, so the year bounds and value must already be set before this
        // runs.
        int currYear = ((NumberPicker) findViewById(R.id.np_year)).getValue();
        // Example: in AFTER_TODAY with today in May, picking the current year limits months to
        // 5..12, while any later year allows 1..12.
        if (mode == DateLimit.AFTER_TODAY && currYear == todayYear) {
            ((NumberPicker) findViewById(R.id.np_month)).setMinValue(todayMonth);  // 只能今月起
            ((NumberPicker) findViewById(R.id.np_month)).setMaxValue(12);
        } else if (mode == DateLimit.BEFORE_TODAY && currYear == todayYear) {
            ((NumberPicker) findViewById(R.id.np_month)).setMinValue(1);
            ((NumberPicker) findViewById(R.id.np_month)).setMaxValue(todayMonth);
        } else {
            ((NumberPicker) findViewById(R.id.np_month)).setMinValue(1);
            ((NumberPicker) findViewById(R.id.np_month)).setMaxValue(12);
        }
        // 靠近边界刷新当前月
        ((NumberPicker) findViewById(R.id.np_month)).setValue(
                RangesKt.coerceIn(
                        ((NumberPicker) findViewById(R.id.np_month)).getValue(),
                        ((NumberPicker) findViewById(R.id.np_month)).getMinValue(),
                        ((NumberPicker) findViewById(R.id.np_month)).getMaxValue()
                )
        );
    }

    /**
     * 根据限制模式和当前选择动态切换日期最小/最大值
     */
    private void updateDayRange() {
        int year = ((NumberPicker) findViewById(R.id.np_year)).getValue();
        int month = ((NumberPicker) findViewById(R.id.np_month)).getValue();
        Calendar tempCal = Calendar.getInstance();
        // Day one is used so setting the month cannot roll over, e.g. a 31st carried from today
        // into February; getActualMaximum then yields 28 or 29.
        tempCal.set(year, month - 1, 1);
        int minDay = 1, maxDay = tempCal.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Example: today is the 17th of the current month in AFTER_TODAY, so days run 17..30 or
        // 17..31; other months start at 1.
        if (mode == DateLimit.AFTER_TODAY && year == todayYear && month == todayMonth) {
            minDay = todayDay; // 今天及以后
        }
        if (mode == DateLimit.BEFORE_TODAY && year == todayYear && month == todayMonth) {
            maxDay = todayDay; // 今天及以前
        }
        // 维护选中天合法
        int curDay = ((NumberPicker) findViewById(R.id.np_day)).getValue();
        ((NumberPicker) findViewById(R.id.np_day)).setMinValue(minDay);
        ((NumberPicker) findViewById(R.id.np_day)).setMaxValue(maxDay);
        ((NumberPicker) findViewById(R.id.np_day)).setValue(RangesKt.coerceIn(curDay, minDay, maxDay));
    }

    /**
     * A year change can move the month bounds, which can change the month value, so the month
     * range must be refreshed before the day range.
     */
    private void onYearChanged(DatePickerDialog dialog, NumberPicker picker, int old, int new_) {
        updateMonthRange();
        updateDayRange();
    }

    private void onMonthChanged(DatePickerDialog dialog, NumberPicker picker, int old, int new_) {
        updateDayRange();
    }

    private void onOkClick(DatePickerDialog dialog, View view) {
        Calendar cal = Calendar.getInstance();
        // Subtracts one to return to Calendar's zero-based month; only date fields are set, so the
        // time of day stays that of the moment OK was pressed.
        cal.set(((NumberPicker) findViewById(R.id.np_year)).getValue(), ((NumberPicker) findViewById(R.id.np_month)).getValue() - 1, ((NumberPicker) findViewById(R.id.np_day)).getValue());
        Function1<? super Calendar, Unit> listener = dateSetListener;
        if (listener != null) {
            listener.invoke(cal);
        }
        dialog.dismiss();
    }

    private void onCancelClick(DatePickerDialog dialog, View view) {
        // Reads the listener through the dialog argument, which the click binding always passes as
        // this.
        Function0<Unit> listener = dialog.cancelListener;
        if (listener != null) {
            listener.invoke();
        }
        dialog.dismiss();
    }

    @Override
    public float getDimAmount() {
        // Dim level for the area behind the dialog, supplied to the base dialog.
        return 0.8F;
    }

    @Override
    public int getLayoutId() {
        return layoutResId;
    }

    @Override
    public void setupPickers() {
        // 1. 初始化年份区间
        if (mode == DateLimit.AFTER_TODAY) {
            minYear = todayYear;
            maxYear = todayYear + 20;
        } else {
            minYear = todayYear - 20;
            maxYear = todayYear;
        }

        ((NumberPicker) findViewById(R.id.np_year)).setMinValue(minYear);
        ((NumberPicker) findViewById(R.id.np_year)).setMaxValue(maxYear);
        ((NumberPicker) findViewById(R.id.np_year)).setValue(RangesKt.coerceIn(defaultCalendar.get(Calendar.YEAR), minYear, maxYear));

        // Month bounds depend on the year value just set, so they are computed first, then the
        // default month is clamped into them.
        updateMonthRange();
        ((NumberPicker) findViewById(R.id.np_month)).setValue(RangesKt.coerceIn(defaultCalendar.get(Calendar.MONTH) + 1, ((NumberPicker) findViewById(R.id.np_month)).getMinValue(), ((NumberPicker) findViewById(R.id.np_month)).getMaxValue()));

        // Day bounds depend on both year and month, so this runs only after both values are in
        // place.
        updateDayRange();
        ((NumberPicker) findViewById(R.id.np_day)).setValue(RangesKt.coerceIn(defaultCalendar.get(Calendar.DAY_OF_MONTH), ((NumberPicker) findViewById(R.id.np_day)).getMinValue(), ((NumberPicker) findViewById(R.id.np_day)).getMaxValue()));

        // 3. 联动监听
        ((NumberPicker) findViewById(R.id.np_year)).setOnValueChangedListener((picker, old, new_) -> this.onYearChanged(this, picker, old, new_));
        ((NumberPicker) findViewById(R.id.np_month)).setOnValueChangedListener((picker, old, new_) -> this.onMonthChanged(this, picker, old, new_));

        // 4. 按钮绑定
        ((TextView) findViewById(R.id.btn_ok)).setOnClickListener((view) -> this.onOkClick(this, view));
        ((TextView) findViewById(R.id.btn_cancel)).setOnClickListener((view) -> this.onCancelClick(this, view));
    }
}
