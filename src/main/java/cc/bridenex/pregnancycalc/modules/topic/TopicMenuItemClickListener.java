/*
 * Handles taps in the topic options list by row position: 0 opens the edit form for the current
 * topic, 1 asks to confirm deletion, 2 asks to block or allow comments, and 3 asks to move the
 * topic. The positive button of each confirmation dialog hands off to the matching listener in
 * this package, which sends the server request. The options dialog is dismissed after every tap,
 * positions outside 0 to 3 included.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

import analytics.AnalyticsLogger;

import java.util.HashMap;

class TopicMenuItemClickListener implements AdapterView.OnItemClickListener {

    final HostActivity activity;


    TopicMenuItemClickListener(HostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions are fixed indexes, so reordering the option labels means changing these
        // branches too.
        if (position == 0) {
            new TopicAddActivity_.IntentBuilder_(activity).withTopic(activity.topic).start();
            AnalyticsLogger.logEvent("screen_topic_details_menu_edit_click", new HashMap<String, String>());
        } else if (position == 1) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

            // set title
            alertDialogBuilder.setTitle("حذف الموضوع!");

            // set dialog message
            alertDialogBuilder
                    .setMessage("موضوعك يستفيد منه عدد كبير من الحوامل، و تركه دون حذف يساعد العضوات، هل تريدين حقاً حذفه ؟")
                    .setPositiveButton("موافق", new DeleteTopicConfirmListener(activity))
                    .setNegativeButton("إلغاء الأمر", new CancelDialogListener(activity));

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.show();
            // Logged when the confirmation dialog is shown, not when deletion is confirmed.
            AnalyticsLogger.logEvent("screen_topic_details_menu_elete_click", new HashMap<String, String>());

        } else if (position == 2) {

            String message = "";
            String title = "";
            // The wording follows the current status: 1 offers to block comments, any other value
            // offers to allow them, matching how ToggleTopicStatusListener picks the new status.
            if (activity.topic.getI_status() == 1) {

                title = "منع التعليقات!";
                message = "هل حقا تريدين منع التعليق على هذا الموضوع ؟؟ سيتم مشاهدته من قبل الاخرين و لكن لن يكون باستطاعتهم اضافة تعليقات عليه.";

            } else {
                title = "السماح بالتعليق !";
                message = "سيتم فتح هذا الموضوع للتعليق عليه";
            }


            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
            alertDialogBuilder.setTitle(title);
            alertDialogBuilder
                    .setMessage(message)
                    .setPositiveButton("موافق", new ToggleTopicStatusListener(activity))
                    .setNegativeButton("إلغاء الأمر", new CancelHostDialogListener(activity));
            AlertDialog alert = alertDialogBuilder.create();
            alert.show();
        } else if (position == 3) {

            // The move request itself only sets the ticket flag to false for this topic.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
            alertDialogBuilder.setTitle("نقل الموضوع!");
            alertDialogBuilder
                    .setMessage("سيتم نقل الموضوع لقائمة المواضيع العامة للمستخدمين؟")
                    .setPositiveButton("موافق", new MoveTopicConfirmListener(activity))
                    .setNegativeButton("إلغاء الأمر", new CancelHostDialogListener(activity));
            AlertDialog alert = alertDialogBuilder.create();
            alert.show();
        }
        // Runs for every position, after any confirmation dialog has already been shown.
        activity.optionsDialog.dismiss();
    }
}
