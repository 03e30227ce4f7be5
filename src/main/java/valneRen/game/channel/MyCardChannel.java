/*
 * Builds billing request URLs for a card payment channel, queues them on RequestQueue and parses
 * the text replies. dispatchResponse routes each reply by its action prefix to handlers that
 * either open an external login or billing page with a returned auth code, or fill the shared
 * product arrays (order ids, prices, charge keys, gold amounts) and open ChannelCharge's card
 * list. parseCommonChargeData has to run before parseBillingChargeList, because the latter maps
 * keys through chargeIds and goldValues set by the former. Replies use '`', '@', '|' and ',' as
 * separators, some wrapped in XML-like tags.
 */
package valneRen.game.channel;

import scriptAPI.core.ScreenInfo;
import scriptAPI.extAPI.TextLayout;
import valneRen.data.Role;
import valneRen.game.Recharge;
import valneRen.game.TipPanel;
import valneRen.net.RequestQueue;

public class MyCardChannel
{
	static final String apiName = "mycardapi";
	private static final String[] ingameAuthActions = new String[]
	{ "ingameAuth" };
	private static final String[] loginActions = new String[]
	{ "auth", "memberlogin" };
	public static final String[] billingActions = new String[]
	{ "billingauth", "billinglogin", "productsQuery", "paymensQueryFor", "paymensQueryForPriceUrl", "commonchargeList" };
	public static final String memberLoginUrl = "https://member.mycard520.com.tw/MemberLoginService?";
	public static final String billingUrl = "https://www.mycard520.com.tw/MyCardBilling?AuthCode=";
	public static String authCode = "";
	public static final String[][] returnMessages = new String[][]
	{
	{ "1", "" },
	{ "-11", "" },
	{ "-12", "" },
	{ "-13", "此服務代碼目前無法使用" },
	{ "-14", "此服務代碼已超過使用期限 " },
	{ "-15", "" },
	{ "-16", "" },
	{ "-17", " 商家交易序號重複 " },
	{ "-19", "系統發生問題" },
	};
	static byte channelState;
	public static String[] chargeTypes;
	public static String[] chargeIds;
	public static String[] goldValues;
	public static String[] serviceIds;
	public static String[] productNames;
	public static String[] chargeKeys;
	public static String[] goldAmounts;
	public static String[] productPrices;
	public static String[] orderIds;

	/**
	 * Splits data into count fields on '|'; slots for which no separator is found stay null.
	 */
	public static String[] splitFields(int count, String data)
	{
		int tempindex = 0;
		int texindex = 0;
		String[] result = new String[count];
		// temp starts at the '>' index, or -1 without one; each branch bumps it past the previous
		// separator before cutting a field.
		int temp = data.indexOf(">");
		if (data.indexOf(">") != -1)
		{
			// Tagged form: fields start after the first '>' and the last one ends at the first '<'
			// after it. Example: "<a>x|y|z</a>" with count 3 gives x, y and z.
			for (int i = data.indexOf(">"); i + 1 < data.length(); i++)
			{
				if (data.substring(i, i + 1).equals("|"))
				{
					texindex++;
					temp++;
					result[texindex - 1] = data.substring(temp, i);
					temp = i;
				}
				if (texindex == count - 1)
				{
					int temp2 = data.substring(data.indexOf(">"), data.length()).indexOf("<");
					temp++;
					result[texindex] = data.substring(temp, temp2 + data.indexOf(">"));
					break;
				}
			}
		}
		else
		{
			// Untagged form: the last field is everything after the final counted '|'; "a|b|c"
			// with count 3 gives a, b and c.
			for (int i = 0; i + 1 < data.length(); i++)
			{
				if (data.substring(i, i + 1).equals("|"))
				{
					tempindex++;
					temp++;
					result[tempindex - 1] = data.substring(temp, i);
					temp = i;
				}
				if (tempindex == count - 1)
				{
					temp++;
					result[tempindex] = data.substring(temp);
					break;
				}
			}
		}
		return result;
	}

