/*
 * Page-change listener for the gallery pager whose callbacks all do nothing, so attaching it
 * changes no behavior; the gallery passed to the constructor is not kept.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import androidx.viewpager.widget.ViewPager;

class TopicPageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public void onPageSelected(int i) {
    }

    TopicPageChangeListener(ImageGalleryActivity imageGalleryActivity) {
    }
}
