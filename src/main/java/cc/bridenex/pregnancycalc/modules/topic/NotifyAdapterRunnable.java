/*
 * Refreshes the form activity's image list by notifying its adapter of changed data, packaged as a
 * Runnable for posting.
 */
package cc.bridenex.pregnancycalc.modules.topic;

class NotifyAdapterRunnable implements Runnable {

    final TopicFormActivity owner;

    NotifyAdapterRunnable(TopicFormActivity topicFormActivity) {
        owner = topicFormActivity;
    }


    @Override
    public void run() {
        owner.imageList.getAdapter().notifyDataSetChanged();
    }
}
