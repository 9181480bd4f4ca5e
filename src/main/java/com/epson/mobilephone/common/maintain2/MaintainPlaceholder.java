/*
 * An abstract class that declares no members at all.
 */
package com.epson.mobilephone.common.maintain2;

public abstract class MaintainPlaceholder {
}
