/*
 * Routes a payment of a given price to a payment view and channel, filling a RouteResult.
 * choosePayResult is the entry point. Without a SIM card, or with payMode "qpfangshua", it uses
 * the "other" view. Otherwise it tries the China Mobile SDK channels in their configured priority,
 * then the channel named by the stored charge point, and finally scans the SMS channel list
 * through pickChannel. Every candidate channel is checked by checkChannelLimit, which compares
 * today's spend for this IMSI, channel and app against a daily limit. choosePayResult also stores
 * the context that the three pay-order getters read.
 */
package com.bridetra.platform.single.pay.channel;

import android.content.Context;
import android.text.TextUtils;

import com.bridetra.platform.single.bean.PayChannel;
import com.bridetra.platform.single.bean.SmsPayPoint;
import com.bridetra.platform.single.core.SingleSdk;
import com.bridetra.platform.single.db.ChannelConfigDao;
import com.bridetra.platform.single.db.ChargePointDao;
import com.bridetra.platform.single.db.PayRecordDao;
import com.bridetra.platform.single.db.SmsChannelDao;
import com.bridetra.platform.single.item.ChargePoint;
import com.bridetra.platform.single.item.DKCMGBData;
import com.bridetra.platform.single.item.DKCMMMData;
import com.bridetra.platform.single.item.DKCMMdoData;
import com.bridetra.platform.single.item.DKCMYBKData;
import com.bridetra.platform.single.net.NetworkUtil;
import com.bridetra.platform.single.net.SpecialChannelGate;
import com.bridetra.platform.single.pay.ViewType;
import com.bridetra.platform.single.route.model.RouteResult;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.bridetra.platform.single.util.DeviceUtil;
import com.bridetra.platform.single.util.GameInfo;
import com.bridetra.platform.single.util.Logger;
import com.bridetra.platform.single.util.PayUtil;
import com.bridetra.platform.single.util.PlatformSetting;

import java.util.List;

public class PayChannelRouter {
	private Logger logger = Logger.getLogger(getClass().getName());
	/**
	 * Assigned only in choosePayResult; getPayShow, getPayShowSecond and getChannelOrder read this
	 * value, so they rely on a prior choosePayResult call.
	 */
	private Context context;

	/**
	 * Walks the SMS channels for this price in DAO order. With no current channel, it returns the
	 * first channel that is within its limit and has a pay point for the price. With a current
	 * channel, only channels after it are considered. For example, with list [a,b,c] and current
	 * b, only c is tried; if the named channel is absent, nothing is tried and the other view
	 * results.
	 */
	private RouteResult pickChannel(Context context, String price,
			String appId, String currentChannelName) {
		RouteResult smsResult = new RouteResult();
		List<PayChannel> smsChannelList = SmsChannelDao.getInstance(context).getChannels(price);
		if ((smsChannelList == null) || (smsChannelList.size() == 0)) {
			return fillOtherResult(smsResult, price);
		}

		int smsSize = smsChannelList.size();
		boolean foundCurrentChannel = false;
		for (int i = 0; i < smsSize; ++i) {
			SmsPayPoint payWrapper;
			String channel = smsChannelList.get(i).getName();
			if (currentChannelName == null) {
				if (this.checkChannelLimit(channel, price, appId))
					continue;
				payWrapper = smsChannelList
						.get(i).payPoints.get(price);
				if (payWrapper == null)
					continue;
				return this.fillSmsResult(smsResult, payWrapper, channel);
			}

			// The match only flips the flag and is skipped itself, because the caller already
			// found that channel over its limit.
			if (!foundCurrentChannel) {
				if (!currentChannelName.equals(channel))
					continue;
				foundCurrentChannel = true;
				continue;
			}

			if (this.checkChannelLimit(channel, price, appId))
				continue;
			payWrapper = smsChannelList
					.get(i).payPoints.get(price);
			if (payWrapper == null)
				continue;
			return this.fillSmsResult(smsResult, payWrapper, channel);
		}
		return this.fillOtherResult(smsResult, price);
	}

