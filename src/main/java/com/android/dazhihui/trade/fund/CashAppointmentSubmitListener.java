/*
 * Validates the cash-appointment withdrawal form and asks for confirmation before any request is
 * sent. The checks run in order and stop at the first failure. When all of them pass, an alert
 * titled as a cash product withdrawal lists the bank, amount and transfer-out date; the confirm
 * listener then sends the request and the cancel listener does nothing.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.view.View;

import com.android.dazhihui.trade.risk.TradeDict;
import com.weltevik.dzh.R;

final class CashAppointmentSubmitListener implements View.OnClickListener {
    final CashAppointment appointment;

    CashAppointmentSubmitListener(CashAppointment appointment) {
        this.appointment = appointment;
    }

    @Override
    public final void onClick(View view) {
        // Until bankPacket is set, only a "data being requested" notice is shown and none of the
        // input checks run.
        if (this.appointment.bankPacket == null) {
            this.appointment.showAlertDialog("　　数据请求中……");
            return;
        }
        String amountStr = this.appointment.editText2.getText().toString();
        if (amountStr == null || amountStr.length() == 0) {
            this.appointment.showInputError(1);
            return;
        }
        String transferDateStr = this.appointment.editText3.getText().toString();
        if (transferDateStr == null || transferDateStr.length() == 0) {
            this.appointment.showInputError(2);
            return;
        }
        // Both values are compared as text, so a date earlier than TradeDict.getToday() gives
        // input error 3, while today itself passes.
        if (transferDateStr.compareTo(TradeDict.getToday()) < 0) {
            this.appointment.showInputError(3);
            return;
        }
        String dialogMsg = "";
        dialogMsg = new StringBuilder(String.valueOf("")).append("银行名称:").append(
                this.appointment.spiner.getSelectedItem().toString()).append("\n").toString();
        dialogMsg = new StringBuilder(String.valueOf(dialogMsg)).append("转账金额:").append(
                this.appointment.editText2.getText().toString()).append("\n").toString();
        dialogMsg = new StringBuilder(String.valueOf(dialogMsg)).append("预约转出日期:").append(
                this.appointment.editText3.getText().toString()).append("\n").toString();
        // The message lines are bank name, transfer amount and scheduled transfer-out date,
        // followed by a prompt to confirm the transfer.
        AlertDialog.Builder confirmDialog = new AlertDialog.Builder(this.appointment).setTitle("现金产品取款").setMessage(
                new StringBuilder(String.valueOf(dialogMsg)).append("是否确认转账").toString()).setPositiveButton(
                R.string.confirm, new CashAppointmentConfirmListener(this)).setNegativeButton(R.string.cancel,
                new CashAppointmentCancelListener(this));
        confirmDialog.show();
    }
}
