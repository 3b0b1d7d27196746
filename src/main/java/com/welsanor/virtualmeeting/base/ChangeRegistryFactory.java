/*
 * A single shared function object that returns a new d on every invoke. It serves as the
 * initialiser for BaseNotifiableObservable's lazy changeRegistry.
 */
package com.welsanor.virtualmeeting.base;

import androidx.databinding.d;

import unnamed.Function0;
import unnamed.Lambda;

public final class ChangeRegistryFactory
        extends Lambda<d>
        implements Function0<d> {

    public static final ChangeRegistryFactory INSTANCE = new ChangeRegistryFactory();

    public ChangeRegistryFactory() {
        super(0);
    }

    @Override
    public final d invoke() {

        return new d();

    }

}
