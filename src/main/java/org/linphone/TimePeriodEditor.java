/*
 * Lets the user view, add or edit one scheduled time period, using static state held in
 * TimeSlotEditor and PriorityListAdapter. onCreate binds the widgets and listeners. onResume then
 * fills them through populateFields when an existing period, TimeSlotEditor.selectedPeriod, is
 * being edited. A type spinner shows one of five layout sections (once, daily, weekly, monthly,
 * yearly), and saveTimePeriod picks the schedule class to build only from which section is
 * visible. Saving turns picker values into zero-padded strings, validates them, and then adds or
 * replaces the period in PriorityListAdapter.pendingDelete.periods. Fields stay editable only
 * while pendingDelete.mode equals "2".
 */
package org.linphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import welsanor.com.root.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.linphone.ui.NumberPicker;

import unnamed.DailySchedule;
import unnamed.DeviceUtils;
import unnamed.MonthlySchedule;
import unnamed.OnceSchedule;
import unnamed.PriorityListAdapter;
import unnamed.TimePeriod;
import unnamed.WeeklySchedule;
import unnamed.YearlySchedule;

/**
 * The activity keeps only widget references and a typeface of its own. The period being edited,
 * its index and the isNewPeriod flag are static fields of TimeSlotEditor, and the target list is
 * PriorityListAdapter.pendingDelete.periods. onCreate and onResume read these fields directly, so
 * they must be set before the activity starts.
 */
public class TimePeriodEditor extends Activity {
    /**
     * onCreate binds cancelButton and discardButton to the same view,
     * R.id.timeperiodDiscardChanges. It also binds deleteButton and removeButton to the same view,
     * R.id.timeperiodDelete. windowHeading is both the screen title and the name input that
     * saveTimePeriod reads.
     */
    public TextView saveButton, cancelButton, deleteButton, discardButton, removeButton, windowHeading;
    public TimePicker fromTimeWeekly, toTimeWeekly, fromTimeDaily, toTimeDaily;
    /**
     * onCreate binds fromTimeMonthlyPicker and fromTimeMonthlyByDate to the same
     * R.id.fromTimeMonthly picker. It binds toTimeMonthlyPicker and toTimeMonthlyByDate to the
     * same R.id.toTimeMonthly picker. Each pair therefore refers to one widget.
     */
    public TimePicker fromTimeMonthlyPicker, fromTimeMonthlyByDate, fromTimeYearly;
    public TimePicker toTimeMonthlyPicker, toTimeMonthlyByDate, toTimeYearly;
    public TimePicker fromTimeByAppearance, toTimeByAppearance;
    public TimePicker fromTimeOnce, toTimeOnce;
    /**
     * monthFromDateSpinner and monthToDateSpinner share one adapter built from
     * R.array.thirty_one_days. appearanceTypeSpinner holds a blank entry followed by first to
     * fifth appearance. All three store the selected position, not the label text.
     */
    public Spinner typeSpinner, monthFromDateSpinner, monthToDateSpinner, appearanceTypeSpinner;
    /**
     * Month pickers run 1 to 12. Day pickers run 1 to 31 and are narrowed to 30 or 28 by the month
     * listeners set up in onCreate.
     */
    public NumberPicker fromMonthOfYearlyPicker, fromDateOfYearlyPicker, toMonthOfYearlyPicker, toDateOfYearlyPicker;
    /**
     * DatePicker months are 0-based, so both save and load shift the month by one against the
     * stored text.
     */
    public DatePicker fromDateOncePicker, toDateOncePicker;
    /**
     * Loaded once in onCreate from the arial.ttf asset. applyTypeface and the three spinner
     * adapters all apply this same object.
     */
    public Typeface typeface;
    /**
     * Checking any all-day box hides that type's time pickers and forces them to 00:00 and 23:59.
     * populateFields checks a box again when a stored period has exactly those times.
     */
    public CheckBox allDayMonthly, allDayDaily, allDayWeekly, allDayByAppearance, allDayYearly;
    public CheckBox allDayOnce;

    // Removes the selected time period when editing is allowed
    public final void removeTimePeriod() {
        // Deletes only in mode "2", the same condition under which populateFields enables
        // removeButton. Any Throwable raised by remove is ignored, so the caller's finish() still
        // runs.
        if (PriorityListAdapter.pendingDelete.mode.equalsIgnoreCase("2")) {
            try {
                PriorityListAdapter.pendingDelete.periods.remove(TimeSlotEditor.selectedPeriodIndex);
            } catch (Throwable t) {
            }
        }
    }


