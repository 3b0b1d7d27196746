/*
 * Edits one period, keyed by a type index from 0 to 5 that is both the spinner position and the
 * index into parallel id arrays for each type's section, time pickers and all-day box.
 * onCreateView fills the spinner and pickers, wires the all-day boxes and buttons, then calls
 * presenter.start(), which calls back into showPeriod to fill the views. The presenter must
 * therefore be set before the view is created. Save reads only the selected type's views through
 * buildPeriod and passes the new Period to the presenter, which reports it and dismisses the
 * dialog.
 */
package unnamed;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import org.linphone.ui.NumberPicker;

import welsanor.com.root.R;

import java.util.Calendar;

/**
 * The dialog of one period of a timeslot: its type (once, daily, weekly, monthly by date or by
 * appearance, yearly), days and times. Saving or removing goes through its {@link TimePeriodPresenter}.
 */
public class TimePeriodEditorFragment extends DialogFragment {
    public static final String TAG = TimePeriodEditorFragment.class.getSimpleName();
    // Argument: whether the dialog adds a period.
    public static final String ARG_ADDING = "adding";

    // The period types, in the order of the type spinner.
    private static final int ONCE = 0;
    private static final int DAILY = 1;
    private static final int WEEKLY = 2;
    private static final int MONTHLY_BY_DATE = 3;
    private static final int MONTHLY_BY_APPEARANCE = 4;
    private static final int YEARLY = 5;

    // By type: its name, its part of the layout, its times and its all-day box.
    private static final int[] TYPE_NAMES = {R.string.once, R.string.daily, R.string.weekly, R.string.monthly_by_date, R.string.monthly_by_appearance, R.string.yearly};
    /**
     * Both monthly types share R.id.monthly, so showType also toggles the by-date and
     * by-appearance parts inside it.
     */
    private static final int[] TYPE_VIEWS = {R.id.once, R.id.daily, R.id.weekly, R.id.monthly, R.id.monthly, R.id.yearly};
    private static final int[] FROM_TIMES = {R.id.fromTimeOnce, R.id.fromTime, R.id.fromTimeWeekly, R.id.fromTimeMonthly, R.id.fromTimeMonthlyAppearence, R.id.fromTimeYearly};
    private static final int[] TO_TIMES = {R.id.toTimeOnce, R.id.toTime, R.id.toTimeWeekly, R.id.toTimeMonthly, R.id.toTimeMonthlyAppearence, R.id.toTimeYearly};
    /**
     * For monthly by date, the from and to entries here are the time pickers themselves, so all
     * day hides the pickers directly rather than a surrounding layout.
     */
    private static final int[] FROM_LAYOUTS = {R.id.fromTimeOnceLayout, R.id.fromTimeDailyLayout, R.id.fromTimeWeeklyLayout, R.id.fromTimeMonthly, R.id.fromTimeByAppearanceLayout, R.id.fromTimeYearlyLayout};
    private static final int[] TO_LAYOUTS = {R.id.toTimeOnceLayout, R.id.toTimeDailyLayout, R.id.toTimeWeeklyLayout, R.id.toTimeMonthly, R.id.toTimeByAppearanceLayout, R.id.toTimeYearlyLayout};
    private static final int[] ALL_DAYS = {R.id.allDayOnce, R.id.allDayDaily, R.id.allDayWeekly, R.id.allDay, R.id.allDayByAppearance, R.id.allDayYearly};
    // Weekday boxes, Sunday first.
    private static final int[] WEEKLY_DAYS = {R.id.weeklySunday, R.id.weeklyMonday, R.id.weeklyTuesday, R.id.weeklyWednesday, R.id.weeklyThursday, R.id.weeklyFriday, R.id.weeklySaturday};
    /**
     * Index 0 is Sunday here too, matching the keys that setDays reads and getDays writes.
     */
    private static final int[] MONTHLY_DAYS = {R.id.monthlySunday, R.id.monthlyMonday, R.id.monthlyTuesday, R.id.monthlyWednesday, R.id.monthlyThursday, R.id.monthlyFriday, R.id.monthlySaturday};