	public static void startBilling(String[] args)
	{
		parseCommonChargeData("");
	}

	public static void requestCommonChargeList()
	{
		// Every request to the api action carries RequestQueue's primary session and target=1,91
		// and is queued with type 20.
		String url = "asset/charge/" + apiName + ".action?session=" + RequestQueue.getPrimaryUrl()
				+ "&chargeType=commonchargeList&target=1,91";
		ScreenInfo.log(url + "");
		RequestQueue.enqueue(20, url);
	}

	public static void requestMemberAuth(String account, int money)
	{
		String url = "asset/charge/" + apiName + ".action?session=" + RequestQueue.getPrimaryUrl()
				+ "&chargeType=member&amount=" + money + "&reqType=memberlogin&order=" + account + "&target=1,91";
		ScreenInfo.log("请求会员授权" + url);
		RequestQueue.enqueue(20, url);
	}

	public static void requestBilling(String id, String order, int money)
	{
		// Uses billingActions[1] as reqType, the same prefix dispatchResponse matches to send a
		// reply to handleBillingResult.
		String url = "asset/charge/" + apiName + ".action?session=" + RequestQueue.getPrimaryUrl()
				+ "&chargeType=billing&reqType=" + billingActions[1] + "&serviceId=" + id + "&order=" + order + "&amount=" + money
				+ "&target=1,91";
		ScreenInfo.log(url + "");
		RequestQueue.enqueue(20, url);
	}

	public static void requestIngameLogin(String account)
	{
		String url = "asset/charge/" + apiName + ".action?session=" + RequestQueue.getPrimaryUrl()
				+ "&chargeType=ingame&reqType=memberlogin&order=" + account + "&target=1,91";
		ScreenInfo.log(url + "");
		RequestQueue.enqueue(20, url);
	}

	public static void requestIngameCharge(String typeid, String username, String password, String order)
	{
		// This request goes to a separate ingame action, is queued with type 12, carries the
		// account credentials, the role id and the authCode kept by handleIngameAuth, and sets
		// ChannelCharge.pending first.
		String url = "asset/charge/mycardingame.action?session=" + RequestQueue.getPrimaryUrl() + "&typeId="
				+ typeid + "&account=" + username + "&password=" + password + "&gameUser=" + Role.getId() + "&authCode=" + authCode
				+ "&order=" + order + "&target=1,91";
		// the password is masked in the log
		int passwordStart = url.indexOf("&password=");
		// The logged copy cuts from "&password=" up to the following "&gameUser=", so only the
		// password value is replaced by ***.
		ScreenInfo.log(url.substring(0, passwordStart) + "&password=***" + url.substring(url.indexOf("&gameUser=", passwordStart)));
		ChannelCharge.pending = true;
		RequestQueue.enqueue(12, url);
	}

	public static void requestPaymentQuery()
	{
		String url = "asset/charge/" + apiName + ".action?session=" + RequestQueue.getPrimaryUrl()
				+ "&chargeType=billing&reqType=" + billingActions[3] + "&target=1,91";
		ScreenInfo.log(url + "");
		RequestQueue.enqueue(20, url);
	}

	public static String[] splitCommaList(String text)
	{
		// Takes the text between the first '>' and the first "</" and splits it on commas, so both
		// markers must be present; "<r>a,b</r>" gives a and b.
		return TextLayout.split(text.substring(text.indexOf(">") + 1, text.indexOf("</")), ",");
	}

