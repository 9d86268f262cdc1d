/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package org.prirotia.swe.webclient.sos.transaction;

public class SosConfiguratorShort {
}
