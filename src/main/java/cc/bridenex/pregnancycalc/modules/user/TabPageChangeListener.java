/*
 * Keeps the tab radio group in step with the pager. Page 0 checks rbActive, page 1 checks
 * rbLocked, and any other index checks rbDevice, so an added fourth page would also select the
 * device tab.
 */
package cc.bridenex.pregnancycalc.modules.user;

import androidx.viewpager.widget.ViewPager;

class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final UsersTabActivity owner;

    TabPageChangeListener(UsersTabActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            owner.tabGroup.check(cc.bridenex.pregnancycalc.R.id.rbActive);
        } else if (position == 1) {
            owner.tabGroup.check(cc.bridenex.pregnancycalc.R.id.rbLocked);
        } else {
            owner.tabGroup.check(cc.bridenex.pregnancycalc.R.id.rbDevice);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
