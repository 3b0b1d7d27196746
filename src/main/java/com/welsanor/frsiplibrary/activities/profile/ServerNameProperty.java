/*
 * Singleton property reference that reads a ServerCredentials server name.
 * ProfilePresenter.loadProfiles uses it as the first sort key, ahead of the extension.
 */
package com.welsanor.frsiplibrary.activities.profile;

import kotlin.jvm.internal.PropertyReference1Impl;

import unnamed.ServerCredentials;

public final class ServerNameProperty extends PropertyReference1Impl {
	public static final ServerNameProperty INSTANCE = new ServerNameProperty();

	@Override
	public Object get(Object receiver) {
		return ((ServerCredentials) receiver).getServerName();
	}

	public ServerNameProperty() {
		super(ServerCredentials.class, "serverName", "getServerName()Ljava/lang/String;", 0);
	}
}
