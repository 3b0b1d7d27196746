/*
 * Contract a schedule tab implements so the presenter can toggle its refresh indicator, show rows
 * and sections, and report messages.
 */
package com.welsanor.settings.today.schedule;

import com.welsanor.settings.today.schedule.ScheduleSectionAdapter.SectionItem;
import com.welsanor.settings.today.schedule.StatusAdapter.StatusItem;

import java.util.List;

import unnamed.BaseView;
import unnamed.TodayPresenter;

public interface ScheduleView extends BaseView<TodayPresenter> {

    void setRefreshing(boolean refreshing);

    /**
     * sections mark start offsets into the flat statuses list, and selectedPosition is the active
     * entry's offset.
     */
    void showSchedule(List<StatusItem> statuses,
                      List<SectionItem> sections, int selectedPosition);

    void showMessage(String message);
}
