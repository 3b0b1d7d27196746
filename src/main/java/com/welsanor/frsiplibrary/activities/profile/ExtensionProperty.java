/*
 * Singleton property reference that reads a ServerCredentials extension.
 * ProfilePresenter.loadProfiles sorts by it as the second key, after server name.
 */
package com.welsanor.frsiplibrary.activities.profile;

import kotlin.jvm.internal.PropertyReference1Impl;

import unnamed.ServerCredentials;

public final class ExtensionProperty extends PropertyReference1Impl {
	public static final ExtensionProperty INSTANCE = new ExtensionProperty();

	@Override
	public Object get(Object receiver) {
		return ((ServerCredentials) receiver).getExtension();
	}

	public ExtensionProperty() {
		super(ServerCredentials.class, "extension", "getExtension()Ljava/lang/String;", 0);
	}
}
