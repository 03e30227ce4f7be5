/*
 * Checks a card recharge amount against the list allowed for the selected carrier channel and, if
 * it passes, submits a payment through ShenzhoufuPayment for the current Recharge order. The
 * result is either the validation error text or a description of the payment's return code
 * followed by the order string.
 */
package valneRen.game.channel;

import scriptAPI.extAPI.ShenzhoufuPayment;
import valneRen.game.Recharge;

/**
 * 用于客户端计费
 */
public class RechargeHelper {

	private static final String MOBILE_AMOUNT_ERROR = "移动卡充值面额不正确。\n允许面额有:10元 20元 30元 50元 100元 300元 500元";

	private static final String UNICOM_AMOUNT_ERROR = "联通卡充值面额不正确。\n允许面额有:20元 30元 50元 100元 300元 500元";

	private static final String TELECOM_AMOUNT_ERROR = "电信卡充值面额不正确。\n允许面额有:20元 30元 50元 100元";

	/**
	 * Allowed face values in yuan for each carrier, matched by validateAmount to the channel found
	 * in CARRIER_CODES.
	 */
	private static final int[] MOBILE_AMOUNTS = {10,20,30,50,100,300,500};

	private static final int[] UNICOM_AMOUNTS = {20,30,50,100,300,500};

	private static final int[] TELECOM_AMOUNTS = {20,30,50,100};

	private static final String MOBILE_CODE = "";

	private static final String UNICOM_CODE = "";

	private static final String TELECOM_CODE = "";

	/**
	 * Indexes 0, 1 and 2 select the mobile, unicom and telecom amount lists and messages in
	 * validateAmount and getCarrierLabel.
	 */
	private static final String[] CARRIER_CODES = {MOBILE_CODE,UNICOM_CODE,TELECOM_CODE};

	public static String getOrder(){
		return Recharge.order;
	}

	/**
	 * The carrier argument is the amount: for 30 the price sent is "3000" (amount times 100) and
	 * the amount "30". A non-empty validation message is returned before any payment is made.
	 */
	public static String buildRechargeInfo(int chanelIndex,int carrier,String channelAccount,String time){
		String price = carrier*100 + "";
		String amount = carrier + "";
		String operatorType = getCarrierLabel(chanelIndex + "");
		String info = validateAmount(chanelIndex + "",carrier);
		if(!"".equals(info)) {
			return info;
		}
		String code = ShenzhoufuPayment.pay(getOrder(), price, amount, channelAccount, time, operatorType);
		return describeChannelCode(code)+""+getOrder();
	}
	
	private static String describeChannelCode(String code){
		String info = "";
		// Null, empty or the text "null" give an empty result; any other code must be a decimal
		// integer or Integer.parseInt throws NumberFormatException. Codes without a case return
		// their own text.
		if(code == null || "".equals(code) || "null".equals(code)){
			return "";
		}
		switch (Integer.parseInt(code)) {
			case 0:
				info = "";
			break;
			case 200:
				info = "";
			break;
			case 201:
				info = "";
			break;
			case 902:
				info = "";
			break;
			case 903:
				info = "";
			break;
			case 904:
				info = "";
			break;
			case 905:
				info = "";
			break;
			case 906:
				info = "";
			break;
			case 907:
				info = "";
			break;
			case 908:
				info = "";
			break;
			case 909:
				info = "";
			break;
			case 910:
				info = "";
			break;
			case 911:
				info = "";
			break;
			case 912:
				info = "";
			break;
			case 913:
				info = "";
			break;
			case 914:
				info = "";
			break;
			case 915:
				info = "";
			break;
			case 916:
				info = "";
			break;
			case 917:
				info = "";
			break;
			case 101:
				info = "";
			break;
			case 102:
				info = "";
			break;
			case 103:
				info = "";
			break;
			case 104:
				info = "";
			break;
			case 105:
				info = "";
			break;
			case 106:
				info = "";
			break;
			case 107:
				info = "";
			break;
			case 109:
				info = "";
			break;
			case 501:
				info = "";
			break;
			case 502:
				info = "";
			break;
			default:
				info = ""+code;
			break;
		}
		return info;
	}

	/**
	 * Returns an empty string when id is in the list for the matched channel, otherwise that
	 * carrier's error message; for example 10 passes the mobile list but fails the unicom list,
	 * which starts at 20. A channel matching no entry gives the channel-type error.
	 */
	private static String validateAmount(String chanel, int id){
		String code = "";

		 if(chanel.equals(CARRIER_CODES[0])){
			for(int i = 0; i < MOBILE_AMOUNTS.length; i++){
				if(id == MOBILE_AMOUNTS[i]){
					return "";
				}
			}
			code = MOBILE_AMOUNT_ERROR;
		 } else if (chanel.equals(CARRIER_CODES[1])){
			 for(int i = 0; i < UNICOM_AMOUNTS.length; i++){
				if(id == UNICOM_AMOUNTS[i]){
					return "";
				}
			}
			code = UNICOM_AMOUNT_ERROR;
		 }else if (chanel.equals(CARRIER_CODES[2])){
			 for(int i = 0; i < TELECOM_AMOUNTS.length; i++){
				if(id == TELECOM_AMOUNTS[i]){
					return "";
				}
			}
			code = TELECOM_AMOUNT_ERROR;
		 } else{
		 	code = "通道类型有误！";
		 }
        
		
		return code;
	}


	/**
	 * Uses the same CARRIER_CODES order as validateAmount; the label is passed to pay as the
	 * operator type.
	 */
	private static String getCarrierLabel(String chanel){
		
		String label = "";
		if(CARRIER_CODES[0].equals(chanel)){
			label = "";
		} else if(CARRIER_CODES[1].equals(chanel)){
			label = "";
		} else if(CARRIER_CODES[2].equals(chanel)){
			label = "";
		} else{
			label = "";
		}
		return label;
	}

}
