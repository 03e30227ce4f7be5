/*
 * Runs up to two network requests at once, one per passport slot, each slot holding a request
 * code, a command string and a loading flag. Callers queue work with enqueue or its aliases, and
 * poll must then be called repeatedly. Each poll sends pending commands with a URL prefix picked
 * by the code and hands each finished response to a handler picked by the same code. It also
 * cancels slots past the timeout. On timeout, login and register codes fail over across
 * ServerSession.serverHosts, with arrUrl and index tracking which hosts are left.
 */
package valneRen.net;

import scriptAPI.core.DataReader;
import scriptAPI.core.ScreenInfo;

import valneRen.Clock;
import valneRen.ServerSession;
import valneRen.game.AccountBindScreen;
import valneRen.game.CacheStore;
import valneRen.game.LoginFlow;
import valneRen.game.PlatformInfo;
import valneRen.game.Recharge;
import valneRen.game.channel.ChargeScreen;
import valneRen.game.channel.MyCardChannel;
import valneRen.game.channel.VipChannel;

public class RequestQueue {
	/**
	 * Time of the most recent send on either slot; poll measures every loading slot against this
	 * one shared value, so a later send on one slot restarts the clock for the other.
	 */
	static long lastSendTime;
	/**
	 * Copy of ServerSession.serverHosts made on the first failover; each host is set to null as it
	 * times out, and a non-null array means a failover happened since the last finished response.
	 */
	static String[] arrUrl;
	/**
	 * Position in arrUrl of the host in use; getPageIndex and setPageIndex read and write this
	 * same field.
	 */
	static int index;
	/**
	 * Request codes: each chooses the URL prefix in poll and the handler its response goes to; all
	 * fit in a byte because they are stored in arrbyte.
	 */
	public static final byte CODE_0 = 0;
	public static final byte CODE_1 = 1;
	public static final byte CODE_2 = 2;
	public static final byte CODE_3 = 3;
	public static final byte CODE_4 = 4;
	public static final byte CODE_5 = 5;
	public static final byte CODE_6 = 6;
	public static final byte CODE_7 = 7;
	public static final byte CODE_8 = 8;
	public static final byte CODE_9 = 9;
	public static final byte CODE_10 = 10;
	public static final byte CODE_11 = 11;
	public static final byte CODE_12 = 12;
	public static final byte CODE_13 = 13;
	public static final byte CODE_14 = 14;
	public static final byte CODE_15 = 15;
	public static final byte CODE_16 = 16;
	public static final byte CODE_17 = 17;
	public static final byte CODE_18 = 18;
	public static final byte CODE_19 = 19;
	public static final byte CODE_20 = 20;
	public static final byte CODE_21 = 21;
	public static final byte CODE_25 = 25;
	public static final byte CODE_30 = 30;
	public static final byte CODE_50 = 50;
	public static final byte CODE_51 = 51;
	public static final byte CODE_52 = 52;
	public static final byte CODE_53 = 53;
	public static final byte CODE_54 = 54;
	public static final byte CODE_55 = 55;
	public static final byte CODE_56 = 56;
	public static final byte CODE_57 = 57;
	public static final byte CODE_58 = 58;
	public static final byte CODE_59 = 59;
	public static final byte CODE_91 = 91;
	public static final byte CODE_92 = 92;
	public static final byte CODE_101 = 101;
	public static final byte CODE_102 = 102;
	public static final byte CODE_103 = 103;
	public static final byte CODE_110 = 110;
	public static final byte CODE_111 = 111;
	public static final byte CODE_112 = 112;
	public static final byte CODE_113 = 113;
	public static final byte CODE_114 = 114;
	public static final byte CODE_115 = 115;
	public static final byte CODE_116 = 116;

	public static void reset() {
	}

	public static void setPageIndex(int newIndex) {
		index = newIndex;
	}

	static String primaryUrl = "";

	public static void setPrimaryUrl(String newUrl) {
		primaryUrl = newUrl;
	}