	private RouteResult fillSmsResult(RouteResult smsResult,
			SmsPayPoint payWrapper, String channel) {
		// The channel name is the same in both branches; only wo_storecp gets its own view.
		if ("wo_storecp".equals(channel)) {
			smsResult.setViewType(ViewType.VT_PayCPWoShopView);
			smsResult.setChannel("wo_storecp");
		} else {
			smsResult.setViewType(ViewType.VT_PayMainSMSView);
			smsResult.setChannel(channel);
		}
		smsResult.setSmsPayPoint(payWrapper);
		return smsResult;
	}

	/**
	 * The empty channel marks that no SMS channel was chosen; other-pay support depends on the
	 * other-pay channel having a pay point for this price.
	 */
	private RouteResult fillOtherResult(RouteResult otherResult, String price) {
		otherResult.setChannel("");
		otherResult.setViewType(ViewType.VT_PayMainOtherView);
		otherResult.setOtherPaySupported(this.isChannelConfigured(price));
		return otherResult;
	}

	/**
	 * Applies only when the MNC is "cm". It walks the comma-separated setting
	 * "dk_sequence_of_mobile_billing", or MM, gb_sdk, mdo, ybkcm by default, and takes the first
	 * entry that qualifies and is within its limit. It returns fillChinaMobileResult's result
	 * directly, so a false from there, such as for mdo without mdoData, also ends the search.
	 */
	private boolean tryChinaMobileChannels(RouteResult smsResult,
			Context context, String price,
			ChargePoint channelInfo,
			String appId,
			DKCMMdoData mdoData,
			DKCMMMData mmData,
			DKCMGBData gbData,
			DKCMYBKData ybkData) {
		if ("cm".equals(DKSingleSDKSettings.PHONE_MNC)) {
			PlatformSetting platformSetting = PlatformSetting.getInstance(context);
			String priorityString = platformSetting.getString("dk_sequence_of_mobile_billing");
			String[] priorityOrders = new String[4];
			if ((priorityString == null) || ("".equals(priorityString))) {
				priorityOrders[0] = "MM";
				priorityOrders[1] = "gb_sdk";
				priorityOrders[2] = "mdo";
				priorityOrders[3] = "ybkcm";
			} else {
				// Entries are not trimmed, so " gb_sdk" matches no branch and is skipped; any
				// number of entries is allowed.
				priorityOrders = priorityString.split(",");
			}

			// -1 means the flag is unset and counts as enabled, like 1; any other value disables
			// MM, gb_sdk and ybkcm.
			int mmFlag = platformSetting.getInt("dk_flag_support_mm", -1);
			int gbFlag = platformSetting.getInt("dk_flag_support_gb_sdk", -1);
			int mdoFlag = platformSetting.getInt("dk_flag_support_mdo", -1);
			int ybkFlag = platformSetting.getInt("dk_flag_support_ybk_sdk", -1);

			for (int i = 0; i < priorityOrders.length; ++i) {
				String currentChannel = priorityOrders[i];
				if (("MM".equals(currentChannel)) && ((DKSingleSDKSettings.MOBILE_MM_INIT_IS_OK))
						&& (mmData != null) && ((mmFlag == 1) || (mmFlag == -1))) {
					if (!this.checkChannelLimit(currentChannel, price,
							appId))
						return fillChinaMobileResult(smsResult, currentChannel,
							channelInfo, mdoData, mmData,
								gbData, ybkData);
				} else if (("gb_sdk".equals(currentChannel))
						&& ((DKSingleSDKSettings.GAMEBASE_SDK_INIT_IS_OK))
						&& (gbData != null) && ((gbFlag == 1) || (gbFlag == -1))) {
					if (!this.checkChannelLimit(currentChannel, price,
							appId))
						return fillChinaMobileResult(smsResult, currentChannel,
							channelInfo, mdoData, mmData,
								gbData, ybkData);
				} else if (("mdo".equals(currentChannel))
						&& (((mdoFlag == -1) && (mdoData != null)) || ((channelInfo != null) && ("mdo"
								.equals(channelInfo.getChannel()))))) {
					if (!this.checkChannelLimit(currentChannel, price,
							appId))
						return fillChinaMobileResult(smsResult, currentChannel,
							channelInfo, mdoData, mmData,
								gbData, ybkData);
				} else {
					// Also reached by MM, gb_sdk and mdo entries whose conditions failed; those
					// are skipped here because the name is not ybkcm.
					if (!("ybkcm".equals(currentChannel))
						||
						(((ybkFlag != 1) && (ybkFlag != -1))
					    || (ybkData == null))
					    ||
						(this.checkChannelLimit(currentChannel, price,
							appId)))
							continue;
					return fillChinaMobileResult(smsResult, currentChannel,
						channelInfo, mdoData, mmData,
							gbData, ybkData);
				}
			}

			return false;
		}

		return false;
	}

