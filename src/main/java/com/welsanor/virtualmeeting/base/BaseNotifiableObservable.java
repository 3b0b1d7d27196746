/*
 * Holds a change registry, a d that ChangeRegistryFactory creates only when the registry is first
 * read. It also keeps a delegator reference, set through setDelegator. ObservableViewModel passes
 * itself as that delegator right after it builds this object.
 */
package com.welsanor.virtualmeeting.base;

import androidx.databinding.d;

import unnamed.DefaultConstructorMarker;
import unnamed.Intrinsics;
import unnamed.Lazy2;
import unnamed.LazyKt;
import unnamed.NotifiableObservable;

public final class BaseNotifiableObservable
        implements NotifiableObservable {

    public final Lazy2<d> changeRegistry = LazyKt.lazy(ChangeRegistryFactory.INSTANCE);
    public NotifiableObservable delegator;
    public static final BaseNotifiableObservable.Companion Companion = new BaseNotifiableObservable.Companion((DefaultConstructorMarker) null);

    public void setDelegator(NotifiableObservable delegator) {

        Intrinsics.checkNotNullParameter(delegator, "delegator");

        this.delegator = delegator;

    }

    public static final class Companion {

        public Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }
}
