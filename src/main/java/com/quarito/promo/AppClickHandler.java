/*
 * Routes a tap on a promoted app either through the parent gate or straight to the store,
 * depending on whether the owning activity has already been unlocked this session.
 */
package com.quarito.promo;

import android.support.v4.app.FragmentManager;

class AppClickHandler {
    private final FragmentManager fm;
    private final PromoScreenActivity promoScreenActivity;

    AppClickHandler(final FragmentManager fm, final PromoScreenActivity promoScreenActivity) {
        this.fm = fm;
        this.promoScreenActivity = promoScreenActivity;
    }

    public void performClick(final String uri, final String appId, final ClickSource source) {
        // Until ParentControlDialog's success path sets this flag, every click shows the puzzle;
        // afterwards clicks are tracked and opened directly, with no dialog.
        if (!promoScreenActivity.hasPassedGatingThisSession) {
            ParentControlDialog.confirmAndOpenURI(fm, uri, appId, source);
        } else {
            Promo.getInstance().trackClick(appId, source);
            Util.openStore(promoScreenActivity, uri);
        }
    }
}