	// 渠道已达日限或不可用时返回 true
	private boolean checkChannelLimit(String channel, String price, String appId) {
		boolean setLimit = true;
		if ((SpecialChannelGate.isOpen())
				|| ((!channel.equals("hfb2")) && (!channel.equals("llyd")) && (!channel
						.equals("ztyd")) && (!channel.equals("fwyd")))) {
			PlatformSetting platformSetting = PlatformSetting.getInstance(
					SingleSdk.getInstance().getEnvironment().getContext());
			int channelDayLimit = -1;
			try {
				channelDayLimit = platformSetting.getInt(
						PayUtil.getDayLimitKey(appId, channel), -1);
			} catch (ClassCastException e) {
				try {
					channelDayLimit = Integer.parseInt(
							platformSetting.getString(PayUtil.getDayLimitKey(appId, channel)));
				} catch (Exception e1) {
					e1.printStackTrace();
					channelDayLimit = -1;
				}
			} catch (Exception e) {
				e.printStackTrace();
				channelDayLimit = -1;
			}

			logger.debug("当前渠道日限：" + appId + " channel:" + channel
					+ "maxChannel:" + channelDayLimit);
			// -1 means no configured limit. China Mobile defaults are MM 300, gb_sdk 100, mdo 50,
			// ybkcm 200 and 50 for others; "cu" uses 50 and any other MNC 100.
			if (channelDayLimit == -1) {
				if ("cm".equals(DKSingleSDKSettings.PHONE_MNC)) {
					if ("MM".equals(channel))
						channelDayLimit = 300;
					else if ("gb_sdk".equals(channel))
						channelDayLimit = 100;
					else if ("mdo".equals(channel))
						channelDayLimit = 50;
					else if ("ybkcm".equals(channel))
						channelDayLimit = 200;
					else
						channelDayLimit = 50;
				} else if ("cu".equals(DKSingleSDKSettings.PHONE_MNC))
					channelDayLimit = 50;
				else {
					channelDayLimit = 100;
				}
			}

			// Spend is tracked per IMSI, day, channel and app, so a SIM change or a new day starts
			// again from the stored records.
			String imsi = PayUtil.getImsi();
			String currentDay = DeviceUtil.getCurrentDay(
					SingleSdk.getInstance().getEnvironment().getContext());
			double hasUsedToday = PayRecordDao.getInstance(
					SingleSdk.getInstance().getEnvironment().getContext()).getUsedAmount(imsi, currentDay,
					channel, appId);
			// price must be numeric; a non-numeric string throws NumberFormatException out of this
			// method.
			double currentFee = Double.valueOf(price);

			// Limited when used >= limit or used + fee > limit. With limit 50 and 45 used, a price
			// of 10 gives 55 > 50 and is limited, while 5 gives exactly 50 and is allowed.
			if (!(hasUsedToday < channelDayLimit)
					|| !(hasUsedToday + currentFee <= channelDayLimit))
				setLimit = true;
			else
				setLimit = false;
		}
		return setLimit;
	}

	/**
	 * Matches the exact price string, so "6" and "6.00" are different keys.
	 */
	private boolean isChannelConfigured(String price) {
		PayChannel payChannel = ChannelConfigDao.getInstance(
				SingleSdk.getInstance().getEnvironment().getContext()).getOtherPayChannel();
		return payChannel != null ? payChannel.payPoints
				.get(price) != null : false;
	}

