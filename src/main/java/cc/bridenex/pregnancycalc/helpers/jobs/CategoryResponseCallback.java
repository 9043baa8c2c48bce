package cc.bridenex.pregnancycalc.helpers.jobs;

import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.db.tables.TCategory;

import app.events.PregnancyApp;
import app.error.ErrorRequestListener;

/**
 * Handles the categories response for CategoryUpdateWork.
 */
class CategoryResponseCallback extends ErrorRequestListener {
    final CategoryUpdateWork work;

    CategoryResponseCallback(CategoryUpdateWork work) {
        this.work = work;
    }

    @Override
    public void onRequestSuccess(Object o) {
        BaseResponse baseResponse = (BaseResponse) o;

        // Only a response that passes checkResponse and has objects replaces the stored
        // categories.
        if (BaseResponse.checkResponse(baseResponse, work.getApplicationContext(), false, false, null)
                && baseResponse.getObjects() != null) {

            try {
                // All category rows are cleared first. If the delete fails, the new response is
                // still cached; caching it writes its categories into the table.
                TCategory.getDaoInstance().deleteBuilder().delete();
            } catch (Exception e) {
                e.printStackTrace();
            }

            ((PregnancyApp) PregnancyApp.appContext).getSpiceManager()
                    .putInCache("Categories", baseResponse);

        }
    }
}
