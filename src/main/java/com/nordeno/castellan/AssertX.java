package com.nordeno.castellan;

//***********************************************************
class AssertX extends Error
// Exception for logical errors during development.
//***********************************************************
{
	AssertX(String message)
	{
		// Because this extends Error rather than Exception, catch (Exception) blocks do not catch
		// it.
		super(message);
	}
}