	static String secondaryUrl = "";

	public static void setSecondaryUrl(String newUrl) {
		secondaryUrl = newUrl;
	}

	static String tertiaryUrl = "";

	public static void setTertiaryUrl(String newUrl) {
		tertiaryUrl = newUrl;
	}

	/**
	 * Slot i uses arrPassportName[i] as its DataReader channel and arrbyte[i], arrCommand[i],
	 * arrIsLoading[i] for its code, pending command and loading flag, so these arrays must stay
	 * the same length.
	 */
	static final String[] arrPassportName = { "passport1", "passport2" };
	static byte[] arrbyte = { -1, -1 };
	static String[] arrCommand = new String[arrbyte.length];
	public static boolean[] arrIsLoading = new boolean[arrbyte.length];
	/**
	 * Refers to the same array object as arrIsLoading, so a change through either name shows in
	 * the other.
	 */
	public static boolean[] inFlight = arrIsLoading;
	/**
	 * Limit on ScreenInfo.currentTime() minus lastSendTime before a loading slot is cancelled.
	 */
	static long timeout = 30L * 1000L;

	/**
	 * Takes the first slot that is neither loading nor holding a command; when both are busy it
	 * stores nothing and returns false.
	 */
	public static boolean enqueue(int code, String processedCommand) {
		boolean isFull = true;
		for (int i = 0; i < arrIsLoading.length; i++) {
			if (!arrIsLoading[i] && arrCommand[i] == null) {
				arrbyte[i] = (byte) code;
				arrCommand[i] = processedCommand;
				isFull = false;
				break;
			}
		}
		return !isFull;
	}

