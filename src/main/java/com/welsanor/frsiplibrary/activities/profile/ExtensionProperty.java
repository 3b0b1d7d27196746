package com.welsanor.frsiplibrary.activities.profile;

import unnamed.Attachment;
import unnamed.PropertyReference;

public final class ExtensionProperty extends PropertyReference {
	public static final ExtensionProperty INSTANCE = new ExtensionProperty();

	@Override
	public Object get(Object receiver) {
		return ((Attachment) receiver).getExtension();
	}

	public ExtensionProperty() {
		super(Attachment.class, "extension", "getExtension()Ljava/lang/String;", 0);
	}
}
