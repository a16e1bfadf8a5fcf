/*
 * Empty class with no fields or methods, so it adds no behaviour.
 */
package com.privonex.areyouin.Utilities;

public class MenuHelper {
}
