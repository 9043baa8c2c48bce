/*
 * Posted 3 s after every so many week clicks, it shows an interstitial and sets suppressResume so
 * the fragment's next onResume skips its redraw.
 */
package cc.bridenex.pregnancycalc.modules.pregnancy;

import cc.bridenex.pregnancycalc.helpers.googleAds.AdHelper;

class InterstitialAdRunnable implements Runnable {

        final PregnancyFragment fragment;

    InterstitialAdRunnable(PregnancyFragment fragment) {
                this.fragment = fragment;
            }

        @Override
        public void run() {
                AdHelper.sHelper.showInterstitialAdd(fragment.getActivity());
                fragment.suppressResume = true;
            }
        }
