package com.nordeno.castellan;

import java.awt.event.ActionEvent;

// An ActionEvent that carries one extra object along with its command
// (e.g. the tile Point of a "Redraw one" event).
class ActionExtraEvent extends ActionEvent {
	Object itsExtra;

	/**
	 * Receivers read itsExtra and cast it to whatever their command implies.
	 */
	ActionExtraEvent(Object source, int id, String command, Object extra) {
		super(source, id, command);
		itsExtra = extra;
	}
}
