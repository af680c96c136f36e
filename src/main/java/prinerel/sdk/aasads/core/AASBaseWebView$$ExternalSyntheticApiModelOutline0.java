/*
 * Declares an empty abstract class with no fields or methods.
 */
package prinerel.sdk.aasads.core;

public abstract class AASBaseWebView$$ExternalSyntheticApiModelOutline0 {}
