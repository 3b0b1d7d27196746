/*
 * Runs an editing screen for a single time period that can be one of six repeat types. It keeps
 * the period being edited in shared fields: start and end hour, minute, day, month and year, plus
 * weekdays, appearance and the all-day flag. Dialog and picker callbacks write to these fields,
 * and each load method resets them and fills the view for one type. start must run first, because
 * it builds the repeat-type names that every load method reads. buildPeriod later turns the
 * current fields into the matching TimePeriod object, which edit or notifyChanged pass to the
 * listener.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseBooleanArray;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentManager;

import com.welsanor.settings.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the presenter for a TimePeriodEditorView. Its fields hold the only copy of the edited
 * values, and buildPeriod reads them when the period is rebuilt.
 */
public class TimePeriodEditor implements TimePeriodEditorPresenter {
    private final TimePeriodEditorView view;
    /**
     * Receives the built periods. Every call to it is skipped when it is null.
     */
    private Listener listener;
    private Context context;
    /**
     * Index that is sent back to the listener in onPeriodEdited and onSelectionChanged, so the
     * caller can tell which period in its list this editor belongs to.
     */
    private int position = 0;
    /**
     * When true, edit, notifyChanged and notifySelection do nothing, and start disables the view
     * after it has loaded the values.
     */
    private boolean readOnly = false;

    /**
     * Loaded into the fields only once, by the first start call. When it is null, start sets up an
     * empty single period instead.
     */
    private TimePeriod initialPeriod = null;
    private TimePeriod currentPeriod = null;

    /**
     * Cleared at the end of the first start, so that later start calls do not reload the fields
     * and wipe edits the user has made.
     */
    private boolean needsInit = true;
    private String title = "";

    /**
     * Display names for the repeat types, filled by start. Each load method reads the entry at
     * index repeatType, so the array's order has to follow the repeat-type numbering below.
     */
    private List<String> repeatTypeNames;

    private boolean allDay = false;
    /**
     * Keys 0 to 6 map to selection flags. resetWeekdays turns on only key 1, and toggleWeekday
     * keeps at least one key selected.
     */
    private SparseBooleanArray weekdays = new SparseBooleanArray(7);
    /**
     * Index into both the appearances_selection and appearances_for_display arrays, so the two
     * arrays must have the same order and length.
     */
    private int appearanceIndex = 0;
    /**
     * Months are stored 1-based, from 1 to 12. showDatePicker subtracts 1 before it opens the
     * picker and adds 1 back in the callback. Days are also used as 1-based day-of-month values in
     * the monthly layout.
     */
    private int startDay, endDay, startHour, startMinute, endHour, endMinute, startMonth, endMonth, startYear, endYear;
    // 0 single, 1 weekly, 2 monthly by date, 3 monthly by weekday, 4 date range, 5 date and time range
    private int repeatType = 0;


    /**
     * Registers itself with the view straight away and sets both start and end times to the
     * current hour and minute, so a period built before any load still has a valid time.
     */
    public TimePeriodEditor(Context context, TimePeriodEditorView view, TimePeriodEditor.Listener listener) {
        this.context = context;
        this.view = view;
        this.view.setPresenter(this);
        startHour = endHour = AppUtils.hourOfDay();
        startMinute = endMinute = AppUtils.minuteOfHour();

        this.listener = listener;
        position = 0;
    }

    /**
     * Builds on the basic constructor. The given period is only stored here and is applied later,
     * when start runs.
     */
    public TimePeriodEditor(Context context, TimePeriodEditorView view, TimePeriodEditor.Listener listener, int position, TimePeriod initialPeriod, boolean readOnly) {
        this(context, view, listener);
        this.initialPeriod = initialPeriod;
        this.position = position;
        this.readOnly = readOnly;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }


    @Override
    public void showAppearanceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.u(R.string.appearance);
        builder.g(R.array.appearances_selection, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                appearanceIndex = which;
                showAppearance(appearanceIndex);
                dialog.dismiss();
            }
        }).x();
    }

    /**
     * Item which is the zero-based index into the 31 day labels, so which + 1 is the day of the
     * month. When the start is picked and it falls after the end, the end is pulled forward to
     * match. Example: with endDay 3, picking item 4 sets startDay to 5 and endDay to 5.
     */
    @Override
    public void showDayDialog(final boolean isStart) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.u(R.string.days);
        builder.setItems(buildDayOfMonthLabels(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int day = which + 1;
                if (isStart) {
                    startDay = day;
                    if (startDay > endDay) {
                        endDay = startDay;
                        view.setMonthlyEndDay(buildDayOfMonthLabels()[which]);
                    }
                    view.setMonthlyStartDay(buildDayOfMonthLabels()[which]);
                } else {
                    // If the chosen end is before the start, the end is raised to the start.
                    // Example: with startDay 5, picking day 2 gives endDay 5, and the label at
                    // index 4 is shown.
                    endDay = day;
                    if (startDay > endDay) {
                        endDay = startDay;
                    }
                    view.setMonthlyEndDay(buildDayOfMonthLabels()[endDay - 1]);
                }

                dialog.dismiss();
            }
        }).x();
    }

    @Override
    public void showTimePicker(FragmentManager manager, final TextView startText, final TextView endText, final SwitchCompat allDaySwitch, final CompoundButton.OnCheckedChangeListener listener, final boolean isStart) {
        int inputHour;
        int inputMinute;
        if (isStart) {
            inputHour = startHour;
            inputMinute = startMinute;
        } else {
            inputHour = endHour;
            inputMinute = endMinute;
        }
        TimePickerFragment frag = TimePickerFragment.newInstance(inputHour, inputMinute);
        frag.setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker picker, int hour, int minute) {
                if (isStart) {
                    startHour = hour;
                    startMinute = minute;
                    startText.setText(AppUtils.formatDurationHm(hour, minute));
                    if (isPeriodValid()) {
                        endHour = hour;
                        endMinute = minute;
                        endText.setText(AppUtils.formatDurationHm(hour, minute));
                    }
                } else {
                    endHour = hour;
                    endMinute = minute;
                    if (isPeriodValid()) {
                        endHour = startHour;
                        endMinute = startMinute;
                    }
                    endText.setText(AppUtils.formatDurationHm(endHour, endMinute));
                }

                // Recomputed after every pick, so choosing 00:00 and 23:59 by hand switches
                // all-day on, and any other pair switches it off.
                allDay = isWholeDay();

                if (allDaySwitch != null) {
                    // The switch's listener is detached while setChecked runs, because setChecked
                    // fires OnCheckedChangeListener. Without this, the passed listener would react
                    // to this programmatic change as if the user had flipped the switch.
                    if (listener != null) {
                        allDaySwitch.setOnCheckedChangeListener(null);
                        allDaySwitch.setChecked(allDay);
                        allDaySwitch.setOnCheckedChangeListener(listener);
                    } else {
                        allDaySwitch.setChecked(allDay);
                    }
                }

            }
        });
        frag.show(manager, TimePickerFragment.TAG);
    }

    @Override
    public void showDatePicker(FragmentManager manager, final TextView startText, final TextView endText,
                               final boolean isStart, final boolean showYear) {
        // The stored fields are 1-based, while DatePickerDialog months run from 0 to 11. So March,
        // stored as 3, is passed as 2.
        int currentYear;
        int currentMonth;
        int currentDay;
        if (isStart) {
            currentYear = startYear;
            currentMonth = startMonth - 1;
            currentDay = startDay;
        } else {
            currentYear = endYear;
            currentMonth = endMonth - 1;
            currentDay = endDay;
        }

        DatePickerFragment frag = DatePickerFragment.newInstance(currentYear, currentMonth, currentDay);
        frag.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int day) {
                // Converts the picker's zero-based month back to the 1-based value kept in the
                // fields.
                month += 1;

                if (isStart) {
                    startYear = year;
                    startMonth = month;
                    startDay = day;
                    startText.setText(AppUtils.formatDate(startYear, startMonth, startDay, showYear));
                    // Only type 5 ties the end to the start here. When AppUtils.isBeforeDate
                    // returns true for the start against the end, the end date is copied from the
                    // start. For other types, the end is left as it is.
                    if (AppUtils.isBeforeDate(startYear, startMonth, startDay, endYear, endMonth, endDay)) {
                        if (repeatType == 5) {
                            endYear = year;
                            endMonth = month;
                            endDay = day;
                            endText.setText(AppUtils.formatDate(endYear, endMonth, endDay, showYear));
                        }
                    }
                } else {
                    endYear = year;
                    endMonth = month;
                    endDay = day;
                    if (AppUtils.isBeforeDate(startYear, startMonth, startDay, endYear, endMonth, endDay)) {
                        if (repeatType == 5) {
                            endYear = startYear;
                            endMonth = startMonth;
                            endDay = startDay;
                        }
                    }
                    endText.setText(AppUtils.formatDate(endYear, endMonth, endDay, showYear));
                }
            }
        });
        frag.show(manager, DatePickerFragment.TAG);
    }

    /**
     * The dialog item index is used directly as the new repeat type, from 0 to 5, in the same
     * order as the numbering above. Each choice loads a fresh, defaulted period of that type, and
     * any other index only closes the dialog.
     */
    @Override
    public void showRepeatDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.u(R.string.repeat);
        builder.g(R.array.time_period_repeat_types, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        loadSinglePeriod(null);
                        break;
                    case 1:
                        loadWeeklyPeriod(null);
                        break;
                    case 2:
                        loadMonthlyPeriod(null);
                        break;
                    case 3:
                        loadWeekdayPeriod(null);
                        break;
                    case 4:
                        loadDateRangePeriod(null);
                        break;
                    case 5:
                        loadDateTimeRangePeriod(null);
                        break;
                }

                dialog.dismiss();
            }
        }).x();
    }

    /**
     * Returns 31 labels, where index i holds the ordinal text for day i + 1.
     */
    private String[] buildDayOfMonthLabels() {
        String[] labels = new String[31];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = MonthlyByDatePeriod.getOrdinalText(context, i + 1);
        }
        return labels;
    }

    @Override
    public void applyAllDay(boolean allDay, TextView startText, TextView endText) {
        this.allDay = allDay;
        if (allDay) {
            startHour = 0;
            startMinute = 0;
            endHour = 23;
            endMinute = 59;
        } else {
            startHour = endHour = AppUtils.hourOfDay();
            startMinute = endMinute = AppUtils.minuteOfHour();
        }
        startText.setText(AppUtils.formatDurationHm(startHour, startMinute));
        endText.setText(AppUtils.formatDurationHm(endHour, endMinute));
    }

    private boolean isWholeDay() {
        return startHour == 0 && startMinute == 0 && endHour == 23 && endMinute == 59;
    }

    // True when the end has to be moved back to the start
    private boolean isPeriodValid() {
        boolean valid = AppUtils.isGreaterTime(startHour, startMinute, endHour, endMinute);
        if (this.repeatType == 4) {
            valid = (startMonth == endMonth && startDay == endDay && valid);
        } else if (this.repeatType == 5) {
            valid = startYear == endYear && startMonth == endMonth && startDay == endDay && valid;
        }
        return valid;
    }

    private void resetAllDay() {
        allDay = false;
    }

    /**
     * Leaves only key 1 selected, which gives the weekly and appearance layouts exactly one chosen
     * day, as toggleWeekday requires.
     */
    private void resetWeekdays() {
        for (int i = 0; i < 7; i++) {
            if (i == 1) {
                weekdays.put(i, true);
            } else {
                weekdays.put(i, false);
            }
        }
    }

    private void resetDayOfMonth() {
        startDay = endDay = 1;
    }

    /**
     * Sets start and end to today, taking the year, month and day from AppUtils.
     */
    private void resetStartAndEndDates() {
        startYear = endYear = AppUtils.currentYear();
        startMonth = endMonth = AppUtils.monthOfYear();
        startDay = endDay = AppUtils.dayOfMonth();
    }

    private void resetToNow() {
        startHour = endHour = AppUtils.hourOfDay();
        startMinute = endMinute = AppUtils.minuteOfHour();
    }

    @Override
    public void edit() {
        if (readOnly) {
            return;
        }

        TimePeriod period = buildPeriod();
        currentPeriod = period;
        if (listener != null) {
            listener.onPeriodEdited(position, period);
        }
    }

    @Override
    public void notifyChanged() {
        if (readOnly) {
            return;
        }

        TimePeriod period = buildPeriod();
        currentPeriod = period;
        if (listener != null) {
            listener.onPeriodChanged(period);
        }
    }

    /**
     * Resets the time to now, all-day to off, and both days to 1, then overwrites these with the
     * given period's values when one is supplied. The start and end day fields take the period's
     * getOrdinal and getWeekday values.
     */
    private void loadMonthlyPeriod(MonthlyByDatePeriod period) {
        repeatType = 2;

        resetToNow();
        resetAllDay();
        resetDayOfMonth();

        if (period == null) {
            view.setMonthlyStartTime(AppUtils.formatDurationHm(startHour, startMinute));
            view.setMonthlyEndTime(AppUtils.formatDurationHm(endHour, endMinute));
        } else {
            startDay = period.getOrdinal();
            endDay = period.getWeekday();
            startHour = period.getStartHour();
            startMinute = period.getStartMinute();
            endHour = period.getEndHour();
            endMinute = period.getEndMinute();

            view.setMonthlyStartTime(period.getStartTimeText());
            view.setMonthlyEndTime(period.getEndTimeText());
        }

        view.setMonthlyStartDay(MonthlyByDatePeriod.getOrdinalText(context, startDay));
        view.setMonthlyEndDay(MonthlyByDatePeriod.getOrdinalText(context, endDay));
        view.showMonthlyPeriodLayout();

        view.setRepeatTypeText(repeatTypeNames.get(repeatType));
    }

    /**
     * The year is never read from the given period. startYear and endYear keep today's year from
     * resetStartAndEndDates, and the date labels show only month and day.
     */
    private void loadDateRangePeriod(DateRangeTimePeriod period) {
        repeatType = 4;

        resetToNow();
        resetStartAndEndDates();
        resetAllDay();
        resetDayOfMonth();

        if (period == null) {
            view.setDateRangeStartTime(AppUtils.formatDurationHm(startHour, startMinute));
            view.setDateRangeEndTime(AppUtils.formatDurationHm(endHour, endMinute));
        } else {
            startHour = period.getStartHour();
            startMinute = period.getStartMinute();
            endHour = period.getEndHour();
            endMinute = period.getEndMinute();

            startMonth = period.getStartMonth();
            startDay = period.getStartDay();

            endMonth = period.getEndMonth();
            endDay = period.getEndDay();

            view.setDateRangeStartTime(period.getStartTimeText());
            view.setDateRangeEndTime(period.getEndTimeText());
        }

        view.setDateRangeStartDate(AppUtils.formatMonthDayText(startMonth, startDay));
        view.setDateRangeEndDate(AppUtils.formatMonthDayText(endMonth, endDay));

        view.showDateRangePeriodLayout();

        view.setRepeatTypeText(repeatTypeNames.get(repeatType));
    }

    /**
     * Type 5 holds full start and end dates plus times. With no period, both ends are set to the
     * current date and time, and all-day is off.
     */
    private void loadDateTimeRangePeriod(OnceTimePeriod period) {
        repeatType = 5;

        resetToNow();
        resetStartAndEndDates();
        resetAllDay();

        if (period == null) {
            view.setOnceStartTime(AppUtils.formatDurationHm(startHour, startMinute));
            view.setOnceEndTime(AppUtils.formatDurationHm(endHour, endMinute));

            view.setOnceStartDate(AppUtils.formatDateNow(startYear, startMonth, startDay));
            view.setOnceEndDate(AppUtils.formatDateNow(endYear, endMonth, endDay));

            view.setOnceAllDay(allDay);
        } else {
            startHour = period.getStartHour();
            startMinute = period.getStartMinute();
            endHour = period.getEndHour();
            endMinute = period.getEndMinute();

            startYear = period.getStartYear();
            startMonth = period.getStartMonth();
            startDay = period.getStartDay();

            endYear = period.getEndYear();
            endMonth = period.getEndMonth();
            endDay = period.getEndDay();

            allDay = period.isAllDay();

            view.setOnceStartTime(period.getStartTimeText());
            view.setOnceEndTime(period.getEndTimeText());

            view.setOnceStartDate(period.getStartDate());
            view.setOnceEndDate(period.getEndDate());
        }

        view.setOnceAllDay(allDay);

        view.showOncePeriodLayout();

        view.setRepeatTypeText(repeatTypeNames.get(repeatType));
    }

    /**
     * With no period, only key 1 is selected. Otherwise the weekdays field is replaced by whatever
     * the period's getWeekdays returns, and toggleWeekday then changes that object.
     */
    private void loadWeeklyPeriod(WeeklyTimePeriod period) {
        repeatType = 1;

        resetToNow();
        resetAllDay();
        resetWeekdays();

        if (period == null) {
            view.setWeeklyStartTime(AppUtils.formatDurationHm(startHour, startMinute));
            view.setWeeklyEndTime(AppUtils.formatDurationHm(endHour, endMinute));

            view.setWeeklyWeekdays(weekdays);
        } else {
            startHour = period.getStartHour();
            startMinute = period.getStartMinute();
            endHour = period.getEndHour();
            endMinute = period.getEndMinute();

            allDay = period.isAllDay();

            weekdays = period.getWeekdays();

            view.setWeeklyStartTime(period.getStartTimeText());
            view.setWeeklyEndTime(period.getEndTimeText());
        }

        view.setWeeklyAllDay(allDay);

        view.setWeeklyWeekdays(weekdays);

        view.showWeeklyPeriodLayout();

        view.setRepeatTypeText(repeatTypeNames.get(repeatType));
    }

    /**
     * appearanceIndex is reset to 0 before the period is read, so a new appearance period shows
     * the first appearance label.
     */
    private void loadWeekdayPeriod(MonthlyAppearanceSlot period) {
        repeatType = 3;

        resetToNow();
        resetAllDay();
        resetWeekdays();
        appearanceIndex = 0;

        if (period == null) {
            view.setAppearanceStartTime(AppUtils.formatDurationHm(startHour, startMinute));
            view.setAppearanceEndTime(AppUtils.formatDurationHm(endHour, endMinute));

            view.setAppearanceWeekdays(weekdays);
        } else {
            startHour = period.getStartHour();
            startMinute = period.getStartMinute();
            endHour = period.getEndHour();
            endMinute = period.getEndMinute();

            allDay = period.isAllDay();

            weekdays = period.getWeekdays();

            view.setAppearanceStartTime(period.getStartTimeText());
            view.setAppearanceEndTime(period.getEndTimeText());

            appearanceIndex = period.getAppearanceIndex();
        }

        showAppearance(appearanceIndex);

        view.setAppearanceAllDay(allDay);
        view.setAppearanceWeekdays(weekdays);
        view.showAppearancePeriodLayout();

        view.setRepeatTypeText(repeatTypeNames.get(repeatType));
    }

    /**
     * Repeat type 0, with times only. It is also what start loads when there is no initial period.
     */
    private void loadSinglePeriod(SingleTimePeriod period) {
        repeatType = 0;

        resetToNow();
        resetAllDay();

        if (period == null) {
            view.setSingleStartTime(AppUtils.formatDurationHm(startHour, startMinute));
            view.setSingleEndTime(AppUtils.formatDurationHm(endHour, endMinute));
            view.setSingleAllDay(allDay);
        } else {
            startHour = period.getStartHour();
            startMinute = period.getStartMinute();
            endHour = period.getEndHour();
            endMinute = period.getEndMinute();

            allDay = period.isAllDay();

            view.setSingleStartTime(period.getStartTimeText());
            view.setSingleEndTime(period.getEndTimeText());
        }

        view.setSingleAllDay(allDay);

        view.showSinglePeriodLayout();

        view.setRepeatTypeText(repeatTypeNames.get(repeatType));
    }

    /**
     * toShow must be a valid index into appearances_for_display. The value comes from the
     * selection dialog or from the loaded period.
     */
    private void showAppearance(int toShow) {
        String[] labels = context.getResources().getStringArray(R.array.appearances_for_display);
        view.setAppearanceText(labels[toShow]);
    }

    /**
     * An empty or null title is replaced by "Time Period", and the field itself keeps the new
     * value. Every type is built with an empty second argument. Type 0 and any unlisted type fall
     * through to a SingleTimePeriod.
     */
    private TimePeriod buildPeriod() {
        TimePeriod period;
        if (title == null || title.isEmpty()) {
            title = "Time Period";
        }
        switch (repeatType) {
            case 1:
                period = new WeeklyTimePeriod(title, "",
                        startHour, startMinute,
                        endHour, endMinute, weekdays);
                break;
            case 2:
                period = new MonthlyByDatePeriod(title, "",
                        startHour, startMinute,
                        endHour, endMinute,
                        startDay, endDay);
                break;
            case 3:
                period = new MonthlyAppearanceSlot(title, "",
                        startHour, startMinute,
                        endHour, endMinute,
                        weekdays, appearanceIndex);
                break;
            case 4:
                period = new DateRangeTimePeriod(title, "",
                        startHour, startMinute,
                        endHour, endMinute,
                        startDay, endDay,
                        startMonth, endMonth);
                break;
            case 5:
                period = new OnceTimePeriod(title, "",
                        startHour, startMinute,
                        endHour, endMinute,
                        startYear, startMonth, startDay,
                        endYear, endMonth, endDay);
                break;
            default:
                period = new SingleTimePeriod(title, "",
                        startHour, startMinute,
                        endHour, endMinute);
        }
        return period;
    }

    @Override
    public void start() {
        repeatTypeNames = new ArrayList<>(Arrays.asList(
                context.getResources().getStringArray(R.array.time_period_repeat_types_display)));

        if (!needsInit) {
            return;
        }

        if (initialPeriod != null) {
            title = initialPeriod.getTitle();
            view.setTitle(title);
            // The type checks run in this order, so an object that matches more than one of these
            // types is loaded by the first matching branch. An object matching none of them keeps
            // only its title.
            if (initialPeriod instanceof SingleTimePeriod) {
                loadSinglePeriod((SingleTimePeriod) initialPeriod);
            } else if (initialPeriod instanceof MonthlyAppearanceSlot) {
                loadWeekdayPeriod((MonthlyAppearanceSlot) initialPeriod);
            } else if (initialPeriod instanceof WeeklyTimePeriod) {
                loadWeeklyPeriod((WeeklyTimePeriod) initialPeriod);
            } else if (initialPeriod instanceof DateRangeTimePeriod) {
                loadDateRangePeriod((DateRangeTimePeriod) initialPeriod);
            } else if (initialPeriod instanceof MonthlyByDatePeriod) {
                loadMonthlyPeriod((MonthlyByDatePeriod) initialPeriod);
            } else if (initialPeriod instanceof OnceTimePeriod) {
                loadDateTimeRangePeriod((OnceTimePeriod) initialPeriod);
            }
        } else {
            loadSinglePeriod(null);
        }

        if (readOnly) {
            view.disableEditing();
        }

        needsInit = false;
    }

    @Override
    public void toggleWeekday(int day, TextView dayText) {
        if (isOnlyWeekdaySelected(day)) {
            return;
        }

        weekdays.put(day, !weekdays.get(day));
        dayText.setSelected(weekdays.get(day));
    }

    // Keeps at least one weekday selected
    private boolean isOnlyWeekdaySelected(int day) {
        boolean yes = true;
        for (int i = 0; i < 7; i++) {
            if (weekdays.get(i) && i != day) {
                yes = false;
            }
        }
        return yes;
    }

    @Override
    public void notifySelection() {
        if (listener != null && !readOnly) {
            listener.onSelectionChanged(position);
        }
    }

    /**
     * Callbacks through which the built periods and selection events go back to the owner.
     * onPeriodEdited and onSelectionChanged carry the editor's position.
     */
    public interface Listener {
        void onPeriodEdited(int position, TimePeriod period);

        void onPeriodChanged(TimePeriod period);

        void onSelectionChanged(int position);
    }




}