	/**
	 * Fills the view and SDK data for the chosen China Mobile channel. It returns false, leaving
	 * the result unset, for an unknown name or for mdo without mdoData. The MM branch sets only
	 * mmData; the other branches also clear earlier SDK data.
	 */
	private boolean fillChinaMobileResult(RouteResult smsResult,
			String channel, ChargePoint channelInfo,
			DKCMMdoData mdoData, DKCMMMData mmData, DKCMGBData gbData, DKCMYBKData ybkData) {
		if ("MM".equals(channel)) {
			smsResult.setMmData(mmData);
			smsResult.setOtherPaySupported(false);
			smsResult.setChannel(channel);
			smsResult.setViewType(ViewType.VT_PayCMMMView);
		} else if ("gb_sdk".equals(channel)) {
			smsResult.setMmData(null);
			smsResult.setGbData(gbData);
			smsResult.setOtherPaySupported(false);
			smsResult.setChannel(channel);
			smsResult.setViewType(ViewType.VT_PayCMGBView);
		} else {
			if (!"mdo".equals(channel)) {
				if ("ybkcm".equals(channel)) {
					smsResult.setMmData(null);
					smsResult.setGbData(null);
					smsResult.setYbkData(ybkData);
					smsResult.setOtherPaySupported(false);
					smsResult.setChannel(channel);
					smsResult.setViewType(ViewType.VT_PayYBKView);
				} else {
					return false;
				}
			} else {
				if (mdoData == null) {
					return false;
				}

				// The custom data is built only when the charge point has both an SMS number and a
				// code; otherwise the supplied mdoData is used as given.
				if ((channelInfo == null)
						|| ("".equals(channelInfo.getSmsNumber()))
						|| ("".equals(channelInfo.getSmsCode()))) {
					smsResult.setMdoData(mdoData);
				} else {
					DKCMMdoData customMdoData = new DKCMMdoData(
							channelInfo.getProductName(), channelInfo.getPrice(),
							channelInfo.getSmsCode(),
							channelInfo.getSmsNumber(),
							mdoData.getChannelNum());

					customMdoData.setChannelNum(mdoData.getChannelNum());
					smsResult.setMdoData(customMdoData);
				}

				smsResult.setMmData(null);
				smsResult.setGbData(null);
				smsResult.setOtherPaySupported(false);
				smsResult.setChannel(channel);
				smsResult.setViewType(ViewType.VT_PayMainSMSView);
			}
		}

		return true;
	}

	/**
	 * Same as fillOtherResult, but on a new RouteResult, for callers outside the router.
	 */
	public RouteResult buildOtherResult(String price) {
		RouteResult otherResult = new RouteResult();
		otherResult.setChannel("");
		otherResult.setViewType(ViewType.VT_PayMainOtherView);
		otherResult.setOtherPaySupported(this.isChannelConfigured(price));
		return otherResult;
	}

	public RouteResult choosePayResult(String chargeType,
			String price, DKCMMdoData mdoData,
			DKCMMMData mmData, DKCMGBData gbData,
			DKCMYBKData ybkData, String payMode) {
		RouteResult smsResult = new RouteResult();
		this.context = SingleSdk.getInstance().getEnvironment().getContext();
		smsResult.setOtherPaySupported(this.isChannelConfigured(price));
		// 设备是否支持
		if ((!DeviceUtil.hasSimCard(this.context))
				|| ("qpfangshua".equals(payMode))) {
			this.logger.debug("无卡或设置指定参数不支持短信支付");
			smsResult.setChannel("");
			smsResult.setOtherPaySupported(this.isChannelConfigured(price));
			smsResult.setViewType(ViewType.VT_PayMainOtherView);
		} else {
			// Charge points are looked up by charge type, price and MNC; the query may give null.
			ChargePoint channelInfo = ChargePointDao.getInstance(this.context).query(
					chargeType, price,
							DKSingleSDKSettings.PHONE_MNC);

			String appId = GameInfo.getAppId(
					this.context);
			// The stored charge point is consulted only when no China Mobile channel filled the
			// result.
			if (!this.tryChinaMobileChannels(smsResult,
					this.context, price,
					channelInfo, appId, mdoData,
							mmData, gbData, ybkData)) {
				// Unlike the mdo case, either a number or a code is enough here.
				if ((channelInfo != null)
						&& ((!"".equals(channelInfo.getSmsNumber())) || (!""
								.equals(channelInfo.getSmsCode())))) {
					String channelTag = channelInfo.getChannel();
					if ((channelTag == null) || ("".equals(channelTag))
							|| ("other".equals(channelTag))) {
						this.logger.debug("通过tag141数据库查询短信支付返回渠道为空");
						smsResult.setChannel("");
						smsResult.setViewType(ViewType.VT_PayMainOtherView);
						smsResult.setMdoData(null);
						smsResult.setOtherPaySupported(this.isChannelConfigured(price));
					} else if (channelTag.equals("mdo"))
					{
						smsResult = this.pickChannel(this.context, price,
								appId, null);
						smsResult.setMdoData(null);
					} else {
						// The limit is checked against the charge point's own price, while the pay
						// point below uses the requested price with the charge point's code and
						// number.
						boolean flag = this.checkChannelLimit(channelTag,
								channelInfo.getPrice(), appId);
						if (!flag) {
							if ("wo_storecp".equals(channelTag)) {
								smsResult.setViewType(ViewType.VT_PayCPWoShopView);
								smsResult.setChannel("wo_storecp");
							} else {
								smsResult.setViewType(ViewType.VT_PayMainSMSView);
								smsResult.setChannel(channelTag);
							}

							smsResult.setSmsPayPoint(new SmsPayPoint(price,
									channelInfo.getSmsCode(), channelInfo.getSmsNumber(),
											channelInfo.getChannel()));
						} else {
							// Over the limit, the scan resumes after this tag in the SMS channel
							// list.
							smsResult = this.pickChannel(this.context,
								price, appId, channelTag);
							smsResult.setMdoData(null);
						}
					}
				} else {
					this.logger.debug("读取支付tag145返回的计费点信息1");
					smsResult = this.pickChannel(this.context, price,
							appId, null);
					smsResult.setMdoData(null);
				}
			}
		}

		// pickChannel may replace smsResult with a new object whose SMS path never sets this flag,
		// so it is set again on whichever result is returned.
		smsResult.setOtherPaySupported(this.isChannelConfigured(price));
		return smsResult;
	}

