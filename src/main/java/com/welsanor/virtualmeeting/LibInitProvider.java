/*
 * A ContentProvider whose only real work is in onCreate, which the platform calls while the app
 * process starts. That call initialises LibInitializer with the provider's context, so the library
 * is ready before other code runs.
 */
package com.welsanor.virtualmeeting;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import unnamed.Intrinsics;
import unnamed.LibInitializer;
import unnamed.Logger;

public final class LibInitProvider extends ContentProvider {

	@Override
	public boolean onCreate() {

		Context context = getContext();
		// The library cannot be initialised without a context, so startup stops with an
		// IllegalStateException instead of going on without it.
		if(context != null) {

			LibInitializer.INSTANCE.init(context);
			Logger.debug("LibInitProvider initialized");

		} else {
			throw new IllegalStateException("context is null".toString());
		}

		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] strings, String s, String[] strings1, String s1) {

		// Each of the five data methods only checks that uri is non-null, then returns null or
		// zero, so no data is ever served or changed.
		Intrinsics.checkNotNullParameter(uri, "uri");
		return null;

	}

	@Override
	public String getType(Uri uri) {

		Intrinsics.checkNotNullParameter(uri, "uri");
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentValues) {

		Intrinsics.checkNotNullParameter(uri, "uri");
		return null;
	}

	@Override
	public int delete(Uri uri, String s, String[] strings) {

		Intrinsics.checkNotNullParameter(uri, "uri");
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {

		Intrinsics.checkNotNullParameter(uri, "uri");
		return 0;
	}

}
