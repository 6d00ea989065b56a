/*
 * Starts a save (top-up or purchase) request over one of several payment channels and reacts to
 * the server's answer by result code. Each do* method first records saveType and channel, plus any
 * card credentials, in fields and then hands the same observer to an APNetworkManager call.
 * onSaveResponse and handleSaveResult then read those fields to decide which dialog, activity or
 * callBack method follows. Because the fields are shared, the response must be handled before
 * another do* call overwrites them. The class relies on the APDataInterface singleton for rates,
 * prices, signatures and the save number.
 */
package com.pay.buyManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pay.AndroidPay;
import com.pay.api.APPayGameService;
import com.pay.api.APPayResponseInfo;
import com.pay.http.APBaseHttpAns;
import com.pay.http.APNetworkManager;
import com.pay.http.IAPHttpAnsObserver;
import com.pay.network.modle.APSaveAns;
import com.pay.tool.APAppDataInterface;
import com.pay.tool.APCommMethod;
import com.pay.tool.APDataInterface;
import com.pay.tool.APDataReportManager;
import com.pay.tool.APLog;
import com.pay.tool.APTypeChange;
import com.pay.ui.channel.APChannelActivity;
import com.pay.ui.common.APAlertDialog;
import com.pay.ui.common.APQCardSuccessActivity;
import com.pay.ui.common.APUICommonMethod;

public class APSaveManager extends APPayBase {
	/**
	 * Card number and password kept by doQQCardSave so the balance dialog for result 1014 can
	 * resubmit with the same card.
	 */
	String qqCardNo;
	String qqCardPwd;
	/**
	 * Kept by doHFSave and read again when doSave is called with channel 9, so doHFSave must run
	 * first for that channel to send real credentials.
	 */
	private String hfNumber;
	private String hfPassword;

	/**
	 * Channel of the request in flight; every branch of onSaveResponse and handleSaveResult
	 * switches on it.
	 */
	int channel;

	int saveType;

	/**
	 * Stays null with the one-argument constructor, so only instances built with a callback can
	 * take the result codes and success paths that call it.
	 */
	IAPSaveCallBack callBack;
	
	public APSaveManager(Context context) {
		super(context);
	}

	public APSaveManager(Context context, IAPSaveCallBack callBack) {
		super(context);
		this.callBack = callBack;
	}

	// Converts a balance in cents into a count of the current save type.
	private int calcSaveAmount(String sCount) {
		// A value that does not parse leaves amount at 0, and every case then yields 0, which
		// makes the 1014 check fall through to the plain not-enough dialog. All divisions
		// truncate. Example: amount 500 with rate 10 under type 0 gives 500*10/100 = 50; type 2
		// gives 50; type 3 gives 5.
		int count = 0;
		int amount = 0;

		try {
			amount = Integer.valueOf(sCount);
		} catch (Exception ex) {
		}
		// Any saveType outside 0 to 4 leaves count at 0.
		switch (saveType) {
		case 0:
			count = amount
					* Integer.valueOf(APDataInterface.singleton().getRate())
					/ 100;
			break;
		case 1:
			int price = Integer.valueOf(APDataInterface.singleton().getPrice());
			// An empty discount string means the full price is the divisor. Example: amount 500
			// and price 200 give 2, with the remainder dropped.
			count = amount
					/ (APDataInterface.singleton().getDiscount().length() == 0 ? price
							: Integer.valueOf(APDataInterface.singleton()
									.getDiscount()));
			break;
		case 2:
			count = amount / 10;
			break;
		case 3:
			count = amount / 100;
			break;
		case 4:
			count = amount
					/ Integer.valueOf(APDataInterface.singleton().getRate());
			break;
		}
		return count;
	}

