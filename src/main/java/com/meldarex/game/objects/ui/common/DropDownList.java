/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.meldarex.game.objects.ui.common;

public class DropDownList {
}
