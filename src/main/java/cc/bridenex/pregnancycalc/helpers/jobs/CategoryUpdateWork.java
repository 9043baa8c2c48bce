/*
 * A WorkManager worker that refreshes the category list. It runs only while the app is in the
 * foreground, asking the admin API for categories through the application's shared spice manager.
 * CategoryResponseCallback handles the reply: it clears the category table and caches the response
 * under the "Categories" key.
 */
package cc.bridenex.pregnancycalc.helpers.jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import cc.bridenex.pregnancycalc.api.controllers.AdminController;

import com.blankj.utilcode.util.AppUtils;

import app.config.ApiClient;
import app.events.PregnancyApp;

import java.util.HashMap;

public class CategoryUpdateWork extends Worker {
    public CategoryUpdateWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }


    @NonNull
    @Override
    public Result doWork() {
        if (AppUtils.isAppForeground()) {
            ApiClient.getService(AdminController.class)
                    .getCategories("home_screen_obtain_categories_list", ((PregnancyApp) PregnancyApp.appContext).getSpiceManager(), "cat", new HashMap<>(), new CategoryResponseCallback(this));
        }


        // Success is reported once the request is queued, or at once when the app is in the
        // background. The outcome of the request never affects this result.
        return Result.success();
    }
}
