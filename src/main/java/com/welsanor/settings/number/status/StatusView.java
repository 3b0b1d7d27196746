/*
 * View side of the status page: the presenter reports loading state, errors, the flattened rows
 * and their section starts through it.
 */
package com.welsanor.settings.number.status;

import java.util.List;

import unnamed.BaseView;
import unnamed.StatusPresenterContract;

public interface StatusView extends BaseView<StatusPresenterContract> {
    void showError(String message);

    void setLoading(boolean loading);

    void showStatuses(List<StatusAdapter.StatusItem> statusList, List<SectionedStatusAdapter.StatusSection> sections);
}
