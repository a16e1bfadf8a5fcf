/*
 * Callback asked to show or hide a bar, passed a boxed Boolean flag.
 */
package com.privonex.areyouin.Interfaces;

public interface IToggleBar {
	public void ShouldToggleBar(Boolean showBar);
}