	public static void parseCommonChargeData(String data)
	{
		ScreenInfo.log("解析所有金流金额的和对应黄金的数据 还有会员充值的充值列表billing 和会员都要请求:"
				+ data);

		// Expects five '@'-separated parts; part 0 is not read and parts 1 to 4 each hold a
		// '`'-separated list. Any other part count closes the tip panel and shows the no-channel
		// message.
		String[] splits = TextLayout.splitWithOptions(data, "@", false);

		if (splits.length == 5)
		{
			serviceIds = TextLayout.split(splits[1], "`");
			productNames = TextLayout.split(splits[2], "`");
			chargeTypes = TextLayout.split(splits[3], "`");
			// chargeIds refers to the same array as chargeTypes, so the key lookup in
			// parseBillingChargeList runs over the charge types.
			chargeIds = chargeTypes;
			goldValues = TextLayout.split(splits[4], "`");
			// The selected channel passage decides the next step: 3402 asks for a payment list and
			// keeps a notice open, 3403 shows the parsed lists directly, and other values only
			// store them.
			if (Recharge.channelPassage[Recharge.ChargeList_Sel] == 3402)
			{
				requestPaymentQuery();
				TipPanel.showNotice("");
			}
			else if (Recharge.channelPassage[Recharge.ChargeList_Sel] == 3403)
			{
				// 初始化数组
				orderIds = new String[chargeIds.length];
				productPrices = new String[chargeIds.length];
				chargeKeys = new String[chargeIds.length];
				goldAmounts = new String[chargeIds.length];
				// 初始化
				orderIds = serviceIds;
				productPrices = productNames;
				chargeKeys = chargeIds;
				goldAmounts = goldValues;
				TipPanel.setOpen(false);
				ChannelCharge.showCardChargeList();
				Recharge.status = 99;
			}
		}
		else
		{
			TipPanel.setOpen(false);
			TipPanel.showMessage("没有使用的金流");
		}
	}

	public static void parseBillingChargeList(String data)
	{
		ScreenInfo.log(data + "");

		String[] results = splitCommaList(data);
		// When the split gives no entries, the no-channel message is shown instead of the card
		// list.
		if (results.length > 0)
		{
			// 初始化数组
			orderIds = new String[results.length];
			productPrices = new String[results.length];
			chargeKeys = new String[results.length];
			goldAmounts = new String[results.length];

			for (int j = 0; j < results.length; j++)
			{
				// Each comma entry holds three '|' fields: order id, price and charge key.
				orderIds[j] = splitFields(3, results[j])[0];
				productPrices[j] = splitFields(3, results[j])[1];
				chargeKeys[j] = splitFields(3, results[j])[2];

				// Gold is taken from the first chargeIds index whose id equals the key; with no
				// match the amount stays null.
				for (int k = 0; k < chargeIds.length; k++)
				{
					if (chargeIds[k].equals(chargeKeys[j]))
					{
						goldAmounts[j] = goldValues[k];
						break;
					}
				}
			}
			TipPanel.setOpen(false);
			// 开启金流支付界面
			ChannelCharge.showCardChargeList();
			Recharge.status = 99;
		}
		else
		{
			TipPanel.setOpen(false);
			TipPanel.showMessage("没有使用的金流");
		}
	}

	/**
	 * 得到返回消息提示
	 */
	public static String findMessage(String code, String[][] codelist)
	{
		// Linear search on column 0; returns column 1 of the first match, or "" when nothing
		// matches, which callers replace with a generic error text.
		for (int j = 0; j < codelist.length; j++)
		{
			if (code.equals(codelist[j][0]))
			{
				return codelist[j][1];
			}
		}
		return "";
	}

	/**
	 * 提取字符串 找到开始的坐标 找到结束的坐标
	 */
	public static String extractBetween(final String Start, final String getString)
	{
		// The closing tag is Start with '/' inserted after its first character, so
		// "<ReturnMsgNo>1</ReturnMsgNo>" gives "1"; "" when Start is absent.
		return getString.indexOf(Start) > -1 ? getString.substring(getString.indexOf(Start) + Start.length(), getString.indexOf(Start
				.substring(0, 1) + "/" + Start.substring(1))) : "";
	}

