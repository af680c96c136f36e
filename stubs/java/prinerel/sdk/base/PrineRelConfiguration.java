// Stand-in for the 'PrineRel' ad SDK's PrineRelConfiguration (not served here): the configuration
// that a completed initialisation would bring; the PrineRel stand-in never has one.
package prinerel.sdk.base;

public interface PrineRelConfiguration {

    boolean isGDPRRequired();
}