    /**
     * Set through setPresenter, which the presenter's constructor calls; it is dereferenced when
     * the view is created and on every button.
     */
    private TimePeriodPresenter presenter;
    /**
     * Every view lookup goes through this, so the other methods only work once onCreateView has
     * run.
     */
    private View root;
    /**
     * Its selected position is the type index that buildPeriod reads.
     */
    private Spinner typeSpinner;

    public void setPresenter(TimePeriodPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.activity_time_period_editor, container, false);
        // Missing arguments count as editing an existing period.
        boolean adding = getArguments() != null && getArguments().getBoolean(ARG_ADDING);
        ((TextView) root.findViewById(R.id.windowHeading)).setText(adding ? R.string.add_timeperiod : R.string.edit_timeperiod);
        // When adding there is nothing to remove, and the presenter's index would still be -1.
        root.findViewById(R.id.timeperiodDelete).setVisibility(adding ? View.GONE : View.VISIBLE);

        // Names are resolved in array order, so a spinner position equals the matching type
        // constant.
        String[] typeNames = new String[TYPE_NAMES.length];
        for (int type = 0; type < TYPE_NAMES.length; type++) {
            typeNames[type] = getString(TYPE_NAMES[type]);
        }
        typeSpinner = root.findViewById(R.id.timeperiodType);
        typeSpinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, typeNames));
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showType(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Spinner position plus one is the day of the month, as used in showPeriod and
        // buildPeriod.
        setEntries(R.id.monthfromDate, getResources().getStringArray(R.array.thirty_one_days));
        setEntries(R.id.monthToDate, getResources().getStringArray(R.array.thirty_one_days));
        setEntries(R.id.monthAppearanceType, getResources().getStringArray(R.array.appearances_selection));
        ((NumberPicker) root.findViewById(R.id.fromMonthYearly)).setRange(1, 12);
        ((NumberPicker) root.findViewById(R.id.toMonthYearly)).setRange(1, 12);
        ((NumberPicker) root.findViewById(R.id.fromDateOfMonthYearly)).setRange(1, 31);
        ((NumberPicker) root.findViewById(R.id.toDateOfMonthYearly)).setRange(1, 31);

        for (int type = 0; type < TYPE_NAMES.length; type++) {
            ((TimePicker) root.findViewById(FROM_TIMES[type])).setIs24HourView(true);
            ((TimePicker) root.findViewById(TO_TIMES[type])).setIs24HourView(true);
            // A final copy of the loop index, because the anonymous listener cannot capture the
            // changing loop variable.
            final int checkedType = type;
            ((CheckBox) root.findViewById(ALL_DAYS[type])).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    setAllDay(checkedType, checked);
                }
            });
        }

        root.findViewById(R.id.timeperiodSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the selected type's views are read; values left in other sections are
                // dropped.
                presenter.save(buildPeriod());
            }
        });
        root.findViewById(R.id.timeperiodDiscardChanges).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without telling the presenter, so the listener hears nothing.
                dismiss();
            }
        });
        root.findViewById(R.id.timeperiodDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.delete();
            }
        });

        // Must stay last, since showPeriod needs root, typeSpinner and the adapters set up above.
        presenter.start();
        return root;
    }

    /**
     * Shows {@code period}, or a daily period when null; a read-only one cannot be saved or removed.
     */
    public void showPeriod(Period period, boolean readOnly) {
        // With no period, the dialog opens as daily with its pickers as they are.
        int type = period == null ? DAILY : typeOf(period);
        typeSpinner.setSelection(type);
        // Called directly as well, so the right section is visible without relying on the
        // spinner's listener.
        showType(type);
        if (period != null) {
            setTime(FROM_TIMES[type], period.getStartTime());
            setTime(TO_TIMES[type], period.getEndTime());
            ((CheckBox) root.findViewById(ALL_DAYS[type])).setChecked(period.isAllDay());
            // The checks run in the same order as typeOf, so a period is filled as the type it was
            // shown as.
            if (period instanceof OneTimeSlot) {
                setDate(R.id.fromDateOnce, ((OneTimeSlot) period).startDate);
                setDate(R.id.toDateOnce, ((OneTimeSlot) period).endDate);
            } else if (period instanceof YearlySlot) {
                YearlySlot yearly = (YearlySlot) period;
                ((NumberPicker) root.findViewById(R.id.fromMonthYearly)).setCurrent(yearly.monthStart);
                ((NumberPicker) root.findViewById(R.id.toMonthYearly)).setCurrent(yearly.monthEnd);
                ((NumberPicker) root.findViewById(R.id.fromDateOfMonthYearly)).setCurrent(yearly.dayStart);
                ((NumberPicker) root.findViewById(R.id.toDateOfMonthYearly)).setCurrent(yearly.dayEnd);
            } else if (period instanceof MonthlyDaySlot) {
                ((Spinner) root.findViewById(R.id.monthfromDate)).setSelection(((MonthlyDaySlot) period).dayStart - 1);
                ((Spinner) root.findViewById(R.id.monthToDate)).setSelection(((MonthlyDaySlot) period).dayEnd - 1);
            } else if (period instanceof MonthlyAppearanceSlot) {
                // The slot's weekday flags are keyed 0 for Sunday, matching MONTHLY_DAYS.
                setDays(MONTHLY_DAYS, ((MonthlyAppearanceSlot) period).weekdays);
                ((Spinner) root.findViewById(R.id.monthAppearanceType)).setSelection(((MonthlyAppearanceSlot) period).getAppearanceIndex());
            } else if (period instanceof WeeklySlot) {
                setDays(WEEKLY_DAYS, ((WeeklySlot) period).weekdays);
            }
        }
        // The pickers stay usable in read-only mode, but with Save and Delete off nothing can be
        // stored.
        typeSpinner.setEnabled(!readOnly);
        root.findViewById(R.id.timeperiodSave).setEnabled(!readOnly);
        root.findViewById(R.id.timeperiodDelete).setEnabled(!readOnly);
        root.findViewById(R.id.undeitableTimeSlot).setVisibility(readOnly ? View.VISIBLE : View.GONE);
    }

    /**
     * The first matching class wins; any other period counts as daily.
     */
    private static int typeOf(Period period) {
        if (period instanceof OneTimeSlot) return ONCE;
        if (period instanceof YearlySlot) return YEARLY;
        if (period instanceof MonthlyDaySlot) return MONTHLY_BY_DATE;
        if (period instanceof MonthlyAppearanceSlot) return MONTHLY_BY_APPEARANCE;
        if (period instanceof WeeklySlot) return WEEKLY;
        return DAILY;
    }

    // Shows the part of the layout of the type only.
    private void showType(int type) {
        // All sections are hidden first, so only one stays visible even when both monthly types
        // point at the same view.
        for (int id : TYPE_VIEWS) {
            root.findViewById(id).setVisibility(View.GONE);
        }
        root.findViewById(TYPE_VIEWS[type]).setVisibility(View.VISIBLE);
        root.findViewById(R.id.monthByDate).setVisibility(type == MONTHLY_BY_DATE ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.monthByAppearance).setVisibility(type == MONTHLY_BY_APPEARANCE ? View.VISIBLE : View.GONE);
    }

    // All day is 00:00 to 23:59, and hides the times.
    private void setAllDay(int type, boolean allDay) {
        // Unchecking keeps whatever times the pickers hold and only shows them again.
        if (allDay) {
            setTime(FROM_TIMES[type], 0);
            setTime(TO_TIMES[type], AppUtils.toMillis(23, 59));
        }
        root.findViewById(FROM_LAYOUTS[type]).setVisibility(allDay ? View.GONE : View.VISIBLE);
        root.findViewById(TO_LAYOUTS[type]).setVisibility(allDay ? View.GONE : View.VISIBLE);
    }

    private Period buildPeriod() {
        int type = typeSpinner.getSelectedItemPosition();
        // For an all-day period these pickers hold the 00:00 and 23:59 set by setAllDay.
        long start = getTime(FROM_TIMES[type]);
        long end = getTime(TO_TIMES[type]);
        switch (type) {
            case ONCE:
                // Name and description are left empty here; when editing, the presenter copies the
                // old ones onto the new period.
                return new OneTimeSlot("", "", start, end, getDate(R.id.fromDateOnce), getDate(R.id.toDateOnce));
            case WEEKLY:
                return new WeeklySlot("", "", start, end, getDays(WEEKLY_DAYS));
            case MONTHLY_BY_DATE:
                // Positions are 0-based, so position 0 gives day 1 and position 30 gives day 31.
                return new MonthlyDaySlot("", "", start, end,
                        ((Spinner) root.findViewById(R.id.monthfromDate)).getSelectedItemPosition() + 1,
                        ((Spinner) root.findViewById(R.id.monthToDate)).getSelectedItemPosition() + 1);
            case MONTHLY_BY_APPEARANCE:
                // The appearance position is passed as is, the same index that showPeriod takes
                // from getAppearanceIndex.
                return new MonthlyAppearanceSlot("", "", start, end, getDays(MONTHLY_DAYS),
                        ((Spinner) root.findViewById(R.id.monthAppearanceType)).getSelectedItemPosition());
            case YEARLY:
                // Arguments go in the order day start, day end, month start, month end, not in the
                // order of the pickers on screen.
                return new YearlySlot("", "", start, end,
                        ((NumberPicker) root.findViewById(R.id.fromDateOfMonthYearly)).getCurrent(),
                        ((NumberPicker) root.findViewById(R.id.toDateOfMonthYearly)).getCurrent(),
                        ((NumberPicker) root.findViewById(R.id.fromMonthYearly)).getCurrent(),
                        ((NumberPicker) root.findViewById(R.id.toMonthYearly)).getCurrent());
            // Covers DAILY and any other position.
            default:
                return new DailySlot("", "", start, end);
        }
    }

    private void setEntries(int spinnerId, String[] entries) {
        ((Spinner) root.findViewById(spinnerId)).setAdapter(
                new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, entries));
    }

    // Times are millis of the day.
    private void setTime(int pickerId, long millis) {
        TimePicker picker = root.findViewById(pickerId);
        // Example: 34,200,000 ms gives 34,200,000 / 3,600,000 = 9 hours and 34,200,000 / 60,000 =
        // 570, 570 % 60 = 30 minutes, so 09:30.
        picker.setCurrentHour((int) (millis / 3600000));
        picker.setCurrentMinute((int) (millis / 60000 % 60));
    }

    private long getTime(int pickerId) {
        TimePicker picker = root.findViewById(pickerId);
        return AppUtils.toMillis(picker.getCurrentHour(), picker.getCurrentMinute());
    }

    // Dates are millis of the day's start.
    private void setDate(int pickerId, long millis) {
        // Resolved in the default time zone; Calendar and DatePicker both count months from 0, so
        // the values pass straight through.
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(millis);
        ((DatePicker) root.findViewById(pickerId)).updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
    }

    private long getDate(int pickerId) {
        DatePicker picker = root.findViewById(pickerId);
        Calendar date = Calendar.getInstance();
        // Clearing zeroes the time fields, so the result is the day's start and not the current
        // time of day on the picked date.
        date.clear();
        date.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return date.getTimeInMillis();
    }

    /**
     * A weekday missing from the array reads as false, so its box is unchecked.
     */
    private void setDays(int[] boxIds, SparseBooleanArray days) {
        for (int day = 0; day < boxIds.length; day++) {
            ((CheckBox) root.findViewById(boxIds[day])).setChecked(days.get(day));
        }
    }

    private SparseBooleanArray getDays(int[] boxIds) {
        // Every box writes its key, including false, so the result always has one entry per box.
        SparseBooleanArray days = new SparseBooleanArray(7);
        for (int day = 0; day < boxIds.length; day++) {
            days.put(day, ((CheckBox) root.findViewById(boxIds[day])).isChecked());
        }
        return days;
    }
}
