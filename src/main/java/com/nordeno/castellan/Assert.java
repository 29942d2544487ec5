package com.nordeno.castellan;

//***********************************************************
final class Assert
//***********************************************************
{

	static final boolean kDebug = true;

	// If debug is on, throw an AssertX with msg when x is false
	static final void a(boolean x, String msg)
	//***********************************************************
	{
		// With kDebug false the check is skipped, but callers still build the message string.
		if (kDebug) { if (!x) throw new AssertX(msg); }
	}

	// Convenient variation for unconditional exception - throws when in debug mode
	static final void a(String msg)
	//***********************************************************
	{
		// This throws on every call while kDebug is true.
		a(false, msg);
	}
}
