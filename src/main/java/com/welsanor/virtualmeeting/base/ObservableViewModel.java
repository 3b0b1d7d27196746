/*
 * A view model that is itself a NotifiableObservable and owns a BaseNotifiableObservable helper,
 * which it sets up with itself as the delegator.
 */
package com.welsanor.virtualmeeting.base;

import unnamed.Intrinsics;
import unnamed.NotifiableObservable;
import unnamed.ViewModelBase;

public class ObservableViewModel
        extends ViewModelBase
        implements NotifiableObservable {

    public final BaseNotifiableObservable notifiableObservable;

    public void attachObservable(NotifiableObservable notifiableObservable) {

        Intrinsics.checkNotNullParameter(notifiableObservable, "notifiableObservable");
        this.notifiableObservable.setDelegator(notifiableObservable);

    }

    public ObservableViewModel() {

        super();
        // The helper must be assigned before attachObservable runs, because attachObservable reads
        // this field. In the reverse order it would find null.
        this.notifiableObservable = new BaseNotifiableObservable();
        this.attachObservable(this);

    }

}
