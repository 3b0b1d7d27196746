/*
 * Holds one time range of a schedule together with its status, timeslot settings, priority, name
 * and note. The range constructors copy the original start and end into start and end, so the
 * setters can move the working range while the original stays for getOriginalRangeText and the
 * comparator. Priority is chosen by constructor: 0 when the timeslot is enabled, 99 when it is not
 * or when nothing is given, 2 for the name constructors and -1 for the status-only one. Equality
 * looks at the id alone.
 */
package unnamed;

import java.util.Comparator;

public class ScheduleEntry {
    public String name;
    public int id;
    public Status source;
    public Timeslot settings;
    /**
     * The original pair keeps the range as created; start and end are the working copy used by
     * isActive, getRangeText, startsAfter and endsBefore.
     */
    public long originalStart, originalEnd, start, end;
    public int priority;
    public String note;

    /**
     * Orders by ascending id, then by original start, then by original end; at each tie-break an
     * equal-or-greater value gives 1, e.g. id 3 with starts 100 and 200 gives -1.
     */
    public static class ItemOrderComparator implements Comparator<ScheduleEntry> {
        @Override
        public int compare(ScheduleEntry s1, ScheduleEntry s2) {
            if (s1.getId() == s2.getId() && s1.getOriginalStart() == s2.getOriginalStart()) {
                return s1.getOriginalEnd() >= s2.getOriginalEnd() ? 1 : -1;
            } else if (s1.getId() == s2.getId()) {
                return s1.getOriginalStart() >= s2.getOriginalStart() ? 1 : -1;
            }
            return s1.getId() - s2.getId();
        }
    }

    public ScheduleEntry() {
        this.id = 0;
        this.source = new Status("", "");
        this.settings = new Timeslot("", "");
        this.originalStart = 0;
        this.originalEnd = 0;
        this.start = 0;
        this.end = 0;
        this.priority = 99;
        this.name = "";
        this.note = "";
    }

    public ScheduleEntry(int id, Status source, Timeslot settings, long originalStart, long originalEnd) {
        this.id = id;
        this.source = source;
        this.settings = settings;
        this.originalStart = originalStart;
        this.originalEnd = originalEnd;
        this.start = originalStart;
        this.end = originalEnd;
        this.name = "";

        if (settings.isEnabled()) {
            this.priority = 0;
        } else {
            this.priority = 99;
        }

        this.note = "";
    }

    public ScheduleEntry(Status source, Timeslot settings, long originalStart, long originalEnd) {
        this.id = 0;
        this.source = source;
        this.settings = settings;
        this.originalStart = originalStart;
        this.originalEnd = originalEnd;
        this.start = originalStart;
        this.end = originalEnd;
        this.name = "";

        if (settings.isEnabled()) {
            this.priority = 0;
        } else {
            this.priority = 99;
        }

        this.note = "";
    }

    public ScheduleEntry(String note, Status source, Timeslot settings, long originalStart, long originalEnd) {
        this.id = 0;
        this.source = source;
        this.settings = settings;
        this.originalStart = originalStart;
        this.originalEnd = originalEnd;
        this.start = originalStart;
        this.end = originalEnd;
        this.name = "";

        if (settings.isEnabled()) {
            this.priority = 0;
        } else {
            this.priority = 99;
        }

        this.note = note;
    }

    public ScheduleEntry(String name) {
        this.id = 0;
        this.source = new Status("", "");
        this.settings = new Timeslot("", "");
        this.originalStart = 0;
        this.originalEnd = 0;
        this.start = 0;
        this.end = 0;
        this.priority = 2;
        this.name = name;
        this.note = "";
    }

    public ScheduleEntry(String note, String name) {
        this.id = 0;
        this.source = new Status("", "");
        this.settings = new Timeslot("", "");
        this.originalStart = 0;
        this.originalEnd = 0;
        this.start = 0;
        this.end = 0;
        this.priority = 2;
        this.name = name;
        this.note = note;
    }

    public ScheduleEntry(Status status) {
        this.id = 0;
        this.source = status;
        this.settings = new Timeslot("", "");
        this.originalStart = 0;
        this.originalEnd = 0;
        this.start = 0;
        this.end = 0;
        this.priority = -1;
        this.name = "";
        this.note = "";
    }

    /**
     * The copy shares the Status and Timeslot objects with the source, since the setters store the
     * references as given.
     */
    public ScheduleEntry(ScheduleEntry e) {
        this.setId(e.getId());
        this.setStatus(e.getStatus());
        this.setSettings(e.getSettings());
        this.setOriginalStart(e.getOriginalStart());
        this.setOriginalEnd(e.getOriginalEnd());
        this.setStart(e.getStart());
        this.setEnd(e.getEnd());
        this.setName(e.getName());
        this.setPriority(e.getPriority());
        this.setNote(e.getNote());
    }

    public String getName() {
        return name;
    }

    /**
     * Uses the working start and end, unlike getOriginalRangeText.
     */
    public String getRangeText() {
        return AppUtils.formatDuration(getStart()) + " - " + AppUtils.formatDuration(getEnd());
    }

    public int getPriority() {
        return priority;
    }

    public long getStart() {
        return start;
    }

    public long getOriginalStart() {
        return originalStart;
    }

    /**
     * Two entries with the same id are equal whatever their times, so entries built by the
     * constructors without an id, all set to 0, match each other.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ScheduleEntry)) {
            return false;
        }
        ScheduleEntry e = (ScheduleEntry) obj;
        return this.getId() == e.getId();
    }

    /**
     * Converts the current hour and minute with AppUtils.toMillis and tests the result against the
     * half-open range from start to end: for a range from 9:00 to 17:00 in the same units, 9:00 is
     * active and 17:00 is not.
     */
    public boolean isActive() {
        long h = AppUtils.toMillis(AppUtils.hourOfDay(), AppUtils.minuteOfHour());
        return h >= this.getStart() && h < this.getEnd();
    }

    public String getOriginalRangeText() {
        return AppUtils.formatDuration(getOriginalStart()) + " - " + AppUtils.formatDuration(getOriginalEnd());
    }

    public String getNote() {
        return note;
    }

    public int getId() {
        return id;
    }

    public Status getStatus() {
        return source;
    }

    public Timeslot getSettings() {
        return settings;
    }

    public long getEnd() {
        return end;
    }

    public long getOriginalEnd() {
        return originalEnd;
    }

    /**
     * Ranges that only touch count as not overlapping: an entry starting at 10:00 starts after one
     * ending at 10:00.
     */
    public boolean startsAfter(ScheduleEntry entry) {
        return this.getStart() >= entry.getEnd();
    }

    /**
     * Mirror of startsAfter, also true when this range ends exactly where the other begins.
     */
    public boolean endsBefore(ScheduleEntry entry) {
        return this.getEnd() <= entry.getStart();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setOriginalStart(long originalStart) {
        this.originalStart = originalStart;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStatus(Status source) {
        this.source = source;
    }

    public void setSettings(Timeslot settings) {
        this.settings = settings;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setOriginalEnd(long originalEnd) {
        this.originalEnd = originalEnd;
    }
}
