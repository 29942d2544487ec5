package com.nordeno.castellan;

import java.io.Serializable;

/**
 * Container for preferences that need to be saved between sessions.
 */
class PrefsList implements Serializable {

//	SERIALIZATION

	/** The unique serialization id for this version of the class. */
	static final long serialVersionUID = 8751242896216344052L;

//  FIELDS

	String remoteHost = "remote.host.com";

	/**
	 * Null means no saved login.
	 */
	String username = null;

	/**
	 * The dialog enables its forget-login box only when this is non-null.
	 */
	String password = null;

	/**
	 * False selects the system look and feel.
	 */
	boolean useCrossLF = false;

	boolean showToolTips = true;

	boolean playSounds = true;

	boolean ignoreHalt = false;
	
	boolean autoStore = true;
	
	boolean storeConservatively = false;

	int difficulty = 1;
	
	int advPref = 1;
}
