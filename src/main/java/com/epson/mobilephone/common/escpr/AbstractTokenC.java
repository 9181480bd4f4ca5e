/*
 * Declares an empty abstract class with no fields or methods of its own.
 */
package com.epson.mobilephone.common.escpr;

public abstract class AbstractTokenC {}
