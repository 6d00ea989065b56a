/*
 * Starts a Midas payment for a purchase model and reacts to its result, with one shared object
 * that is also the payment callback. midasPay stores the Context, builds a goods request from the
 * model and from userInfor tokens chosen by account type, then launches the pay flow.
 * MidasPayCallBack later shows a toast through the stored Context, and on success it closes the
 * props list dialog. Exceptions are printed and passed to LogReportUtil.
 */
package com.tencent.pandora.tool;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.pay.AndroidPay;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.pandora.ActiveManagerInner;
import com.tencent.pandora.PandoraManager;
import com.tencent.pandora.agent.ActiveBaseAgent;
import com.tencent.pandora.agent.AmsAgent;
import com.tencent.pandora.model.ResponseGPMBuyPayRspModel;

public class PandoraPay implements IAPMidasPayCallBack {

	public static PandoraPay instance;

	public static PandoraPay getInstance() {
		if (instance == null) {
			instance = new PandoraPay();
		}
		return instance;
	}

	// 支付
	private Context mContext;

	public void midasPay(ResponseGPMBuyPayRspModel mod, Context mContext) {
		try {
			// Stored because the callback shows its toasts through this Context; another midasPay
			// before the callback replaces it.
			this.mContext = mContext;
			// The Context must be an Activity; any other type throws ClassCastException, which the
			// catch reports.
			AndroidPay.Initialize((Activity) mContext);

			AndroidPay.setOfferId(mod.offerId);
			APMidasGoodsRequest request = new APMidasGoodsRequest();
			request.offerId = mod.offerId;
			request.openId = PandoraManager.userInfor.get("openid");
			// pay_token is the default openKey and wx replaces it with accesstoken. Any acctype
			// other than wx or qq leaves sessionId and sessionType unset.
			request.openKey = PandoraManager.userInfor.get("pay_token");

			final String acctype = PandoraManager.userInfor.get("acctype");

			if ("wx".equals(acctype)) {
				request.sessionId = "hy_gameid";
				request.openKey = PandoraManager.userInfor.get("accesstoken");
				request.sessionType = "wc_actoken";
			} else if ("qq".equals(acctype)) {
				request.sessionId = "openid";
				request.openKey = PandoraManager.userInfor.get("pay_token");
				request.sessionType = "kp_actoken";
			}

			request.zoneId = "1";
			request.pf = mod.pf;
			request.pfKey = "pfKey";
			request.tokenType = 1;
			request.goodsTokenUrl = mod.urlParams;
			// 调起支付
			APMidasPayAPI.launchPay((Activity) mContext, request, this);

		} catch (Exception e) {
			e.printStackTrace();
			LogReportUtil.instance().exceptionReprot(e);
		}
	}

	@Override
	public void MidasPayCallBack(APMidasResponse responseInfo) {
		try {
			switch (responseInfo.resultCode) {
			// 支付成功，item_list物品支付成功
			case 0:
				Toast.makeText(mContext, "支付流程成功 ", Toast.LENGTH_LONG).show();
				ActiveBaseAgent agent = ActiveManagerInner.getAgent();
				if (agent != null) {
					// The agent is cast to AmsAgent, so any other agent type throws into the catch
					// and the dialog stays open.
					if (((AmsAgent) agent).propsListShowDialog != null
							&& ((AmsAgent) agent).propsListShowDialog
									.isShowing()) {
						((AmsAgent) agent).propsListShowDialog.dismiss();
					}
				}
				break;
			// 少了参数 或者传入参数有问题
			case 3:
				Toast.makeText(mContext, "参数错误 ", Toast.LENGTH_LONG).show();
				break;
			case -1:
				Toast.makeText(mContext, "支付流程失败 ", Toast.LENGTH_LONG).show();
				break;
			// 用户在回用户提示的时候点击了取消
			case 2:
				Toast.makeText(mContext, "取消订单", Toast.LENGTH_LONG).show();
				break;
			// Other result codes show nothing.
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogReportUtil.instance().exceptionReprot(e);
		}
	}

	@Override
	public void MidasPayNeedLogin() {

	}

}
