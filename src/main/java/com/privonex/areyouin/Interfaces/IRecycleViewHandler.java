/*
 * Callback asking its handler to delete the list item at a position.
 */
package com.privonex.areyouin.Interfaces;

public interface IRecycleViewHandler {
	public void actionDelete(int position);

}
