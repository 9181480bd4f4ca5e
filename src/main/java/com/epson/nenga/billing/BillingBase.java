/*
 * Declares an empty abstract billing base type that has no members.
 */
package com.epson.nenga.billing;

public abstract class BillingBase {
}
