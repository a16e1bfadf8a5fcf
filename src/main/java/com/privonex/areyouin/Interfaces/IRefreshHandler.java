/*
 * Callback telling a listener that its data should be reloaded.
 */
package com.privonex.areyouin.Interfaces;

public interface IRefreshHandler {
	public void ShouldRefresh();
}