    /**
     * Copies TimeSlotEditor.selectedPeriod into the widgets, starting by putting its name into
     * windowHeading. onResume calls it only for an existing period. The branch is chosen by the
     * schedule's runtime class. Each branch sets the matching type spinner position and parses the
     * stored date and "HH:mm" strings back into the pickers. Unless mode is "2", it also disables
     * the widgets it filled. Parsing expects the formats saveTimePeriod writes: if a ':' or '-' is
     * missing, indexOf returns -1 and substring or parseInt throws.
     */
    public void populateFields() {
        // populate fields
        windowHeading.setText(TimeSlotEditor.selectedPeriod.name);
        // Outside mode "2" neither the type nor the name can be changed. Each type branch below
        // disables its own widgets under the same test.
        if (!PriorityListAdapter.pendingDelete.mode.equals("2")) {
            // disable fields
            typeSpinner.setEnabled(false);
            windowHeading.setEnabled(false);
        }

        // depending on what type it is, switch code
        if (TimeSlotEditor.selectedPeriod.schedule instanceof OnceSchedule) {
            // Position 1 is the Once entry of the type array built in onCreate. Setting it lets
            // the spinner listener make the once section visible, which saveTimePeriod later
            // relies on.
            typeSpinner.setSelection(1);

            OnceSchedule schedule = (OnceSchedule) TimeSlotEditor.selectedPeriod.schedule;
            // populate from date
            String from = schedule.fromDate;
            // fromDate is stored as year-month-day. The year is the part before the first '-'; the
            // string is then cut after that '-' twice to reach month and day. A month part "03"
            // parses to 3 and is passed to updateDate as 2, because DatePicker months start at 0.
            int fromYear = Integer.parseInt(from.substring(0, from.indexOf("-")));
            from = from.substring(from.indexOf("-") + 1);
            int fromMonth = Integer.parseInt(from.substring(0, from.indexOf("-")));
            from = from.substring(from.indexOf("-") + 1);
            int fromDate = Integer.parseInt(from);
            fromDateOncePicker.updateDate(fromYear, fromMonth - 1, fromDate);

            // Populate to date
            String to = schedule.toDate;
            int toYear = Integer.parseInt(to.substring(0, to.indexOf("-")));
            to = to.substring(to.indexOf("-") + 1);
            int toMonth = Integer.parseInt(to.substring(0, to.indexOf("-")));
            to = to.substring(to.indexOf("-") + 1);
            int toDate = Integer.parseInt(to);
            toDateOncePicker.updateDate(toYear, toMonth - 1, toDate);

            // Populate from time
            String fromTimeString = schedule.startTime;
            // Once times are trimmed and split on ':'. "09:30" gives hour 9 and minute 30. Only
            // the first two parts are read.
            fromTimeString = fromTimeString.trim();
            String[] times = fromTimeString.split(":");
            int hour = Integer.parseInt(times[0]);
            int minute = Integer.parseInt(times[1]);
            fromTimeOnce.setCurrentHour(hour);
            fromTimeOnce.setCurrentMinute(minute);

            // Populate to time
            String toTimeString = schedule.endTime;
            toTimeString = toTimeString.trim();
            times = toTimeString.split(":");
            hour = Integer.parseInt(times[0]);
            minute = Integer.parseInt(times[1]);
            toTimeOnce.setCurrentHour(hour);
            toTimeOnce.setCurrentMinute(minute);

            // This branch uses startsWith, while the other types use equals, so an end time that
            // merely begins with "23:59" still counts as all day. If the box was unchecked,
            // checking it runs its listener, which hides the time rows and sets the pickers to
            // 00:00 and 23:59.
            if (schedule.startTime.startsWith("00:00") && schedule.endTime.startsWith("23:59")) {
                allDayOnce.setChecked(true);
            }
            if (!PriorityListAdapter.pendingDelete.mode.equals("2")) {
                // disable all these fields
                fromDateOncePicker.setEnabled(false);
                toDateOncePicker.setEnabled(false);
                fromTimeOnce.setEnabled(false);
                toTimeOnce.setEnabled(false);
                allDayOnce.setEnabled(false);
            }
        } else if (TimeSlotEditor.selectedPeriod.schedule instanceof YearlySchedule) {
            // Position 6 is the Yearly entry.
            typeSpinner.setSelection(6);

            YearlySchedule schedule = (YearlySchedule) TimeSlotEditor.selectedPeriod.schedule;

            // populate from date
            String from = schedule.fromDate;
            // Yearly dates carry no year and are stored as month-day without padding, as "3-7" for
            // month 3, day 7. The part before '-' goes to the month picker and the part after goes
            // to the day picker, both 1-based.
            int fromMonth = Integer.parseInt(from.substring(0, from.indexOf("-")));
            from = from.substring(from.indexOf("-") + 1);
            int fromDate = Integer.parseInt(from);
            fromDateOfYearlyPicker.setCurrent(fromDate);
            fromMonthOfYearlyPicker.setCurrent(fromMonth);

            // populate to date
            String to = schedule.toDate;
            int toMonth = Integer.parseInt(to.substring(0, to.indexOf("-")));
            to = to.substring(to.indexOf("-") + 1);
            int toDate = Integer.parseInt(to);
            toDateOfYearlyPicker.setCurrent(toDate);
            toMonthOfYearlyPicker.setCurrent(toMonth);
            // Narrows the end-day picker to the end month's length: February gives 1 to 28, and
            // April, June, September and November give 1 to 30. Other months keep the 1 to 31
            // range set in onCreate.
            if (toMonth == 2) {
                toDateOfYearlyPicker.setRange(1, 28);
            } else if (toMonth == 4 || toMonth == 6 || toMonth == 9 || toMonth == 11) {
                toDateOfYearlyPicker.setRange(1, 30);
            }

            // Populate from time
            String fromTimeString = schedule.startTime;
            // Yearly times are split at the first ':' without trimming, so "08:15" gives hour 8
            // and minute 15. A trailing space after the minutes would make parseInt throw.
            int hour = Integer.parseInt(fromTimeString.substring(0, fromTimeString.indexOf(":")));
            int minute = Integer.parseInt(fromTimeString.substring(fromTimeString.indexOf(":") + 1));
            fromTimeYearly.setCurrentHour(hour);
            fromTimeYearly.setCurrentMinute(minute);

            // Populate to time
            String toTimeString = schedule.endTime;
            hour = Integer.parseInt(toTimeString.substring(0, toTimeString.indexOf(":")));
            minute = Integer.parseInt(toTimeString.substring(toTimeString.indexOf(":") + 1));
            toTimeYearly.setCurrentHour(hour);
            toTimeYearly.setCurrentMinute(minute);

            // Exact equality with "00:00" and "23:59" marks the yearly period as all day.
            if (schedule.startTime.equals("00:00") && schedule.endTime.equals("23:59")) {
                allDayYearly.setChecked(true);
            }
            if (!PriorityListAdapter.pendingDelete.mode.equals("2")) {
                // disable fields
                fromDateOfYearlyPicker.setEnabled(false);
                fromMonthOfYearlyPicker.setEnabled(false);
                toDateOfYearlyPicker.setEnabled(false);
                toMonthOfYearlyPicker.setEnabled(false);
                fromTimeYearly.setEnabled(false);
                toTimeYearly.setEnabled(false);
                allDayYearly.setEnabled(false);
            }
        } else if (TimeSlotEditor.selectedPeriod.schedule instanceof MonthlySchedule) {
            // Mode 1 maps to spinner position 4 (monthly by date); any other mode maps to 5
            // (monthly by appearance). saveTimePeriod writes 1 or 2 depending on which monthly
            // subsection is visible.
            typeSpinner.setSelection(((MonthlySchedule) TimeSlotEditor.selectedPeriod.schedule).mode == 1 ? 4 : 5);

            MonthlySchedule schedule = (MonthlySchedule) TimeSlotEditor.selectedPeriod.schedule;
            if (schedule.mode == 1) {
                // In mode 1, days holds exactly two entries: the start and end spinner positions
                // saved by saveTimePeriod. They are fed straight back to setSelection.
                monthFromDateSpinner.setSelection(schedule.days[0]);
                monthToDateSpinner.setSelection(schedule.days[1]);
                // Populate from time
                String fromTimeString = schedule.startTime;
                int hour = Integer.parseInt(fromTimeString.substring(0, fromTimeString.indexOf(":")));
                int minute = Integer.parseInt(fromTimeString.substring(fromTimeString.indexOf(":") + 1));
                fromTimeMonthlyByDate.setCurrentHour(hour);
                fromTimeMonthlyByDate.setCurrentMinute(minute);

                // Populate to time
                String toTimeString = ((WeeklySchedule) (TimeSlotEditor.selectedPeriod.schedule)).endTime;
                hour = Integer.parseInt(toTimeString.substring(0, toTimeString.indexOf(":")));
                minute = Integer.parseInt(toTimeString.substring(toTimeString.indexOf(":") + 1));
                toTimeMonthlyByDate.setCurrentHour(hour);
                toTimeMonthlyByDate.setCurrentMinute(minute);

                if (schedule.startTime.equals("00:00") && schedule.endTime.equals("23:59")) {
                    allDayMonthly.setChecked(true);
                }
                if (!PriorityListAdapter.pendingDelete.mode.equals("2")) {
                    monthFromDateSpinner.setEnabled(false);
                    monthToDateSpinner.setEnabled(false);
                    fromTimeMonthlyByDate.setEnabled(false);
                    toTimeMonthlyByDate.setEnabled(false);
                    allDayMonthly.setEnabled(false);
                }
            } else {
                // In appearance mode the last element of days is the appearance position, and the
                // elements before it are weekday numbers from 0 (Sunday) to 6 (Saturday). The loop
                // therefore stops one short of the end. For days {1, 5, 3}, Monday and Friday are
                // checked and the appearance spinner moves to position 3.
                CheckBox cb = null;
                for (int i = 0; i < schedule.days.length - 1; i++) {
                    switch (schedule.days[i]) {
                        case 0:
                            cb = (CheckBox) findViewById(R.id.monthlySunday);
                            break;
                        case 1:
                            cb = (CheckBox) findViewById(R.id.monthlyMonday);
                            break;
                        case 2:
                            cb = (CheckBox) findViewById(R.id.monthlyTuesday);
                            break;
                        case 3:
                            cb = (CheckBox) findViewById(R.id.monthlyWednesday);
                            break;
                        case 4:
                            cb = (CheckBox) findViewById(R.id.monthlyThursday);
                            break;
                        case 5:
                            cb = (CheckBox) findViewById(R.id.monthlyFriday);
                            break;
                        case 6:
                            cb = (CheckBox) findViewById(R.id.monthlySaturday);
                            break;
                    }
                    if (cb != null)
                        cb.setChecked(true);
                }

                // The last element selects the appearance spinner. Position 0, the blank entry, is
                // never saved because saveTimePeriod rejects it.
                appearanceTypeSpinner.setSelection(schedule.days[schedule.days.length - 1]);

                // populate from time
                String from = schedule.startTime;
                int fromHour = Integer.parseInt(from.substring(0, from.indexOf(":")));
                int fromMinute = Integer.parseInt(from.substring(from.indexOf(":") + 1));
                // With the 24-hour view, a stored hour such as 18 is set and shown as 18 rather
                // than as an AM/PM value.
                fromTimeByAppearance.setIs24HourView(true);
                fromTimeByAppearance.setCurrentHour(fromHour);
                fromTimeByAppearance.setCurrentMinute(fromMinute);

                // populate to time
                String to = schedule.endTime;
                int toHour = Integer.parseInt(to.substring(0, to.indexOf(":")));
                int toMinute = Integer.parseInt(to.substring(to.indexOf(":") + 1));
                toTimeByAppearance.setIs24HourView(true);
                toTimeByAppearance.setCurrentHour(toHour);
                toTimeByAppearance.setCurrentMinute(toMinute);

                if (schedule.startTime.equals("00:00") && schedule.endTime.equals("23:59")) {
                    allDayByAppearance.setChecked(true);
                }

                if (!PriorityListAdapter.pendingDelete.mode.equals("2")) {
                    // disable fields
                    cb = (CheckBox) findViewById(R.id.monthlySunday);
                    cb.setEnabled(false);
                    cb = (CheckBox) findViewById(R.id.monthlyMonday);
                    cb.setEnabled(false);
                    cb = (CheckBox) findViewById(R.id.monthlyTuesday);
                    cb.setEnabled(false);
                    cb = (CheckBox) findViewById(R.id.monthlyWednesday);
                    cb.setEnabled(false);
                    cb = (CheckBox) findViewById(R.id.monthlyThursday);
                    cb.setEnabled(false);
                    cb = (CheckBox) findViewById(R.id.monthlyFriday);
                    cb.setEnabled(false);
                    cb = (CheckBox) findViewById(R.id.monthlySaturday);
                    cb.setEnabled(false);
                    appearanceTypeSpinner.setEnabled(false);
                    fromTimeByAppearance.setEnabled(false);
                    toTimeByAppearance.setEnabled(false);
                    allDayByAppearance.setEnabled(false);
                }
            }
        } else if (TimeSlotEditor.selectedPeriod.schedule instanceof WeeklySchedule) {
            // Position 3 is the Weekly entry.
            typeSpinner.setSelection(3);

            WeeklySchedule schedule = (WeeklySchedule) TimeSlotEditor.selectedPeriod.schedule;
            // populate the checkboxes; the times are applied for every listed day
            for (int i = 0; i < schedule.days.length; i++) {
                // cb starts as null on each pass, so a day number outside 0 to 6 checks no box.
                // With an empty days array the loop body never runs: the pickers, the all-day box
                // and the enabled state keep whatever onCreate left.
                CheckBox cb = null;
                switch (schedule.days[i]) {
                    case 0:
                        cb = (CheckBox) findViewById(R.id.weeklySunday);
                        break;
                    case 1:
                        cb = (CheckBox) findViewById(R.id.weeklyMonday);
                        break;
                    case 2:
                        cb = (CheckBox) findViewById(R.id.weeklyTuesday);
                        break;
                    case 3:
                        cb = (CheckBox) findViewById(R.id.weeklyWednesday);
                        break;
                    case 4:
                        cb = (CheckBox) findViewById(R.id.weeklyThursday);
                        break;
                    case 5:
                        cb = (CheckBox) findViewById(R.id.weeklyFriday);
                        break;
                    case 6:
                        cb = (CheckBox) findViewById(R.id.weeklySaturday);
                        break;
                }
                if (cb != null)
                    cb.setChecked(true);

                // populate from time
                String from = ((WeeklySchedule) TimeSlotEditor.selectedPeriod.schedule).startTime;
                int fromHour = Integer.parseInt(from.substring(0, from.indexOf(":")));
                int fromMinute = Integer.parseInt(from.substring(from.indexOf(":") + 1));
                fromTimeWeekly.setIs24HourView(true);
                fromTimeWeekly.setCurrentHour(fromHour);
                fromTimeWeekly.setCurrentMinute(fromMinute);

                // populate to time
                String to = ((WeeklySchedule) TimeSlotEditor.selectedPeriod.schedule).endTime;
                int toHour = Integer.parseInt(to.substring(0, to.indexOf(":")));
                int toMinute = Integer.parseInt(to.substring(to.indexOf(":") + 1));
                toTimeWeekly.setIs24HourView(true);
                toTimeWeekly.setCurrentHour(toHour);
                toTimeWeekly.setCurrentMinute(toMinute);

                if (from.equalsIgnoreCase("00:00") && to.equalsIgnoreCase("23:59")) {
                    allDayWeekly.setChecked(true);
                }
                if (!PriorityListAdapter.pendingDelete.mode.equals("2")) {
                    // disable individual fields
                    cb = (CheckBox) findViewById(R.id.weeklySunday);
                    cb.setEnabled(false);
                    cb = (CheckBox) findViewById(R.id.weeklyMonday);
                    cb.setEnabled(false);
                    cb = (CheckBox) findViewById(R.id.weeklyTuesday);
                    cb.setEnabled(false);
                    cb = (CheckBox) findViewById(R.id.weeklyWednesday);
                    cb.setEnabled(false);
                    cb = (CheckBox) findViewById(R.id.weeklyThursday);
                    cb.setEnabled(false);
                    cb = (CheckBox) findViewById(R.id.weeklyFriday);
                    cb.setEnabled(false);
                    cb = (CheckBox) findViewById(R.id.weeklySaturday);
                    cb.setEnabled(false);
                    appearanceTypeSpinner.setEnabled(false);
                    fromTimeWeekly.setEnabled(false);
                    toTimeWeekly.setEnabled(false);
                    allDayWeekly.setEnabled(false);

                }
            }
        } else if (TimeSlotEditor.selectedPeriod.schedule instanceof DailySchedule) {
            // Position 2 is the Daily entry. A daily schedule has only a start and an end time,
            // with no day list.
            typeSpinner.setSelection(2);

            // populate from time
            String from = ((DailySchedule) TimeSlotEditor.selectedPeriod.schedule).startTime;
            int hour = Integer.parseInt(from.substring(0, from.indexOf(":")));
            int minute = Integer.parseInt(from.substring(from.indexOf(":") + 1));
            fromTimeDaily.setIs24HourView(true);
            fromTimeDaily.setCurrentHour(hour);
            fromTimeDaily.setCurrentMinute(minute);

            // populate to time
            String to = ((DailySchedule) TimeSlotEditor.selectedPeriod.schedule).endTime;
            hour = Integer.parseInt(to.substring(0, to.indexOf(":")));
            minute = Integer.parseInt(to.substring(to.indexOf(":") + 1));
            toTimeDaily.setIs24HourView(true);
            toTimeDaily.setCurrentHour(hour);
            toTimeDaily.setCurrentMinute(minute);

            if (from.equalsIgnoreCase("00:00") && to.equalsIgnoreCase("23:59")) {
                allDayDaily.setChecked(true);
            }
            if (!PriorityListAdapter.pendingDelete.mode.equals("2")) {
                // disable all these fields
                fromTimeDaily.setEnabled(false);
                toTimeDaily.setEnabled(false);
                allDayDaily.setEnabled(false);

            }
        } else {
            // no known schedule type
            typeSpinner.setSelection(0);
        }

        // Both branches set every control explicitly, so no earlier call's state survives.
        // R.id.undeitableTimeSlot is shown only when editing is blocked. discardButton is the same
        // view as cancelButton, so it is hidden in that case.
        if (!PriorityListAdapter.pendingDelete.mode.equals("2")) {
            removeButton.setEnabled(false);
            saveButton.setEnabled(false);
            discardButton.setVisibility(View.GONE);
            View v2 = findViewById(R.id.undeitableTimeSlot);
            v2.setVisibility(View.VISIBLE);
        } else {
            removeButton.setEnabled(true);
            saveButton.setEnabled(true);
            discardButton.setVisibility(View.VISIBLE);
            View v2 = findViewById(R.id.undeitableTimeSlot);
            v2.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a fresh TimePeriod from whichever type section is visible, then stores it.
     * shouldMoveInNewPeriod is true when called from the back key and false when called from the
     * save button. Each validation failure shows a one-button alert and returns, leaving both the
     * list and the activity unchanged. Times are written as zero-padded "HH:mm", so hour 7 and
     * minute 5 become "07:05". A new period is appended. An edited one replaces
     * TimeSlotEditor.selectedPeriod at its index, after a confirmation dialog when
     * shouldMoveInNewPeriod is true.
     */
    public final void saveTimePeriod(boolean shouldMoveInNewPeriod) {
        final TimePeriod period = new TimePeriod();
        // The name is read from the windowHeading view. Text that is empty or only whitespace is
        // rejected. The stored name keeps any surrounding spaces, because only the check trims.
        TextView name = (TextView) findViewById(R.id.windowHeading);

        if (name.getText().toString().trim().length() < 1) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.enter_a_valid_timeperiod_name))
                    .setPositiveButton(getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .show();
            return;
        }

        period.name = name.getText().toString();
        // The type comes from layout visibility, not from the spinner, and the sections are tested
        // in the order once, daily, weekly, monthly, yearly. The spinner listener leaves at most
        // one section visible. If none is visible, the final else shows the no-type alert.
        if (findViewById(R.id.once).getVisibility() == View.VISIBLE) {
            OnceSchedule schedule = new OnceSchedule();

            // get DatePickers
            DatePicker fromDatePicker = (DatePicker) findViewById(R.id.fromDateOnce);
            DatePicker toDatePicker = (DatePicker) findViewById(R.id.toDateOnce);

            // get timePickers
            TimePicker fromTimePicker = (TimePicker) findViewById(R.id.fromTimeOnce);
            TimePicker toTimePicker = (TimePicker) findViewById(R.id.toTimeOnce);

            // get time values
            Time fromTime = new Time(), toTime = new Time();
            // Only hour and minute are set on the two Time objects; their other fields keep the
            // same defaults. Time.compare below therefore orders them by time of day.
            fromTime.hour = fromTimePicker.getCurrentHour();
            fromTime.minute = fromTimePicker.getCurrentMinute();
            toTime.hour = toTimePicker.getCurrentHour();
            toTime.minute = toTimePicker.getCurrentMinute();
            // The deprecated Date constructor takes the year minus 1900 and a 0-based month, which
            // matches DatePicker.getMonth. With no time given, each Date is midnight of its day,
            // so compareTo compares calendar days only.
            Date from = new Date(fromDatePicker.getYear() - 1900, fromDatePicker.getMonth(), fromDatePicker.getDayOfMonth());
            Date to = new Date(toDatePicker.getYear() - 1900, toDatePicker.getMonth(), toDatePicker.getDayOfMonth());

            Calendar today = Calendar.getInstance();
            // Today is built the same way. A start date equal to today passes, and only earlier
            // start dates are rejected.
            Date todaysDate = new Date(today.get(Calendar.YEAR) - 1900, today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
            if (from.compareTo(todaysDate) < 0) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.select_a_valid_start_date))
                        .setPositiveButton(getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .show();
                return;
            }
            // A start date after the end date is rejected. Equal start and end dates fall through
            // to the time check below.
            if (from.compareTo(to) > 0) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.select_start_date_less_than_end_date))
                        .setPositiveButton(getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .show();
                return;
            }
            if ((from.compareTo(to) == 0)) {
                // For a single-day period the start time must be strictly earlier than the end
                // time, so 10:00 to 10:00 is rejected. When the dates differ, the times are not
                // compared at all.
                if (Time.compare(fromTime, toTime) >= 0) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                    // inflate the layout
                    LayoutInflater adbInflater = getLayoutInflater();
                    View eulaLayout = adbInflater.inflate(R.layout.alert_dialog_layout, null);
                    alertBuilder.setView(eulaLayout);
                    alertBuilder.setPositiveButton(getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    // The message text is set on the inflated layout after show(). That layout is
                    // the view passed to setView, so the text still appears in the open dialog.
                    alertBuilder.show();
                    ((TextView) eulaLayout.findViewById(R.id.tvAlertDialogMessage)).setText(R.string.select_start_time_less_than_end_time);
                    return;
                }
            }
            // The picker month is 0-based, so 1 is added and a leading zero is added to single
            // digits. getMonth 2 and day 7 become "03" and "07", stored after the year with '-'
            // separators, which is the form populateFields splits.
            String month = (fromDatePicker.getMonth() + 1) + "";
            if (month.length() < 2) {
                month = "0".concat(month);
            }
            String day = fromDatePicker.getDayOfMonth() + "";
            if (day.length() < 2) {
                day = "0".concat(day);
            }
            schedule.fromDate = fromDatePicker.getYear()+ "-" + month + "-" + day;

            month = (toDatePicker.getMonth() + 1) + "";
            if (month.length() < 2) {
                month = "0".concat(month);
            }
            day = toDatePicker.getDayOfMonth() + "";
            if (day.length() < 2) {
                day = "0".concat(day);
            }
            schedule.toDate = toDatePicker.getYear()+ "-" + month + "-" + day;

            // Padding keeps start and end as five-character "HH:mm" strings. The all-day checks in
            // populateFields compare these against "00:00" and "23:59".
            String fhour = fromTime.hour + "";
            if (fhour.length() < 2) {
                fhour = "0".concat(fhour);
            }
            String fmin = fromTime.minute + "";
            if (fmin.length() < 2) {
                fmin = "0".concat(fmin);
            }
            schedule.startTime = fhour + ":" + fmin;

            fhour = toTime.hour + "";
            if (fhour.length() < 2) {
                fhour = "0".concat(fhour);
            }
            fmin = toTime.minute + "";
            if (fmin.length() < 2) {
                fmin = "0".concat(fmin);
            }
            schedule.endTime = fhour + ":" + fmin;

            period.schedule = schedule;

        } else if (findViewById(R.id.daily).getVisibility() == View.VISIBLE) {
            // get time values
            TimePicker fromTimePicker = (TimePicker) findViewById(R.id.fromTime);
            // These are R.id.fromTime and R.id.toTime, the same views held in fromTimeDaily and
            // toTimeDaily. No ordering check is made here, so an end time earlier than the start
            // time is stored as entered.
            TimePicker toTimePicker = (TimePicker) findViewById(R.id.toTime);

            DailySchedule schedule = new DailySchedule();

            String hour = fromTimePicker.getCurrentHour() + "";
            if (hour.length() < 2) {
                hour = "0".concat(hour);
            }
            String minute = fromTimePicker.getCurrentMinute() + "";
            if (minute.length() < 2) {
                minute = "0".concat(minute);
            }
            schedule.startTime = hour + ":" + minute;

            hour = toTimePicker.getCurrentHour() + "";
            if (hour.length() < 2) {
                hour = "0".concat(hour);
            }
            minute = toTimePicker.getCurrentMinute() + "";
            if (minute.length() < 2) {
                minute = "0".concat(minute);
            }
            schedule.endTime = hour + ":" + minute;
            period.schedule = schedule;
        } else if (findViewById(R.id.weekly).getVisibility() == View.VISIBLE) {
            WeeklySchedule schedule = new WeeklySchedule();
            // get the checkboxes
            CheckBox[] cb = new CheckBox[7];
            // The array index equals the day number written to days, from 0 (Sunday) to 6
            // (Saturday). populateFields maps the same numbers back to the weekly checkboxes.
            cb[0] = (CheckBox) findViewById(R.id.weeklySunday);
            cb[1] = (CheckBox) findViewById(R.id.weeklyMonday);
            cb[2] = (CheckBox) findViewById(R.id.weeklyTuesday);
            cb[3] = (CheckBox) findViewById(R.id.weeklyWednesday);
            cb[4] = (CheckBox) findViewById(R.id.weeklyThursday);
            cb[5] = (CheckBox) findViewById(R.id.weeklyFriday);
            cb[6] = (CheckBox) findViewById(R.id.weeklySaturday);
            // Days are collected in ascending order, so checking Monday and Friday gives {1, 5}.
            ArrayList<Integer> list = new ArrayList<Integer>();
            if (cb[0].isChecked()) {
                list.add(0);
            }
            if (cb[1].isChecked()) {
                list.add(1);
            }
            if (cb[2].isChecked()) {
                list.add(2);
            }
            if (cb[3].isChecked()) {
                list.add(3);
            }
            if (cb[4].isChecked()) {
                list.add(4);
            }
            if (cb[5].isChecked()) {
                list.add(5);
            }
            if (cb[6].isChecked()) {
                list.add(6);
            }

            // A weekly schedule needs at least one weekday. With none checked, the save stops here
            // with an alert.
            if (list.size() < 1) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.timeslot_atleast_one_weekday))
                        .setPositiveButton(getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .show();
                return;
            }

            schedule.days = new int[list.size()];
            for (int i = 0; i < list.size(); i++) {
                schedule.days[i] = list.get(i);
            }

            TimePicker fromTimePicker = (TimePicker) findViewById(R.id.fromTimeWeekly);
            TimePicker toTimePicker = (TimePicker) findViewById(R.id.toTimeWeekly);

            String hour = fromTimePicker.getCurrentHour() + "";
            if (hour.length() < 2) {
                hour = "0".concat(hour);
            }
            String minute = fromTimePicker.getCurrentMinute() + "";
            if (minute.length() < 2) {
                minute = "0".concat(minute);
            }
            schedule.startTime = hour + ":" + minute;

            hour = toTimePicker.getCurrentHour() + "";
            if (hour.length() < 2) {
                hour = "0".concat(hour);
            }
            minute = toTimePicker.getCurrentMinute() + "";
            if (minute.length() < 2) {
                minute = "0".concat(minute);
            }
            schedule.endTime = hour + ":" + minute;
            period.schedule = schedule;

        } else if (findViewById(R.id.monthly).getVisibility() == View.VISIBLE) {
            MonthlySchedule schedule = new MonthlySchedule();
            int type;

            // The mode follows the visible monthly subsection: 1 when the by-date part is shown,
            // otherwise 2 for by-appearance. populateFields maps these back to spinner positions 4
            // and 5.
            if (findViewById(R.id.monthByDate).getVisibility() == View.VISIBLE) {
                type = 1;
            } else {
                type = 2;
            }

            schedule.mode = type;

            if (type == 1) {
                // Monthly by date
                // fetch values
                Spinner fromDate = (Spinner) findViewById(R.id.monthfromDate);
                Spinner toDate = (Spinner) findViewById(R.id.monthToDate);
                // values holds the start and end spinner positions, not the label text.
                // populateFields restores them with setSelection. Position 0 on either spinner
                // counts as no selection and is rejected below.
                int[] values = new int[2];

                // validate
                if (fromDate.getSelectedItemPosition() == 0) {
                    new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.select_a_valid_start_date))
                            .setPositiveButton(getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            })
                            .show();
                    return;
                }
                if (toDate.getSelectedItemPosition() == 0) {
                    new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.select_a_valid_end_date))
                            .setPositiveButton(getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            })
                            .show();
                    return;
                }

                // The two positions are not compared with each other, so a start position later
                // than the end position is stored as picked.
                values[0] = fromDate.getSelectedItemPosition();
                values[1] = toDate.getSelectedItemPosition();
                schedule.days = values;

                // get time values
                TimePicker fromTimePicker = (TimePicker) findViewById(R.id.fromTimeMonthly);
                // These are R.id.fromTimeMonthly and R.id.toTimeMonthly, the same pickers as
                // fromTimeMonthlyByDate and toTimeMonthlyByDate.
                TimePicker toTimePicker = (TimePicker) findViewById(R.id.toTimeMonthly);

                String hour = fromTimePicker.getCurrentHour() + "";
                if (hour.length() < 2) {
                    hour = "0".concat(hour);
                }
                String minute = fromTimePicker.getCurrentMinute() + "";
                if (minute.length() < 2) {
                    minute = "0".concat(minute);
                }
                schedule.startTime = hour + ":" + minute;

                hour = toTimePicker.getCurrentHour() + "";
                if (hour.length() < 2) {
                    hour = "0".concat(hour);
                }
                minute = toTimePicker.getCurrentMinute() + "";
                if (minute.length() < 2) {
                    minute = "0".concat(minute);
                }
                schedule.endTime = hour + ":" + minute;
            } else {
                // The checkbox order matches the weekday numbering 0 (Sunday) to 6 (Saturday) that
                // populateFields uses when reading days back.
                CheckBox[] cb = new CheckBox[7];
                CheckBox sunday = (CheckBox) findViewById(R.id.monthlySunday);
                cb[0] = sunday;
                CheckBox monday = (CheckBox) findViewById(R.id.monthlyMonday);
                cb[1] = monday;
                CheckBox tuesday = (CheckBox) findViewById(R.id.monthlyTuesday);
                cb[2] = tuesday;
                CheckBox wednesday = (CheckBox) findViewById(R.id.monthlyWednesday);
                cb[3] = wednesday;
                CheckBox thursday = (CheckBox) findViewById(R.id.monthlyThursday);
                cb[4] = thursday;
                CheckBox friday = (CheckBox) findViewById(R.id.monthlyFriday);
                cb[5] = friday;
                CheckBox saturday = (CheckBox) findViewById(R.id.monthlySaturday);
                cb[6] = saturday;

                Spinner selectedAppearanceType = (Spinner) findViewById(R.id.monthAppearanceType);
                // The blank first appearance entry is rejected before any weekday is read.
                if (selectedAppearanceType.getSelectedItemPosition() == 0) {
                    new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.select_a_valid_appearance_type))
                            .setPositiveButton(getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            })
                            .show();
                    return;
                }

                ArrayList<Integer> list = new ArrayList<Integer>();
                if (cb[0].isChecked()) {
                    list.add(0);
                }
                if (cb[1].isChecked()) {
                    list.add(1);
                }
                if (cb[2].isChecked()) {
                    list.add(2);
                }
                if (cb[3].isChecked()) {
                    list.add(3);
                }
                if (cb[4].isChecked()) {
                    list.add(4);
                }
                if (cb[5].isChecked()) {
                    list.add(5);
                }
                if (cb[6].isChecked()) {
                    list.add(6);
                }

                // days gets one extra slot: the checked weekdays come first, in ascending order,
                // and the appearance position goes last. Monday and Friday with the third
                // appearance give {1, 5, 3}. No weekday is required here, so with none checked
                // days holds only the appearance position.
                schedule.days = new int[list.size() + 1];
                for (int i = 0; i < list.size(); i++) {
                    schedule.days[i] = list.get(i);
                }
                schedule.days[list.size()] = selectedAppearanceType.getSelectedItemPosition();

                TimePicker fromTimePicker = (TimePicker) findViewById(R.id.fromTimeMonthlyAppearence);
                TimePicker toTimePicker = (TimePicker) findViewById(R.id.toTimeMonthlyAppearence);

                String hour = fromTimePicker.getCurrentHour() + "";
                if (hour.length() < 2) {
                    hour = "0".concat(hour);
                }
                String minute = fromTimePicker.getCurrentMinute() + "";
                if (minute.length() < 2) {
                    minute = "0".concat(minute);
                }
                schedule.startTime = hour + ":" + minute;

                hour = toTimePicker.getCurrentHour() + "";
                if (hour.length() < 2) {
                    hour = "0".concat(hour);
                }
                minute = toTimePicker.getCurrentMinute() + "";
                if (minute.length() < 2) {
                    minute = "0".concat(minute);
                }
                schedule.endTime = hour + ":" + minute;
            }
            period.schedule = schedule;
        } else if (findViewById(R.id.yearly).getVisibility() == View.VISIBLE) {
            // yearly schedule;
            YearlySchedule schedule = new YearlySchedule();

            // Yearly dates are written as month-day with no year and no padding, so month 3 and
            // day 7 give "3-7". No check is made that the start comes before the end.
            NumberPicker fromMonthYearly = (NumberPicker) findViewById(R.id.fromMonthYearly);
            schedule.fromDate = "" + fromMonthYearly.getCurrent();
            NumberPicker fromDateYearly = (NumberPicker) findViewById(R.id.fromDateOfMonthYearly);
            schedule.fromDate = schedule.fromDate + "-" + fromDateYearly.getCurrent();
            NumberPicker toMonthYearly = (NumberPicker) findViewById(R.id.toMonthYearly);
            schedule.toDate = "" + toMonthYearly.getCurrent();
            NumberPicker toDateYearly = (NumberPicker) findViewById(R.id.toDateOfMonthYearly);
            schedule.toDate = schedule.toDate + "-" + toDateYearly.getCurrent();

            // fetch time values
            TimePicker fromTimePicker = (TimePicker) findViewById(R.id.fromTimeYearly);
            TimePicker toTimePicker = (TimePicker) findViewById(R.id.toTimeYearly);

            String hour = fromTimePicker.getCurrentHour() + "";
            if (hour.length() < 2) {
                hour = "0".concat(hour);
            }
            String minute = fromTimePicker.getCurrentMinute() + "";
            if (minute.length() < 2) {
                minute = "0".concat(minute);
            }
            schedule.startTime = hour + ":" + minute;

            hour = toTimePicker.getCurrentHour() + "";
            if (hour.length() < 2) {
                hour = "0".concat(hour);
            }
            minute = toTimePicker.getCurrentMinute() + "";
            if (minute.length() < 2) {
                minute = "0".concat(minute);
            }
            schedule.endTime = hour + ":" + minute;
            period.schedule = schedule;
        } else {
            // no time period type is selected
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.enter_a_valid_timeperiod_type))
                    .setPositiveButton(getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .show();
            return;
        }

        // Now let's add all this in the pending delete
        if (!TimeSlotEditor.isNewPeriod) {
            // conflictsWith is called on the new period with the period being edited. When it
            // returns true, the activity closes without a message and the list is left as it was.
            boolean conflictsFound = period.conflictsWith(TimeSlotEditor.selectedPeriod);
            if (conflictsFound) {
                finish();
                return;
            }
            // Back-key path: Yes replaces the old period and closes, No closes without saving, and
            // Cancel only dismisses the dialog so the user stays in the editor.
            if (shouldMoveInNewPeriod) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.save_confirm));
                builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The replacement goes to the old period's current position, found with
                        // indexOf. The old object must still be in the list: indexOf returns -1
                        // otherwise, and set rejects a negative index.
                        int index = PriorityListAdapter.pendingDelete.periods.indexOf(TimeSlotEditor.selectedPeriod);
                        PriorityListAdapter.pendingDelete.periods.set(index, period);
                        finish();
                    }
                });
                builder.setNeutralButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

                builder.show();
            } else {
                // Save-button path: replaces at once, using the same indexOf lookup, with no
                // dialog.
                int index = PriorityListAdapter.pendingDelete.periods.indexOf(TimeSlotEditor.selectedPeriod);
                PriorityListAdapter.pendingDelete.periods.set(index, period);
                finish();
            }

        } else {
            // A new period is appended to the end of the list. The conflict check and the
            // confirmation dialog apply only to edits.
            PriorityListAdapter.pendingDelete.periods.add(period);
            finish();
        }
    }

    /**
     * Walks the view tree depth first and sets the shared typeface on every TextView, including
     * buttons and checkboxes since they extend TextView. Containers are recursed into, and any
     * other view is skipped. It needs typeface to be loaded, which onCreate does before onResume
     * calls this.
     */
    public void applyTypeface(ViewGroup group) {
        int count = group.getChildCount();
        View v;
        for (int i = 0; i < count; i++) {
            v = group.getChildAt(i);
            if (v instanceof TextView) {
                ((TextView) v).setTypeface(typeface);
            } else if (v instanceof ViewGroup) {
                applyTypeface((ViewGroup) v);
            }
        }
    }

    /**
     * Binds every widget field and listener that populateFields and saveTimePeriod use. onResume
     * runs after this method and fills the fields for an existing period. Listeners that read
     * fields, such as the monthly all-day box using fromTimeMonthlyByDate, rely on those fields
     * being assigned before any user input arrives.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_period_editor);

        AssetManager am = getResources().getAssets();
        // The same Typeface object is shared by applyTypeface and the three spinner adapters
        // below.
        typeface = Typeface.createFromAsset(am, "arial.ttf");

        // When DeviceUtils.isTablet returns true, the R.bool.isTablet resource picks landscape or
        // portrait sensor orientation. Otherwise no orientation is requested.
        if (DeviceUtils.isTablet(this)) {
            if (getResources().getBoolean(R.bool.isTablet)) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }

        }

        saveButton = (TextView) findViewById(R.id.timeperiodSave);
        // Outside mode "2" the save control only closes the screen. In mode "2" it saves directly,
        // without the confirmation dialog used by the back key.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PriorityListAdapter.pendingDelete.mode.equalsIgnoreCase("2")) {
                    saveTimePeriod(false);
                } else {
                    finish();
                }
            }
        });

        // Closes without storing anything. The same view is bound again as discardButton below,
        // which populateFields hides or shows.
        cancelButton = (TextView) findViewById(R.id.timeperiodDiscardChanges);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // removeButton below is bound to this same R.id.timeperiodDelete view, and its
        // setOnClickListener call replaces this listener. A click therefore ends up in
        // removeTimePeriod, which deletes only in mode "2".
        deleteButton = (TextView) findViewById(R.id.timeperiodDelete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    PriorityListAdapter.pendingDelete.periods.remove(TimeSlotEditor.selectedPeriodIndex);
                } catch (Throwable t) {
                }
                finish();
            }
        });

        discardButton = (TextView) findViewById(R.id.timeperiodDiscardChanges);
        removeButton = (TextView) findViewById(R.id.timeperiodDelete);
        // Removes the period when allowed, then closes in either case.
        removeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                removeTimePeriod();
                finish();
            }
        });

        fromTimeWeekly = (TimePicker) findViewById(R.id.fromTimeWeekly);
        toTimeWeekly = (TimePicker) findViewById(R.id.toTimeWeekly);

        fromTimeYearly = (TimePicker) findViewById(R.id.fromTimeYearly);
        toTimeYearly = (TimePicker) findViewById(R.id.toTimeYearly);

        fromTimeOnce = (TimePicker) findViewById(R.id.fromTimeOnce);
        toTimeOnce = (TimePicker) findViewById(R.id.toTimeOnce);

        fromTimeDaily = (TimePicker) findViewById(R.id.fromTime);
        toTimeDaily = (TimePicker) findViewById(R.id.toTime);

        fromTimeByAppearance = (TimePicker) findViewById(R.id.fromTimeMonthlyAppearence);
        toTimeByAppearance = (TimePicker) findViewById(R.id.toTimeMonthlyAppearence);

        fromTimeMonthlyPicker = (TimePicker) findViewById(R.id.fromTimeMonthly);
        toTimeMonthlyPicker = (TimePicker) findViewById(R.id.toTimeMonthly);

        allDayDaily = (CheckBox) findViewById(R.id.allDayDaily);
        // Checking hides both daily time rows and forces the pickers to 00:00 and 23:59, so
        // saveTimePeriod still reads a full day from the hidden pickers. Unchecking only shows the
        // rows again; the pickers keep 00:00 and 23:59 until the user changes them.
        allDayDaily.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    LinearLayout l = (LinearLayout) findViewById(R.id.fromTimeDailyLayout);
                    l.setVisibility(View.GONE);

                    ((TimePicker) findViewById(R.id.fromTime)).setCurrentHour(0);
                    ((TimePicker) findViewById(R.id.fromTime)).setCurrentMinute(0);

                    l = (LinearLayout) findViewById(R.id.toTimeDailyLayout);
                    l.setVisibility(View.GONE);

                    ((TimePicker) findViewById(R.id.toTime)).setCurrentHour(23);
                    ((TimePicker) findViewById(R.id.toTime)).setCurrentMinute(59);
                } else {
                    LinearLayout l = (LinearLayout) findViewById(R.id.fromTimeDailyLayout);
                    l.setVisibility(View.VISIBLE);
                    l = (LinearLayout) findViewById(R.id.toTimeDailyLayout);
                    l.setVisibility(View.VISIBLE);
                }
            }
        });
        // All twelve time pickers use the 24-hour view, so getCurrentHour values 0 to 23 map
        // directly to the stored "HH:mm" strings.
        fromTimeWeekly.setIs24HourView(true);
        toTimeWeekly.setIs24HourView(true);
        fromTimeMonthlyPicker.setIs24HourView(true);
        toTimeMonthlyPicker.setIs24HourView(true);
        fromTimeByAppearance.setIs24HourView(true);
        toTimeByAppearance.setIs24HourView(true);
        fromTimeDaily.setIs24HourView(true);
        toTimeDaily.setIs24HourView(true);
        fromTimeYearly.setIs24HourView(true);
        toTimeYearly.setIs24HourView(true);
        fromTimeOnce.setIs24HourView(true);
        toTimeOnce.setIs24HourView(true);

        fromDateOfYearlyPicker = (NumberPicker) findViewById(R.id.fromDateOfMonthYearly);
        fromMonthOfYearlyPicker = (NumberPicker) findViewById(R.id.fromMonthYearly);
        toDateOfYearlyPicker = (NumberPicker) findViewById(R.id.toDateOfMonthYearly);
        toMonthOfYearlyPicker = (NumberPicker) findViewById(R.id.toMonthYearly);
        // Month labels are in calendar order. With the range 1 to 12 set below, value 1 shows the
        // January string.
        String[] months = new String[12];
        months[0] = getString(R.string.january);
        months[1] = getString(R.string.february);
        months[2] = getString(R.string.march);
        months[3] = getString(R.string.april);
        months[4] = getString(R.string.may);
        months[5] = getString(R.string.june);
        months[6] = getString(R.string.july);
        months[7] = getString(R.string.august);
        months[8] = getString(R.string.september);
        months[9] = getString(R.string.october);
        months[10] = getString(R.string.november);
        months[11] = getString(R.string.december);

        // Both day pickers start with 1 to 31 and labels from R.array.thirty_one_days. The month
        // listeners below narrow them when the month changes.
        fromDateOfYearlyPicker.setRange(1, 31, getResources().getStringArray(R.array.thirty_one_days));
        toDateOfYearlyPicker.setRange(1, 31, getResources().getStringArray(R.array.thirty_one_days));
        fromMonthOfYearlyPicker.setRange(1, 12, months);
        toMonthOfYearlyPicker.setRange(1, 12, months);
        fromMonthOfYearlyPicker.setOnChangeListener(new NumberPicker.OnChangeListener() {
            @Override
            public void onChange(NumberPicker numberPicker, int i, int i1) {
                // The new month value sets the day range: 2 gives 28 days, 4, 6, 9 and 11 give 30,
                // and every other month gives 31. February never offers a 29th.
                if (i1 == 2) {
                    fromDateOfYearlyPicker.setRange(1, 28, getResources().getStringArray(R.array.twenty_eight_days));
                } else if (i1 == 4 || i1 == 6 || i1 == 9 || i1 == 11) {
                    fromDateOfYearlyPicker.setRange(1, 30, getResources().getStringArray(R.array.thirty_days));
                } else {
                    fromDateOfYearlyPicker.setRange(1, 31, getResources().getStringArray(R.array.thirty_one_days));
                }

            }

        });
        toMonthOfYearlyPicker.setOnChangeListener(new NumberPicker.OnChangeListener() {
            @Override
            public void onChange(NumberPicker numberPicker, int i, int i1) {
                // Applies the same month-length rule to the end-day picker.
                if (i1 == 2) {
                    toDateOfYearlyPicker.setRange(1, 28, getResources().getStringArray(R.array.twenty_eight_days));
                } else if (i1 == 4 || i1 == 6 || i1 == 9 || i1 == 11) {
                    toDateOfYearlyPicker.setRange(1, 30, getResources().getStringArray(R.array.thirty_days));
                } else {
                    toDateOfYearlyPicker.setRange(1, 31, getResources().getStringArray(R.array.thirty_one_days));
                }

            }

        });

        fromTimeMonthlyByDate = (TimePicker) findViewById(R.id.fromTimeMonthly);
        toTimeMonthlyByDate = (TimePicker) findViewById(R.id.toTimeMonthly);
        fromTimeMonthlyByDate.setIs24HourView(true);
        toTimeMonthlyByDate.setIs24HourView(true);
        // One adapter serves both by-date spinners. Its entries come from R.array.thirty_one_days,
        // and saveTimePeriod stores the selected position.
        String[] dates = getResources().getStringArray(R.array.thirty_one_days);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.date_style_selected,
                R.id.textView1, dates) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // super.getView builds the drop-down rows from the item layout, and the typeface
                // is applied to each row as it is returned.
                View view = super.getView(position, convertView, parent);
                if (view instanceof TextView) {
                    ((TextView) view).setTypeface(typeface);
                }
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                if (view instanceof TextView) {
                    ((TextView) view).setTypeface(typeface);
                }
                return view;
            }
        };
        adapter.setDropDownViewResource(R.layout.date_style);
        monthFromDateSpinner = (Spinner) findViewById(R.id.monthfromDate);
        monthFromDateSpinner.setAdapter(adapter);
        monthToDateSpinner = (Spinner) findViewById(R.id.monthToDate);
        monthToDateSpinner.setAdapter(adapter);
        windowHeading = ((TextView) findViewById(R.id.windowHeading));
        // For an existing period, populateFields runs from onResume and overwrites this text with
        // the period's name. For a new period, this heading string stays in the view that
        // saveTimePeriod reads as the name.
        if (TimeSlotEditor.isNewPeriod) {
            //It is add time period
            ((TextView) findViewById(R.id.windowHeading)).setText(getString(R.string.add_timeperiod));
        } else {
            ((TextView) findViewById(R.id.windowHeading)).setText(getString(R.string.edit_timeperiod));
        }

        // These positions are shared with populateFields and the listener below: 0 blank, 1 once,
        // 2 daily, 3 weekly, 4 monthly by date, 5 monthly by appearance, 6 yearly.
        String[] type = new String[7];
        type[0] = "";
        type[1] = getString(R.string.once);
        type[2] = getString(R.string.daily);
        type[3] = getString(R.string.weekly);
        type[4] = getString(R.string.monthly_by_date);
        type[5] = getString(R.string.monthly_by_appearance);
        type[6] = getString(R.string.yearly);

        ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item3, type) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                if (view instanceof TextView) {
                    ((TextView) view).setTypeface(typeface);
                }
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                if (view instanceof TextView) {
                    ((TextView) view).setTypeface(typeface);
                }
                return view;
            }
        };

        typeSpinner = (Spinner) findViewById(R.id.timeperiodType);
        typeSpinner.setAdapter(typeAdapter);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Every choice sets all five sections, leaving at most one visible, which
                // saveTimePeriod relies on. Position 0 hides all of them, so saving then reaches
                // the no-type alert.
                if (i == 0) {
                    findViewById(R.id.yearly).setVisibility(View.GONE);
                    findViewById(R.id.monthly).setVisibility(View.GONE);
                    findViewById(R.id.weekly).setVisibility(View.GONE);
                    findViewById(R.id.daily).setVisibility(View.GONE);
                    findViewById(R.id.once).setVisibility(View.GONE);
                } else if (i == 1) {
                    // Once
                    findViewById(R.id.yearly).setVisibility(View.GONE);
                    findViewById(R.id.monthly).setVisibility(View.GONE);
                    findViewById(R.id.weekly).setVisibility(View.GONE);
                    findViewById(R.id.daily).setVisibility(View.GONE);
                    findViewById(R.id.once).setVisibility(View.VISIBLE);
                } else if (i == 2) {
                    findViewById(R.id.yearly).setVisibility(View.GONE);
                    findViewById(R.id.monthly).setVisibility(View.GONE);
                    findViewById(R.id.weekly).setVisibility(View.GONE);
                    findViewById(R.id.daily).setVisibility(View.VISIBLE);
                    findViewById(R.id.once).setVisibility(View.GONE);
                } else if (i == 3) {
                    findViewById(R.id.yearly).setVisibility(View.GONE);
                    findViewById(R.id.monthly).setVisibility(View.GONE);
                    findViewById(R.id.weekly).setVisibility(View.VISIBLE);
                    findViewById(R.id.daily).setVisibility(View.GONE);
                    findViewById(R.id.once).setVisibility(View.GONE);
                } else if (i == 4) {
                    // By Date
                    findViewById(R.id.yearly).setVisibility(View.GONE);
                    findViewById(R.id.monthly).setVisibility(View.VISIBLE);
                    findViewById(R.id.weekly).setVisibility(View.GONE);
                    findViewById(R.id.daily).setVisibility(View.GONE);
                    findViewById(R.id.once).setVisibility(View.GONE);

                    // The two monthly choices share the monthly section and differ only in which
                    // subsection is shown. saveTimePeriod reads monthByDate's visibility to choose
                    // mode 1 or 2.
                    findViewById(R.id.monthByDate).setVisibility(View.VISIBLE);
                    findViewById(R.id.monthByAppearance).setVisibility(View.GONE);
                } else if (i == 5) {
                    // By Appearance
                    findViewById(R.id.yearly).setVisibility(View.GONE);
                    findViewById(R.id.monthly).setVisibility(View.VISIBLE);
                    findViewById(R.id.weekly).setVisibility(View.GONE);
                    findViewById(R.id.daily).setVisibility(View.GONE);
                    findViewById(R.id.once).setVisibility(View.GONE);

                    findViewById(R.id.monthByDate).setVisibility(View.GONE);
                    findViewById(R.id.monthByAppearance).setVisibility(View.VISIBLE);
                } else if (i == 6) {
                    findViewById(R.id.yearly).setVisibility(View.VISIBLE);
                    findViewById(R.id.monthly).setVisibility(View.GONE);
                    findViewById(R.id.weekly).setVisibility(View.GONE);
                    findViewById(R.id.daily).setVisibility(View.GONE);
                    findViewById(R.id.once).setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        TextView t = (TextView) findViewById(R.id.sunText);
        // Tapping a weekday label toggles the matching weekly checkbox, so the small box itself
        // need not be hit. The six handlers below repeat this for Monday to Saturday.
        t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox cb = (CheckBox) findViewById(R.id.weeklySunday);
                cb.setChecked(!cb.isChecked());
            }
        });

        t = (TextView) findViewById(R.id.monText);

        t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox cb = (CheckBox) findViewById(R.id.weeklyMonday);
                cb.setChecked(!cb.isChecked());
            }
        });

        t = (TextView) findViewById(R.id.tueText);

        t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox cb = (CheckBox) findViewById(R.id.weeklyTuesday);
                cb.setChecked(!cb.isChecked());
            }
        });

        t = (TextView) findViewById(R.id.wedText);

        t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox cb = (CheckBox) findViewById(R.id.weeklyWednesday);
                cb.setChecked(!cb.isChecked());
            }
        });

        t = (TextView) findViewById(R.id.thuText);

        t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox cb = (CheckBox) findViewById(R.id.weeklyThursday);
                cb.setChecked(!cb.isChecked());
            }
        });

        t = (TextView) findViewById(R.id.friText);

        t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox cb = (CheckBox) findViewById(R.id.weeklyFriday);
                cb.setChecked(!cb.isChecked());
            }
        });

        t = (TextView) findViewById(R.id.satText);

        t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox cb = (CheckBox) findViewById(R.id.weeklySaturday);
                cb.setChecked(!cb.isChecked());
            }
        });

        appearanceTypeSpinner = (Spinner) findViewById(R.id.monthAppearanceType);
        // Position 0 is a blank entry that saveTimePeriod rejects. Positions 1 to 5 are stored as
        // the last element of an appearance schedule's days.
        final String[] appearanceType = new String[6];
        appearanceType[0] = "";
        appearanceType[1] = getString(R.string.first_appearance);
        appearanceType[2] = getString(R.string.second_appearance);
        appearanceType[3] = getString(R.string.third_appearance);
        appearanceType[4] = getString(R.string.fourth_appearance);
        appearanceType[5] = getString(R.string.fifth_appearance);

        ArrayAdapter<String> appearanceTypeAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item3, appearanceType) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                if (view instanceof TextView) {
                    ((TextView) view).setTypeface(typeface);
                }
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                if (view instanceof TextView) {
                    ((TextView) view).setTypeface(typeface);
                }
                return view;
            }
        };

        appearanceTypeSpinner.setAdapter(appearanceTypeAdapter);

        allDayByAppearance = (CheckBox) findViewById(R.id.allDayByAppearance);
        // Works like the daily all-day box, applied to the by-appearance rows and pickers.
        allDayByAppearance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    LinearLayout l = (LinearLayout) findViewById(R.id.fromTimeByAppearanceLayout);
                    l.setVisibility(View.GONE);

                    ((TimePicker) findViewById(R.id.fromTimeMonthlyAppearence)).setCurrentHour(0);
                    ((TimePicker) findViewById(R.id.fromTimeMonthlyAppearence)).setCurrentMinute(0);

                    l = (LinearLayout) findViewById(R.id.toTimeByAppearanceLayout);
                    l.setVisibility(View.GONE);

                    ((TimePicker) findViewById(R.id.toTimeMonthlyAppearence)).setCurrentHour(23);
                    ((TimePicker) findViewById(R.id.toTimeMonthlyAppearence)).setCurrentMinute(59);
                } else {
                    LinearLayout l = (LinearLayout) findViewById(R.id.fromTimeByAppearanceLayout);
                    l.setVisibility(View.VISIBLE);
                    l = (LinearLayout) findViewById(R.id.toTimeByAppearanceLayout);
                    l.setVisibility(View.VISIBLE);
                }
            }
        });

        allDayWeekly = (CheckBox) findViewById(R.id.allDayWeekly);
        // Works like the daily all-day box, applied to the weekly rows and pickers.
        allDayWeekly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    LinearLayout l = (LinearLayout) findViewById(R.id.fromTimeWeeklyLayout);
                    l.setVisibility(View.GONE);

                    ((TimePicker) findViewById(R.id.fromTimeWeekly)).setCurrentHour(0);
                    ((TimePicker) findViewById(R.id.fromTimeWeekly)).setCurrentMinute(0);

                    l = (LinearLayout) findViewById(R.id.toTimeWeeklyLayout);
                    l.setVisibility(View.GONE);

                    ((TimePicker) findViewById(R.id.toTimeWeekly)).setCurrentHour(23);
                    ((TimePicker) findViewById(R.id.toTimeWeekly)).setCurrentMinute(59);
                } else {
                    LinearLayout l = (LinearLayout) findViewById(R.id.fromTimeWeeklyLayout);
                    l.setVisibility(View.VISIBLE);
                    l = (LinearLayout) findViewById(R.id.toTimeWeeklyLayout);
                    l.setVisibility(View.VISIBLE);
                }
            }
        });

        allDayYearly = (CheckBox) findViewById(R.id.allDayYearly);
        // Works like the daily all-day box, applied to the yearly rows and pickers. The yearly
        // dates are not affected.
        allDayYearly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    LinearLayout l = (LinearLayout) findViewById(R.id.fromTimeYearlyLayout);
                    l.setVisibility(View.GONE);

                    ((TimePicker) findViewById(R.id.fromTimeYearly)).setCurrentHour(0);
                    ((TimePicker) findViewById(R.id.fromTimeYearly)).setCurrentMinute(0);

                    l = (LinearLayout) findViewById(R.id.toTimeYearlyLayout);
                    l.setVisibility(View.GONE);

                    ((TimePicker) findViewById(R.id.toTimeYearly)).setCurrentHour(23);
                    ((TimePicker) findViewById(R.id.toTimeYearly)).setCurrentMinute(59);
                } else {
                    LinearLayout l = (LinearLayout) findViewById(R.id.fromTimeYearlyLayout);
                    l.setVisibility(View.VISIBLE);
                    l = (LinearLayout) findViewById(R.id.toTimeYearlyLayout);
                    l.setVisibility(View.VISIBLE);
                }
            }
        });

        allDayMonthly = (CheckBox) findViewById(R.id.allDay);
        // Unlike the other all-day boxes, this one hides the two TimePickers themselves rather
        // than a surrounding layout. fromTimeMonthlyByDate and toTimeMonthlyByDate are assigned
        // earlier in onCreate, so they are set before the box can be clicked.
        allDayMonthly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    fromTimeMonthlyByDate.setVisibility(View.GONE);

                    ((TimePicker) findViewById(R.id.fromTimeMonthly)).setCurrentHour(0);
                    ((TimePicker) findViewById(R.id.fromTimeMonthly)).setCurrentMinute(0);

                    ((TimePicker) findViewById(R.id.toTimeMonthly)).setCurrentHour(23);
                    ((TimePicker) findViewById(R.id.toTimeMonthly)).setCurrentMinute(59);

                    toTimeMonthlyByDate.setVisibility(View.GONE);
                } else {
                    fromTimeMonthlyByDate.setVisibility(View.VISIBLE);
                    toTimeMonthlyByDate.setVisibility(View.VISIBLE);
                }
            }
        });

        allDayOnce = (CheckBox) findViewById(R.id.allDayOnce);
        // Only the times are forced to 00:00 and 23:59; the once dates stay as picked.
        // saveTimePeriod's same-day check then passes, because 00:00 is before 23:59.
        allDayOnce.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    findViewById(R.id.fromTimeOnceLayout).setVisibility(View.GONE);
                    findViewById(R.id.toTimeOnceLayout).setVisibility(View.GONE);

                    ((TimePicker) findViewById(R.id.fromTimeOnce)).setCurrentHour(0);
                    ((TimePicker) findViewById(R.id.fromTimeOnce)).setCurrentMinute(0);

                    ((TimePicker) findViewById(R.id.toTimeOnce)).setCurrentHour(23);
                    ((TimePicker) findViewById(R.id.toTimeOnce)).setCurrentMinute(59);
                } else {
                    findViewById(R.id.fromTimeOnceLayout).setVisibility(View.VISIBLE);
                    findViewById(R.id.toTimeOnceLayout).setVisibility(View.VISIBLE);
                }
            }
        });

        // The once DatePickers are bound last. populateFields, called from onResume, writes into
        // them.
        fromDateOncePicker = (DatePicker) findViewById(R.id.fromDateOnce);
        toDateOncePicker = (DatePicker) findViewById(R.id.toDateOnce);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In mode "2" the back key saves instead of discarding. For an edited period,
        // saveTimePeriod(true) asks Yes, No or Cancel; a new period is appended without asking; a
        // validation alert keeps the screen open. Returning true consumes the key, so the default
        // back handling does not also close the screen. Outside mode "2" the key just finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (PriorityListAdapter.pendingDelete.mode.equalsIgnoreCase("2")) {
                saveTimePeriod(true);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs after onCreate and again each time the screen returns to the foreground. The typeface
     * is applied to the whole R.id.mainLayout tree. For an existing period the widgets are
     * refilled from TimeSlotEditor.selectedPeriod, which replaces whatever the pickers held
     * before.
     */
    @Override
    public void onResume() {
        super.onResume();

        applyTypeface((ViewGroup) findViewById(R.id.mainLayout));

        if (!TimeSlotEditor.isNewPeriod) {
            populateFields();
        }
    }
}
