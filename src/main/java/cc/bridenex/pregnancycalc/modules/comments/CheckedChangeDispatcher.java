/*
 * Routes a checked-state change from a CompoundButton to one of three handlers, chosen by the type
 * code fixed at construction, and casts the stored target to the class that handler needs.
 */
package cc.bridenex.pregnancycalc.modules.comments;

import android.widget.CompoundButton;

import cc.bridenex.pregnancycalc.modules.topic.HostActivity;
import cc.bridenex.pregnancycalc.modules.topic.TopicConstants;

public final class CheckedChangeDispatcher implements CompoundButton.OnCheckedChangeListener {
   public final int type;
   public final Object target;

   public CheckedChangeDispatcher(Object target, int type) {
      this.type = type;
      this.target = target;
   }

   @Override
   public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
      switch(type) {
      case 0: {
         // Type 0 expects a CommentsBaseFragment target; a target of another class throws
         // ClassCastException here, as it does in the other branches.
         CommentsBaseFragment fragment = (CommentsBaseFragment) this.target;
         fragment.includeDeleted = isChecked;
         // Clearing before the refresh makes the list reload from scratch with the new
         // deleted-items flag.
         fragment.recyclerView.clearItems();
         fragment.recyclerView.onRefresh();
         break;
      }
      case 1:
         HostActivity.handleCheckedChange((HostActivity) this.target, buttonView, isChecked);
         break;
      default:
         TopicConstants.handleCheckedChange((TopicConstants) this.target, buttonView, isChecked);
      }

   }
}
