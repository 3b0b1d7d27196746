package unnamed;

import java.util.List;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface StepsView extends Presenter<ListPresenter> {

    /**
     * Show a list of items
     *
     * @param steps The list of items to show
     * @param currentStep The current step
     */
    void showItems(List<Step> steps  , int currentStep);

}
