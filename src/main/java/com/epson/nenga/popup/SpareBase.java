/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.epson.nenga.popup;

public abstract class SpareBase {
}
