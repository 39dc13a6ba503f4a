/*
 * Builds an order string of quoted key-value pairs from a bill's id, date and amount and hands it
 * to PayService.pay. Only a return equal to RESULT_PAID counts as success; any other result shows
 * the unpaid message. A null bill stops before any payment is attempted.
 */
package com.renvevan.community.alipay;

import android.app.Activity;

import com.alipay.PayService;
import com.renvevan.community.object.BillBean;
import com.renvevan.community.util.PublicFunction;

/**
 * 支付宝缴费
 */
public class Fiap {
	private Activity activity;

	public Fiap(Activity activity) {
		this.activity = activity;
	}

	// 按账单生成订单并支付，结果提示用户
	public void playMoney(BillBean bill) {
		if (bill == null) {
			PublicFunction.showMsg(activity, "暂无可缴费的账单！");
			return;
		}
		String orderInfo = "out_trade_no=\"" + bill.getBillId() + "\"&subject=\"物业费"
				+ bill.getBillDate() + "\"&total_fee=\"" + bill.getBillMoney() + "\"";
		// The outcome is judged only by the return value of pay, and either way the user gets a
		// message.
		if (PayService.RESULT_PAID.equals(PayService.pay(orderInfo))) {
			PublicFunction.showMsg(activity, "缴费成功！");
		} else {
			PublicFunction.showMsg(activity, "支付未成功，账单仍未缴清！");
		}
	}
}
