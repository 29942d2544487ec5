/*
 * Bundles a save form of the current map with the running game for serialization.
 */
package com.nordeno.castellan;

import java.io.Serializable;

class GameSave implements Serializable
	{
	MapSave itsMapSave;
	Game itsGame;
	
	GameSave()
		{
		itsMapSave = new MapSave(Map.inst());
		itsGame = Game.inst();
		}
	}
