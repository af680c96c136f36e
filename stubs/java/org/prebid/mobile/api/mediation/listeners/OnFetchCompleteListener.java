// Stand-in for Prebid Mobile's OnFetchCompleteListener (not served here).
package org.prebid.mobile.api.mediation.listeners;

import org.prebid.mobile.api.data.FetchDemandResult;

public interface OnFetchCompleteListener {

    void onComplete(FetchDemandResult result);
}
