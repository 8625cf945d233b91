// Stand-in for the Tapstream SDK's Config: holds the install and open event names.
package com.tapstream.sdk;

public class Config {
	String installEventName;
	String openEventName;

	public void setInstallEventName(String installEventName) {
		this.installEventName = installEventName;
	}

	public void setOpenEventName(String openEventName) {
		this.openEventName = openEventName;
	}
}