	private void showInsufficientDialog(final int from) {

		String sAlertStr = "";
		String sButton = "";
		// Only from values 11 and 0 set a message and button label; any other value shows a dialog
		// with empty texts.
		if (from == 11) {
			sButton = "充值Q币";
			sAlertStr = "您的Q币余额不足";
		} else if (from == 0) {
			sButton = "充值Q点";
			sAlertStr = "您的Q点余额不足";
		}
		// The report carries from as its detail field, so 11 and 0 can be told apart in the data.
		APDataReportManager.getInstance().insertData(
				"sdk.notenough.show", saveType, null,
				String.valueOf(from), null);
		com.pay.ui.common.APAlertDialog.Builder builder = new com.pay.ui.common.APAlertDialog.Builder(
				context);

		builder.setTitle("温馨提示");
		builder.setMessage(sAlertStr);
		builder.setPositiveButton(sButton,
				new NotEnoughChargeListener(this, from));

		builder.setNegativeButton("返回", new NotEnoughBackListener(this, from));

		APAlertDialog alertDialog = builder.create();
		if (alertDialog != null) {
			alertDialog
					.setOnKeyListener(new NotEnoughKeyListener(this, from));
			alertDialog.show();
		}
	}

	/**
	 * The same observer instance is passed to every network request this manager makes.
	 */
	private IAPHttpAnsObserver httpObserver = new SaveAnsObserver(this);

	public void doAcctSave(int saveType, int channel, String acctInfo) {
		this.saveType = saveType;
		this.channel = channel;

		// Unlike doSave, this path also sends the stored signature and the caller's account info.
		APNetworkManager.getInstance().saveByAcct(saveType, channel,
				APDataInterface.singleton().getMbSig(), acctInfo,
				APDataInterface.singleton().getSaveNumber(), httpObserver);
	}

	public void doSave(int saveType, int channel) {
		this.saveType = saveType;
		this.channel = channel;

		// A channel that has no case below, such as 3, 4 or 5, sends no request, and saveType and
		// channel are still overwritten.
		switch (channel) {
		case 7:
			APNetworkManager.getInstance()
					.saveByYB(saveType,
							APDataInterface.singleton().getSaveNumber(),
							httpObserver);
			break;

		case 8:
			APNetworkManager.getInstance()
					.saveByWeChat(saveType,
							APDataInterface.singleton().getSaveNumber(),
							httpObserver);

			break;

		case 1:
			// Channels 1 and 2 use the same request, which is told apart only by its first
			// argument.
			APNetworkManager.getInstance().saveByTenpay(
					1, saveType,
					APDataInterface.singleton().getSaveNumber(), httpObserver);
			break;

		case 2:
			APNetworkManager.getInstance().saveByTenpay(
					2, saveType,
					APDataInterface.singleton().getSaveNumber(), httpObserver);
			break;

		case 9:
			// The pay password argument is null here. Card credentials come from the fields set by
			// an earlier doHFSave.
			APNetworkManager.getInstance().saveByHF(saveType, hfNumber,
					hfPassword,
					APDataInterface.singleton().getSaveNumber(), null,
					httpObserver);
			break;

		case 10:
			APNetworkManager.getInstance().saveByGoldCoupons(saveType,
					APDataInterface.singleton().getSaveNumber(), httpObserver);
			break;
		}
	}

	public void doHFSave(int saveType, String cardNo, String cardPwd,
			String count, String payPW, String cardID, String mobileno) {

		this.saveType = saveType;
		this.hfNumber = cardNo;
		this.hfPassword = cardPwd;
		// Sets the channel so that handleSaveResult and the error branches treat the answer as
		// channel 9.
		channel = 9;
		APNetworkManager.getInstance().saveByHF(saveType, cardNo, cardPwd,
				count, payPW, httpObserver);

	}

	public void doQQCardSave(int saveType, String cardNo, String CardPwd,
			String payPW, String cardID, String mobileno) {

		this.saveType = saveType;
		this.channel = 4;
		this.qqCardNo = cardNo;
		this.qqCardPwd = CardPwd;
		APNetworkManager.getInstance().saveByQQCard(cardNo, CardPwd, payPW,
				saveType, cardID, mobileno, httpObserver);
	}

