/*
 * An empty abstract class with no members and no behaviour.
 */
package com.epson.mobilephone.common.wifidirect;

public abstract class WifiDirectMarkerB {
}
