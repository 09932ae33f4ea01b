/*
 * Declares a public class with no fields or methods.
 */
package net.talvavan.openface.facade;

public class BillingFacadeImpl {
}
