/*
 * Declares an empty abstract base type, without any members here.
 */
package com.epson.mobilephone.common.wifidirect;

public abstract class WifiNetworkHolder {}