	public void doMCardSave(int saveType, String acctNo, String acctPwd,
			int count, int number, String payPW, String phone) {
		this.saveType = saveType;
		channel = 5;
		// The count is multiplied by 100 before sending. Example: count 30 is sent as "3000".
		String amount = String.valueOf(count * 100);
		String quantity = String.valueOf(number);
		APNetworkManager.getInstance().saveByMcard(acctNo, acctPwd, amount,
				quantity, saveType, "", payPW, phone, httpObserver);
	}

	// Dispatches a save response by its result code.
	void onSaveResponse(int requestType, APBaseHttpAns response) {
		int resultCode = response.getResultCode();
		// The cast assumes every response that reaches here is an APSaveAns. Otherwise a
		// ClassCastException is thrown before any case runs.
		APSaveAns httpResponseData = (APSaveAns) response;
		switch (resultCode) {
		case 0:
			handleSaveResult(httpResponseData);
			break;
		case 1004:
			// For code 1004, channels other than 7, 10, 0 and 11 get no dialog at all.
			if (channel == 7) {
				showNotEnoughDialog("您的元宝余额不足", channel);
			} else if (channel == 10) {
				showNotEnoughDialog("您的金券余额不足", channel);
			} else if (channel == 0) {
				showInsufficientDialog(channel);
			} else if (channel == 11) {
				showInsufficientDialog(channel);
			}
			break;
		case 1014: {
			int amount = calcSaveAmount(httpResponseData.getQCardBalance());
			// The offer to spend the whole card balance appears only when the converted count is
			// nonzero, amount changes are allowed and the count exceeds the minimum save number.
			// Otherwise control reaches showNotEnoughDialog below.
			if (amount != 0
					&& APDataInterface.singleton().getIsAmtChange()
					&& amount > APTypeChange.StringToInt(APDataInterface
							.singleton().getMinSaveMun())) {
				String balance = "";
				try {
					// Turns the balance into the unit shown in the dialog. Example: "1550" becomes
					// "15.5". A value that does not parse leaves balance empty in the message.
					balance = String.valueOf(Float.valueOf(Integer.valueOf(
							httpResponseData.getQCardBalance()).intValue() / 100.0F));
				} catch (Exception ex) {
				}
				String cardNo = qqCardNo;
				String cardPwd = qqCardPwd;
				// The converted count becomes the new save number that the confirm listener uses
				// together with the stored card number and password.
				String saveNum = String.valueOf(amount);
				APDataReportManager.getInstance().insertData(
						"sdk.notenough.show", saveType, null, "15", null);
				String sAlertStr = "";
				switch (saveType) {
				case 0:
					sAlertStr = "QQ卡余额仅为" + balance + "元,是否全部用于充值"
							+ APDataInterface.singleton().getUnit() + "?";
					break;
				case 1:
					sAlertStr = "QQ卡余额仅为" + balance + "元,是否全部用于购买"
							+ APDataInterface.singleton().getOfferName() + "?";
					break;
				case 2:
					sAlertStr = "QQ卡余额仅为" + balance + "元,是否全部用于充值Q点?";
					break;
				case 3:
					sAlertStr = "QQ卡余额仅为" + balance + "元,是否全部用于充值Q币?";
					break;
				case 4:
					sAlertStr = "QQ卡余额仅为" + balance + "元,是否全部用于开通"
							+ APDataInterface.singleton().getMetaName() + "?";
					break;
				default:
					break;
				}
				com.pay.ui.common.APAlertDialog.Builder builder = new com.pay.ui.common.APAlertDialog.Builder(
						context);
				builder.setTitle("温馨提示");
				builder.setMessage(sAlertStr);
				builder.setNegativeButton("取消",
						new QCardBalanceCancelListener(this));
				builder.setPositiveButton("确定",
						new QCardBalanceConfirmListener(this, saveNum, cardNo,
								cardPwd));
				APAlertDialog alertDialog = builder.create();
				if (alertDialog != null) {
					alertDialog.setOnKeyListener(new QCardBalanceKeyListener(
							this));
					alertDialog.show();
				}
				// This break leaves the switch, so the not-enough dialog below is skipped after
				// the balance dialog is shown.
				break;
			}
			showNotEnoughDialog("Q卡余额不足", channel);
			break;
		}
		case 1018:
			callBack.onLoginValid();
			break;
		case 1023:
			// An expired order closes the activity and reports -1 only for saveType 1. Other types
			// ignore code 1023.
			if (saveType == 1) {
				APUICommonMethod.popActivity();
				APCommMethod.payErrorCallBack(-1, "订单失效");
			}
			break;
		case 1035: {
			String resultMessage = httpResponseData.getResultMessage();
			com.pay.ui.common.APAlertDialog.Builder builder = new com.pay.ui.common.APAlertDialog.Builder(
					context);
			builder.setTitle("温馨提示");
			builder.setMessage(resultMessage);
			builder.setNeutralButton("确定",
					new ResultMessageConfirmListener(this));
			// The returned dialog is shown without a null check, unlike the other dialogs here.
			builder.create().show();
			break;
		}
		case 1058:
			showErrorDialog("系统繁忙,请稍后再试", "protalgetway");
			break;
		// Codes 1094 and 1099 produce no dialog and no callback.
		case 1094:
		case 1099:
			break;
		case 1125:
			callBack.MbCheck(false, httpResponseData.getErrorMessage());
			break;
		case 10001: {
			String mbUrl = httpResponseData.getMbUrl();
			String smsInfo = httpResponseData.getSmsInfo();
			int smsRemain = httpResponseData.getSmsRemain();
			// smsMbOnly is true only for the exact string "1".
			boolean smsMbOnly = httpResponseData.getSmsMbOnly().equals("1");
			callBack.needMb(smsRemain, smsInfo, mbUrl, smsMbOnly);
			break;
		}
		case 10002:
			callBack.needVerifyCode(false, httpResponseData.getVerifyCode(),
					httpResponseData.getVerifySession());
			break;
		case 10003:
			callBack.needPhonePwd();
			break;
		case 10006:
			callBack.needVerifyCode(true, httpResponseData.getVerifyCode(),
					httpResponseData.getVerifySession());
			break;
		// Code 10008 goes down the same success path as code 0.
		case 10008:
			handleSaveResult(httpResponseData);
			break;
		default: {
			Intent intent = new Intent();
			// When a pay-express value is set and the channel is 1 or 3, the express value is
			// cleared and the channel list activity starts instead of showing an error. Clearing
			// it first means a second failure falls through to the error dialog.
			if (APDataInterface.singleton().getPayExpress().length() != 0
					&& (channel == 1 || channel == 3)) {
				APUICommonMethod.dismissWaitDialog();
				APDataInterface.singleton().setPayExpress("");
				intent.setClass(context, APChannelActivity.class);
				context.startActivity(intent);
				break;
			}
			showErrorDialog(httpResponseData.getResultMessage(), "error");
			break;
		}
		}
	}