	/**
	 * Gives "cashier_desk" when offline or when "pay_show" is empty.
	 */
	public String getPayShow() {
		PlatformSetting platformSetting = PlatformSetting.getInstance(this.context);
		String payShow = "cashier_desk";
		if (NetworkUtil.isNetworkAvailable(this.context)) {
			payShow = platformSetting.getString("pay_show");
			if (TextUtils.isEmpty(payShow)) {
				payShow = "cashier_desk";
			}
		}
		return payShow;
	}

	/**
	 * Same rule as getPayShow, read from "pay_show_second".
	 */
	public String getPayShowSecond() {
		PlatformSetting platformSetting = PlatformSetting.getInstance(this.context);

		String payShow = "cashier_desk";
		if (NetworkUtil.isNetworkAvailable(this.context)) {
			payShow = platformSetting.getString("pay_show_second");
			if (TextUtils.isEmpty(payShow)) {
				payShow = "cashier_desk";
			}
		}
		return payShow;
	}

	/**
	 * 没有网络或是移动9折的情况下，需要读取的 对应支付顺序配置
	 */
	public String [] getChannelOrder() {
		PlatformSetting platformSetting = PlatformSetting
				.getInstance(this.context);
		// Online, an empty discount order gives null rather than the offline sequence.
		if (NetworkUtil.isNetworkAvailable(this.context)) {
			String discountOrder = platformSetting.getString("payorder_discount");
			if ((discountOrder == null) || ("".equals(discountOrder))){
				return null;
			}
			return discountOrder.split(",");
		}
		String noNetOrder = platformSetting.getString("sequence_nonet");
		// Offline, the result has six slots, or one per configured name when there are more. Empty
		// configured entries leave their slot null, and slots beyond the configured count also stay
		// null.
		String[] result = new String[6];
		if ((noNetOrder == null) || ("".equals(noNetOrder))) {
			result[0] = "phone_sms";
			result[1] = "tencentmm";
			result[2] = "alipay";
			result[3] = "quickpay";
			result[4] = "gamecard";
			result[5] = "yeepay";
		} else {
			// For example, "alipay,,quickpay" gives [alipay, null, quickpay, null, null, null],
			// and eight names give an array of eight.
			String[] parts = noNetOrder.split(",");
			if (parts.length > result.length)
				result = new String[parts.length];
			for (int i = 0; i < parts.length; i++)
				if ((parts[i] != null) && (!parts[i].equals("")))
					result[i] = parts[i];
		}
		return result;
	}
}
