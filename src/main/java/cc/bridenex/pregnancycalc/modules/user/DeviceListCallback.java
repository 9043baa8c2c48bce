/*
 * Handles the reply to the admin device-info request sent from a user cell. On a successful,
 * non-empty response it pairs the first returned device with the locally stored user and shows
 * both in an alert dialog; otherwise it shows a long toast. reset hides the progress indicator
 * that the cell showed before sending.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.error.ErrorRequestListener;
import app.events.SvgEnums;
import base.BaseActivity;
import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.db.tables.TDevice;
import cc.bridenex.pregnancycalc.db.tables.TUser;

import com.octo.android.robospice.persistence.exception.SpiceException;

class DeviceListCallback extends ErrorRequestListener {
    final UserCellView cell;
    final int userId;
    DeviceListCallback(UserCellView cell, int userId) {
        this.cell = cell;
        this.userId = userId;
    }

    @Override
    public void reset() {

        // Any failure here, such as a context that is not a BaseActivity, is only printed.
        try {
            ((BaseActivity) cell.getContext()).hideProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showError(SpiceException spiceException, Context context) {
        super.showError(spiceException, context);
    }

    @Override
    public void onRequestSuccess(Object result) {
        BaseResponse baseResponse = (BaseResponse) result;
        // checkResponse decides success; a false result leads to the toast in the final else
        // branch rather than the not-available toast.
        if (BaseResponse.checkResponse(baseResponse, cell.getContext(), true, false, null)) {
            if (baseResponse.getObjects() != null && !baseResponse.getObjects().isEmpty()) {
                // Only the first object is shown, even when several devices come back.
                TDevice device = (TDevice) SvgEnums.firstObject(baseResponse);
                int reserved = UserCellView.RESERVED;
                DeviceInfoView infoView = (DeviceInfoView) View.inflate(cell.getContext(), R.layout.view_device_info, null);
                TUser user;
                try {
                    // The user is read from the local table by the id captured when the request
                    // was made; a lookup failure leaves it null, and bindInfo still receives the
                    // device.
                    user = (TUser) TUser.getDaoInstance().queryForId(userId);

                } catch (Exception e) {
                    e.printStackTrace();
                    user = null;
                }
                infoView.bindInfo( user,device);
                // The positive button's listener does nothing, since the dialog closes by itself
                // when that button is pressed.
                new AlertDialog.Builder(cell.getContext())
                        .setView(infoView)
                        .setPositiveButton("موافق", new EmptyDialogClickListener(cell)).show();
            } else
                Toast.makeText(cell.getContext(), "المعلومات غير متوفرة بعد", Toast.LENGTH_LONG).show();
        } else {

            Toast.makeText(cell.getContext(), "حدثت مشكلة او ان اصدار التطبيق للعضو قديم", Toast.LENGTH_LONG).show();
        }


    }
}
