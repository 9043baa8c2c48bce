/*
 * Confirm handler for removing a linked social account. It shows a loading state on the holder's
 * fragment and sends an unlinkSocail request named by the account's label, with UnlinkCallback
 * handling the reply.
 */
package cc.bridenex.pregnancycalc.modules.home;

import android.content.DialogInterface;

import cc.bridenex.pregnancycalc.api.controllers.UsersController;

import app.config.ApiClient;

public final class UnlinkAccountListener implements DialogInterface.OnClickListener {
    public final SettingsFragment.AccountHolder holder;
    public final ItemLinkAccount account;

    public UnlinkAccountListener(SettingsFragment.AccountHolder accountHolder, ItemLinkAccount itemLinkAccount) {
        this.holder = accountHolder;
        this.account = itemLinkAccount;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.holder.fragment.showLoading("جاري الحذف..");
        ApiClient.getService(UsersController.class).unlinkSocail(this.holder.fragment.getSpiceManager(), this.account.label, new UnlinkCallback(this.holder));
        // The dialog closes at once without waiting for the reply; the request continues in the
        // background.
        dialogInterface.dismiss();
    }
}
