/*
 * Declares an empty abstract base class in the download package; it has no members.
 */
package com.epson.nenga.download;

public abstract class ContentsBase {}
