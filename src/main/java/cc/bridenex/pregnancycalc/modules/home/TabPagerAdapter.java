/*
 * Serves pages in the order addPage added them: position i gives the i-th page, the count is the
 * list size and no page has a title.
 */
package cc.bridenex.pregnancycalc.modules.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import base.BaseFragment;

import java.util.LinkedList;
import java.util.List;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

    List<BaseFragment> pages = new LinkedList<>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }


    public void addPage(BaseFragment page){
        pages.add(page);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        // An index at or beyond the number of added pages throws IndexOutOfBoundsException.
        return pages.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }
}
