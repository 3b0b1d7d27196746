/*
 * Gives BinderMapperBase an empty layout-id lookup table with zero starting capacity.
 */
package com.welsanor.virtualmeeting;

import android.util.SparseIntArray;

import unnamed.BinderMapperBase;

public class DataBinderMapperImpl extends BinderMapperBase {
    public static final SparseIntArray LAYOUT_ID_LOOKUP = new SparseIntArray(0);
}
