package com.welsanor.frsiplibrary.activities.profile;

import unnamed.Attachment;
import unnamed.PropertyReference;

public final class ServerNameProperty extends PropertyReference {
	public static final ServerNameProperty INSTANCE = new ServerNameProperty();

	@Override
	public Object get(Object receiver) {
		return ((Attachment) receiver).getServerName();
	}

	public ServerNameProperty() {
		super(Attachment.class, "serverName", "getServerName()Ljava/lang/String;", 0);
	}
}