	private void handleSaveResult(APSaveAns httpResponseData) {

		String saveCount = httpResponseData.getSaveCount();
		// Channels without a case here still fall through to onSaveSucc after the switch, so every
		// call of this method reports success.
		switch (channel) {
		case 5:
			String serial_number = httpResponseData.getMcardSerialNo();
			// The serial number is stored before the state query so that later code can read it as
			// the order ID.
			APDataInterface.singleton().setTelOrderID(serial_number);
			queryMcardState(serial_number);
			break;
		case 1:
		case 2:
		case 3:

			String url = httpResponseData.getTenpayUrl();
			APCallTenpay tenpay = new APCallTenpay(context);
			// The save type is written to the shared data before the hand-off, so code that later
			// reads getSaveType sees this request's type.
			APDataInterface.singleton().setSaveType(saveType);
			tenpay.toTenpay(url, saveType, saveCount, channel, callBack);
			break;

		case 8:
			APWechatPayAPI aWechatPayAPI = new APWechatPayAPI(context);
			String wxappid = APAppDataInterface.singleton().getWechatAppId();
			if (wxappid.equals("")) {
				wxappid = httpResponseData.getWXAppId();
			}
			APLog.i("APSavemanager", "toWeChat wxappid:"+wxappid);
			APLog.i("APSavemanager", "toWeChat partnerid:YOUR_WECHAT_PARTNER_ID");
			APLog.i("APSavemanager", "toWeChat url:"+httpResponseData.getTenpayUrl());
			APLog.i("APSavemanager", "toWeChat sign:"+httpResponseData.getWXSign());
			
			// The market-pay report is sent only when the channel and market are valid and the
			// assigned pay channel is "wechat". The payment call below runs either way.
			if (AndroidPay.singleton().isValidPayChannelAndMarket()
					&& APDataInterface.singleton().getPayAssignChannel()
							.equals("wechat")) {
				APDataReportManager.getInstance().insertData(
						"sdk.market.pay",
						APDataInterface.singleton().getSaveType(), null,
						APDataInterface.singleton().getPayAssignChannel(),
						APDataInterface.singleton().getDiscountExtras());
				
			}
			aWechatPayAPI.toWeChat(httpResponseData.getWXAppId(),
					"YOUR_WECHAT_PARTNER_ID", httpResponseData.getTenpayUrl(),
					httpResponseData.getWXNonce(), httpResponseData.getWXTime(),
					httpResponseData.getWxPackage(),httpResponseData.getWXSign());
			
			break;
		case 0:
			APDataInterface.singleton().setSmsInfo("");
			// A short signature (under 10 characters) together with the matching pay-express value
			// takes the quick route: close the activity, show a toast and send the success
			// callback. Otherwise the success activity is opened with saveType, count and channel.
			if (APDataInterface.singleton().getPayExpress().equals("qdqb")
					&& APDataInterface.singleton().getMbSig().length() < 10) {
				APUICommonMethod.popActivity();
				APDataReportManager.getInstance().insertData(
						"sdk.succ.toast",
						APDataInterface.singleton().getSaveType(), null,
						String.valueOf(channel), null);
				APUICommonMethod.successToast(context, APDataInterface
						.singleton().getSaveType(), APDataInterface
						.singleton().getSaveNumber());
				APCommMethod.paySuccCallBack(channel, 0, 0);
			} else {
				Bundle bundle = new Bundle();
				bundle.putInt("saveType", saveType);
				bundle.putString("count", saveCount);
				bundle.putInt("channel", channel);
				Intent intent = new Intent();
				intent.putExtras(bundle);

				intent.setClass(context, APQCardSuccessActivity.class);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(
						APCommMethod.getAnimId(context,
								"unipay_anim_in_from_right"), APCommMethod
								.getAnimId(context, "unipay_anim_out_to_left"));
			}
			break;
		case 4:
			Bundle bundle = new Bundle();
			bundle.putInt("saveType", saveType);
			bundle.putInt("channel", channel);
			bundle.putString("count", saveCount);
			Intent intent = new Intent();
			intent.putExtras(bundle);

			intent.setClass(context, APQCardSuccessActivity.class);
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(
					APCommMethod.getAnimId(context, "unipay_anim_in_from_right"),
					APCommMethod.getAnimId(context, "unipay_anim_out_to_left"));
			break;
		case 7:
		case 10:
			// Channels 7 and 10 send no count extra, unlike the other success screens.
			Bundle tenpaybundle = new Bundle();
			tenpaybundle.putInt("saveType", saveType);
			tenpaybundle.putInt("channel", channel);
			
			Intent tenpayintent = new Intent();
			tenpayintent.putExtras(tenpaybundle);

			tenpayintent.setClass(context, APQCardSuccessActivity.class);
			context.startActivity(tenpayintent);
			((Activity) context).overridePendingTransition(
					APCommMethod.getAnimId(context, "unipay_anim_in_from_right"),
					APCommMethod.getAnimId(context, "unipay_anim_out_to_left"));
			
			break;
		case 11:
			APDataInterface.singleton().setSmsInfo("");
			// Mirrors channel 0 but compares against the value "qbqd".
			if (APDataInterface.singleton().getPayExpress().equals("qbqd")
					&& APDataInterface.singleton().getMbSig().length() < 10) {
				APUICommonMethod.popActivity();
				APDataReportManager.getInstance().insertData(
						"sdk.succ.toast",
						APDataInterface.singleton().getSaveType(), null,
						String.valueOf(channel), null);
				APUICommonMethod.successToast(context, APDataInterface
						.singleton().getSaveType(), APDataInterface
						.singleton().getSaveNumber());
				APCommMethod.paySuccCallBack(channel, 0, 0);
			} else {
				Bundle bundleQ = new Bundle();
				bundleQ.putInt("saveType", saveType);
				bundleQ.putString("count", saveCount);
				bundleQ.putInt("channel", channel);
				Intent intentQ = new Intent();
				intentQ.putExtras(bundleQ);

				intentQ.setClass(context, APQCardSuccessActivity.class);
				context.startActivity(intentQ);
				((Activity) context).overridePendingTransition(
						APCommMethod.getAnimId(context,
								"unipay_anim_in_from_right"), APCommMethod
								.getAnimId(context, "unipay_anim_out_to_left"));
			}
			break;
		default:
			break;
		}
		// Runs after every channel branch, including the ones that only start another activity or
		// payment call.
		callBack.onSaveSucc(httpResponseData, saveCount);
	}

