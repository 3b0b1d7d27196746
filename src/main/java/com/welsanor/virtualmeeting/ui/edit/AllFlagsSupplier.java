/*
 * Builds a bit mask by OR-ing the flag value of every LoadingContent that
 * LoadingContent.Companion.getAll() returns; an empty list yields 0 and repeated flags add
 * nothing.
 */
package com.welsanor.virtualmeeting.ui.edit;

import unnamed.Function0;
import unnamed.Lambda;

public final class AllFlagsSupplier extends Lambda<Integer> implements Function0<Integer> {
    public static final AllFlagsSupplier instance = new AllFlagsSupplier();

    public AllFlagsSupplier() {
        super(0);
    }

    @Override
    public final Integer invoke() {
        int allFlags = 0;
        for (LoadingState.LoadingContent loadingContent : LoadingState.LoadingContent.Companion.getAll()) {
            allFlags |= loadingContent.getFlag().getValue();
        }
        return allFlags;
    }
}