	/**
	 * Per slot, in order: send a pending command, handle a finished response, then check the
	 * timeout, so a request sent in this pass is also checked for completion and timeout in the
	 * same pass.
	 */
	public static void poll() {
		long now = ScreenInfo.currentTime();
		for (int i = 0; i < arrPassportName.length; ++i) {
			// After a failover the command is kept and the flag cleared, which makes the slot
			// resend here on the next call.
			if (!arrIsLoading[i] && arrCommand[i] != null) {
				// Default prefix. For example, code 105 takes getGameServerUrl, 92 takes
				// getApiVersion, 91 takes getClientId, and 12 on a channel id starting with 02003
				// takes the charge URL, while code 5 keeps this one.
				String url = ServerSession.getServerUrl();
				// The order of these tests matters: codes 110 and above must be caught before the
				// "> 100" test, or they would take the game server prefix instead of serverHost.
				if (arrbyte[i] >= CODE_110) {
					url = ServerSession.serverHost;
				} else if (arrbyte[i] > 100) {
					// Codes 101..109 use the game server.
					url = ServerSession.getGameServerUrl();
				} else if (arrbyte[i] > 90) {
					if (arrbyte[i] == CODE_92) {
						url = ServerSession.getApiVersion();
					} else {
						url = ServerSession.getClientId();
					}
				} else if (arrbyte[i] == CODE_12
						&& PlatformInfo.getChannelId().startsWith("02003")) {
					url = ChargeScreen.getChargeUrl();
				}

				// The chosen prefix and the queued command are joined into one request string (one
				// slash between them: a doubled one is refused as a request path).
				DataReader.sendRequest(arrPassportName[i], url + (url != null && url.endsWith("/")
						&& arrCommand[i].startsWith("/") ? arrCommand[i].substring(1) : arrCommand[i]), null,
						ServerSession.getNetConfig());
				lastSendTime = now;
				arrIsLoading[i] = true;
			}
			// The slot is freed before the handler runs, so a handler can queue a follow-up
			// request into it.
			if (DataReader.isDone(arrPassportName[i])) {
				arrIsLoading[i] = false;
				arrCommand[i] = null;
				String result = ScreenInfo.decodeString(DataReader
						.getResponse(arrPassportName[i]));
				// Dispatch uses the code stored when the command was queued; a code with no branch
				// here drops its response.
				if (arrbyte[i] == CODE_0) {
					AccountBindScreen.onLoginResponse(result);
				} else if (arrbyte[i] == CODE_1) {
					AccountBindScreen.onRegisterResult(result);
				} else if (arrbyte[i] == CODE_2) {
					AccountBindScreen.onChangePasswordResult(result);
				} else if (arrbyte[i] == CODE_4) {
					AccountBindScreen.onNoopResult(result);
				} else if (arrbyte[i] == CODE_25) {
					AccountBindScreen.handleActivityMsg(result);
				} else if (arrbyte[i] == CODE_3) {
					AccountBindScreen.onNoopResultTwo(result);
				} else if (arrbyte[i] == CODE_5) {
					AccountBindScreen.onTokenResponse(result);
				} else if (arrbyte[i] == CODE_6) {
					AccountBindScreen.loginGame(result);
				} else if (arrbyte[i] == CODE_7) {
					AccountBindScreen.parseServerList(result);
				} else if (arrbyte[i] == CODE_8) {
					AccountBindScreen.applyStatusUpdate(result);
				} else if (arrbyte[i] == CODE_10) {
					AccountBindScreen.handleAntiAddictionResult(result);
				} else if (arrbyte[i] == CODE_9) {
					AccountBindScreen.loadServerList(result);
				} else if (arrbyte[i] == CODE_18) {
					AccountBindScreen.handleValidateResult(result);
				} else if (arrbyte[i] == CODE_19) {
					AccountBindScreen.setBaseUrl(result);
				} else if (arrbyte[i] == CODE_30) {
					AccountBindScreen.handleRealNameResult(result);
				} else if (arrbyte[i] == CODE_50) {
					LoginFlow.handleResponse50(result);
				} else if (arrbyte[i] == CODE_51) {
					LoginFlow.handleResponse51(result);
				} else if (arrbyte[i] == CODE_52) {
					LoginFlow.handleResponse52(result);
				} else if (arrbyte[i] == CODE_54) {
					LoginFlow.handleResponse54(result);
				} else if (arrbyte[i] == CODE_53) {
					LoginFlow.handleResponse53(result);
				} else if (arrbyte[i] == CODE_55) {
					LoginFlow.handleResponse55(result);
				} else if (arrbyte[i] == CODE_56) {
					LoginFlow.handleResponse56(result);
				} else if (arrbyte[i] == CODE_57) {
					LoginFlow.handleResponse57(result);
				} else if (arrbyte[i] == CODE_58) {
					LoginFlow.handleResponse58(result);
				} else if (arrbyte[i] == CODE_59) {
					LoginFlow.handleResponse59(result);
				} else if (arrbyte[i] == CODE_11) {
					Recharge.reqRechargeListResult(result);
				} else if (arrbyte[i] == CODE_12) {
					Recharge.reqChargeResult(result);
				} else if (arrbyte[i] == CODE_13) {
					Recharge.reqRechargeOrderResult(result);
				} else if (arrbyte[i] == CODE_16) {
					VipChannel.showPayResult(result);
				} else if (arrbyte[i] == CODE_20) {
					MyCardChannel.dispatchResponse(result);
				} else if (arrbyte[i] == CODE_14) {
					// this code has no handler
				} else if (arrbyte[i] == CODE_15) {
					Clock.handleResponse15(result);
				} else if (arrbyte[i] == CODE_21) {
					Clock.handleResponse21(result);
				} else if (arrbyte[i] == CODE_17) {
					Recharge.reqRubyUrlResult(result);
				} else if (arrbyte[i] == CODE_91) {
					CacheStore.parseScriptList(result);
				} else if (arrbyte[i] == CODE_92) {
					AccountBindScreen.setServerUrl(result);
				} else if (arrbyte[i] == CODE_101) {
					// Code 101 goes to LoginFlow only when the platform code is 1; any other
					// platform code routes it to AccountBindScreen.
					if (CacheStore.getPlatformCode() == 1) {
						LoginFlow.handleResponse101(result);
					} else {
						AccountBindScreen.applyServerData(result);
					}
				} else if (arrbyte[i] == CODE_102) {
					AccountBindScreen.handleTransferResult(result);
				} else if (arrbyte[i] == CODE_103) {
					AccountBindScreen.onLoginServer(result);
				} else if (arrbyte[i] == CODE_110) {
					AccountBindScreen.handleLoginResponse(result);
				} else if (arrbyte[i] == CODE_111) {
					AccountBindScreen.clearRole(result);
				} else if (arrbyte[i] == CODE_112) {
					AccountBindScreen.onFindAccountAction(result);
				} else if (arrbyte[i] == CODE_113) {
					AccountBindScreen.ignoreFindEvent(result);
				} else if (arrbyte[i] == CODE_114) {
					AccountBindScreen.onFindPasswordEvent(result);
				} else if (arrbyte[i] == CODE_115) {
					AccountBindScreen.handleBindResult(result);
				} else if (arrbyte[i] == CODE_116) {
					AccountBindScreen.handleLoginState(result);
				}
				// A finished response after a failover saves the passport URL through CacheStore
				// and forgets the remaining host list, so the next timeout starts again from the
				// full list.
				if (arrUrl != null) {
					CacheStore.savePassportUrl();
				}
				arrUrl = null;
			}
			// A slot that finished above already has its flag cleared, so it cannot also time out
			// in the same pass.
			if (arrIsLoading[i]
					&& (ScreenInfo.currentTime() - lastSendTime) >= timeout) {
				DataReader.cancel(arrPassportName[i]);
				// on timeout these requests switch to the next untried server host and retry
				if (arrbyte[i] == CODE_0 || arrbyte[i] == CODE_50
						|| arrbyte[i] == CODE_1 || arrbyte[i] == CODE_51) {
					if (arrUrl == null) {
						arrUrl = new String[ServerSession.serverHosts.length];
						for (int j = 0; j < arrUrl.length; ++j) {
							arrUrl[j] = ServerSession.serverHosts[j];
						}
					}
					// Example with three hosts and index 0: the first timeout removes host 0 and
					// selects host 1, the next removes 1 and selects 2, and a third finds none
					// left, drops the command and clears arrUrl.
					arrUrl[index] = null;
					boolean bln = true;
					for (int j = 0; j < arrUrl.length; ++j) {
						if (arrUrl[j] != null) {
							index = j;
							ServerSession.setServerUrl(arrUrl[index]);
							bln = false;
							break;
						}
					}
					if (bln) {
						arrUrl = null;
						arrIsLoading[i] = false;
						arrCommand[i] = null;
					} else {
						arrIsLoading[i] = false;
					}
				} else {
					// Any other code is abandoned on timeout with no handler call.
					arrIsLoading[i] = false;
					arrCommand[i] = null;
				}
			}
		}
	}

	/**
	 * Same as enqueue and addRequest.
	 */
	public static boolean sendRequest(int code, String command) {
		return enqueue(code, command);
	}

	public static boolean addRequest(int code, String command) {
		return enqueue(code, command);
	}

	/** The passport's account field and session, in the order the login packet sends them. */
	public static String getLoginHeader() {
		return secondaryUrl;
	}

	/**
	 * Returns the same value as getPrimaryUrl.
	 */
	public static String getLoginTag() {
		return primaryUrl;
	}

	public static String getPrimaryUrl() {
		return primaryUrl;
	}

	public static String getSecondaryUrl() {
		return secondaryUrl;
	}

	public static String getTertiaryUrl() {
		return tertiaryUrl;
	}

	public static int getPageIndex() {
		return index;
	}

	/**
	 * Cancels the DataReader transfers on both slots; arrIsLoading and arrCommand are left
	 * unchanged here.
	 */
	public static void clearPassports() {
		DataReader.cancel(arrPassportName[0]);
		DataReader.cancel(arrPassportName[1]);
	}
}
