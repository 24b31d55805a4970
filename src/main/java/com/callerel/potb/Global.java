package com.callerel.potb;

public class Global
{
	/**
	 * Static, so it outlives fragments. Every main-menu click overwrites it.
	 */
	public static int s_firstBackStackID;		//back stack id of the last transaction
												//committed from the main menu
}
