// Stand-in for Prebid Mobile's FetchDemandResult (not served here). No bidder is reached, so the
// only answer is NO_BIDS.
package org.prebid.mobile.api.data;

public enum FetchDemandResult {
    NO_BIDS
}