	public static void dispatchResponse(String getData)
	{
		// Prefixes are tested in order and only the first match runs; billingauth and
		// productsQuery are matched but ignored, and an unmatched reply does nothing.
		if (getData.startsWith(ingameAuthActions[0]))
		{
			// Both login-type replies drop the prefix plus one '`' before parsing.
			handleIngameAuth(getData.substring((ingameAuthActions[0] + "`").length()));
		}
		else if (getData.startsWith(loginActions[1]))
		{
			handleMemberLoginResult(getData.substring((loginActions[1] + "`").length()));
		}
		else if (getData.startsWith(billingActions[0]))
		{
		}
		else if (getData.startsWith(billingActions[1]))
		{
			handleBillingResult(getData.substring(billingActions[1].length() + 1));
		}
		else if (getData.startsWith(billingActions[2]))
		{
		}
		else if (getData.startsWith(billingActions[3]))
		{
			// A reply starting with paymensQueryForPriceUrl also starts with paymensQueryFor, so
			// it lands here too.
			parseBillingChargeList(getData.substring(billingActions[3].length() + 1));
		}
		else if (getData.startsWith(billingActions[5]))
		{
			// The common charge list receives the whole reply, prefix included, as part 0 of its
			// '@' split.
			parseCommonChargeData(getData);
		}
	}

	public static void handleBillingResult(String result)
	{
		ScreenInfo.log(result + "");
		// Four '|' fields: result code, message, an unread field and the auth code; only code "1"
		// opens the billing page, otherwise the message or the generic error is shown.
		String[] variable = splitFields(4, result);
		TipPanel.setOpen(false);
		if ("1".equals(variable[0]))
		{
			openBillingPage(variable[3]);
		}
		else
		{
			String msg = variable[1];
			if ("".equals(msg) || (msg == null))
			{
				msg = "系統發生問題";
			}
			TipPanel.showMessage(msg);
		}
	}

	public static void openBillingPage(String authCode)
	{
		String url = billingUrl + authCode;
		ScreenInfo.log(url + "");
		ScreenInfo.openUrl(url);
	}

	public static void openMemberLoginPage(String authCode)
	{
		String authCodeStr = "AuthCode=" + authCode;
		String url = memberLoginUrl + authCodeStr;
		ScreenInfo.log("请求会员登陆，跳出网站：" + url);
		ScreenInfo.openUrl(url);
	}

	public static void handleMemberLoginResult(String result)
	{
		ScreenInfo.log(result + "");
		TipPanel.setOpen(false);
		// A null reply or one without <ReturnMsgNo> only closes the tip panel. Code "1" opens the
		// member login page with <ReturnAuthCode>; other codes show their mapped text, or the
		// generic error when that text is empty or the code is unknown.
		if ((result != null) && (result.indexOf("<ReturnMsgNo>") > -1))
		{
			String code = MyCardChannel.extractBetween("<ReturnMsgNo>", result);
			if (code.equals(returnMessages[0][0]))
			{
				String authCode = MyCardChannel.extractBetween("<ReturnAuthCode>", result);
				openMemberLoginPage(authCode);
			}
			else
			{
				String msg = findMessage(code, returnMessages);
				if ("".equals(msg) || (msg == null))
				{
					msg = "系統發生問題";
				}
				TipPanel.showMessage(msg);
			}
		}
	}

	public static void handleIngameAuth(String retData)
	{
		ScreenInfo.log(retData + "");
		TipPanel.setOpen(false);
		// Fields are '`'-separated: result, message, auth code. On "1" the auth code is kept for
		// requestIngameCharge and the selected charge's info screen reopens with Recharge.status
		// 1; otherwise the message is shown.
		String[] variable = TextLayout.splitWithOptions(retData, "`", false);
		if (variable[0].equals("1"))
		{
			authCode = variable[2];
			// 回到界面
			ChannelCharge.showChargeInfo(Recharge.ChargeList_Sel);
			Recharge.status = 1;

		}
		else
		{
			TipPanel.showMessage(variable[1]);
		}
	}
}
