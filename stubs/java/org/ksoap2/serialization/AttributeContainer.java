/*
 * Replacement for outside code (a SOAP 1.1 client library that no registry serves), written from
 * its callers in this app: the common type of the nodes a reply is parsed into (SoapObject for an
 * element with children, SoapPrimitive for one with text).
 */
package org.ksoap2.serialization;

/**
 * Empty here, unlike ksoap2's, which keeps an element's attributes.
 */
public abstract class AttributeContainer {
}
