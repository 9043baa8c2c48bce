/*
 * Moves the owner's pager when a tab button is checked: rbActive goes to page 0, rbLocked to page
 * 1 and rbDevice to page 2, and other ids are ignored. This mapping must stay aligned with the one
 * in TabPageChangeListener.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.widget.RadioGroup;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.utils.MultiRadioBtn;

class TabRadioListener implements MultiRadioBtn.CheckedChangeListener {
    final UsersTabActivity owner;

    TabRadioListener(UsersTabActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rbActive:
                owner.pager.setCurrentItem(0);
                break;
            case R.id.rbLocked:
                owner.pager.setCurrentItem(1);
                break;
            case R.id.rbDevice:
                owner.pager.setCurrentItem(2);
                break;
        }
    }
}
