/*
 * Declares an empty abstract class with no members or behavior to inherit.
 */
package com.epson.nenga.view.widget;

public abstract class AbstractWidgetC {
}