	private void showNotEnoughDialog(String message, final int from) {

		String sAlertStr = message;
		com.pay.ui.common.APAlertDialog.Builder builder = new com.pay.ui.common.APAlertDialog.Builder(
				context);

		builder.setTitle("温馨提示");
		builder.setMessage(sAlertStr);
		// From value 4 is reported as 16, and every other channel is reported as its own number.
		if (from == 4) {
			APDataReportManager.getInstance().insertData(
					"sdk.notenough.show", saveType,
					null, String.valueOf(16), null);
		} else {
			APDataReportManager.getInstance().insertData(
					"sdk.notenough.show", saveType,
					null, String.valueOf(from), null);
		}
		// The dialog has only a confirm button, and a key listener is also attached with the same
		// from value.
		builder.setPositiveButton("确定", new NotEnoughConfirmListener(this, from));

		APAlertDialog alertDialog = builder.create();
		if (alertDialog != null) {
			alertDialog
					.setOnKeyListener(new NotEnoughConfirmKeyListener(this, from));
			alertDialog.show();
		}
	}

	private void showErrorDialog(String message, final String from) {

		String sAlertStr = message;
		String sBack = "确定";

		// When the UI has not been launched, an error from value "error" is reported to the payer
		// callback at once. The dialog is still built and shown afterwards.
		if (from.equals("error") && !AndroidPay.singleton().isUILaunched) {
			APLog.i("fromerror", String.valueOf(AndroidPay.singleton().isUILaunched));
			APCommMethod.payErrorCallBack(-1, message);
		}

		com.pay.ui.common.APAlertDialog.Builder builder = new com.pay.ui.common.APAlertDialog.Builder(
				context);

		builder.setTitle("温馨提示");
		builder.setMessage(sAlertStr);
		builder.setNeutralButton(sBack, new ErrorConfirmListener(this, from));

		APAlertDialog alertDialog = builder.create();
		// There is no null check on the created dialog here, unlike showNotEnoughDialog.
		alertDialog
				.setOnKeyListener(new ErrorKeyListener(this, from));
		alertDialog.show();

	}

	// Reports a portal gateway timeout to the game.
	void onPortalTimeout() {
		// The activity is popped first and then the game callback receives result -1 and the fixed
		// message.
		APPayResponseInfo responseInfo = new APPayResponseInfo();
		APUICommonMethod.popActivity();
		responseInfo.resultCode = -1;
		responseInfo.resultMsg = "portal 网关超时";
		APPayGameService.PayGameServiceCallBack(responseInfo);
	}
}
