/*
 * Receives purchase SDK callbacks. onBillingFinish shows a tip for failed billings and reports
 * successful ones to the recharge server; onInitFinish records the init result in PurchaseHelper
 * and re-queues the pending order. The download, apply, query and unsubscribe callbacks only print
 * their names.
 */
package scriptAPI.extAPI;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import scriptAPI.NetworkRequest;

import valneRen.game.Recharge;
import valneRen.game.TipPanel;

class PurchaseCallback implements OnPurchaseListener{
    @Override
    public void onAfterApply() {
        System.out.println("onAfterApply()");
    }

    @Override
    public void onAfterDownload() {
        System.out.println("onAfterDownload()");
    }

    @Override
    public void onBeforeApply() {
        System.out.println("onBeforeApply()");
    }

    @Override
    public void onBeforeDownload() {
        System.out.println("onBeforeDownload()");
    }

    @Override
    public void onBillingFinish(int i,HashMap hashmap) {
        String orderType,payCode,tradeId,orderId;
        StringBuffer strParams = null;
        String result = "";

        // Only codes 102 and 104 go on to the report; 222 and 401 show an empty tip, and other
        // codes show the SDK's reason text.
        if (i != 102&&i!=104){
            if((i==222)||(i==401)){
                result="";
            }else{
                result = ""+Purchase.getReason(i);
            }
            TipPanel.showPlain(result);
            return;
        }

		// Non-blank fields are appended to result; the raw values, null or not, still feed the
		// report.
		if (hashmap != null) {
			String LeftDay = (String) hashmap.get("LeftDay");
			if ((LeftDay != null) && (LeftDay.trim().length() != 0)) {
				result = "订购结果：订购成功,剩余时间 ： " + LeftDay;
			}
			orderId = (String) hashmap.get("OrderId");
			if ((orderId != null) && (orderId.trim().length() != 0)) {
				result = result + ",OrderID ： " + orderId;
			}
			payCode = (String) hashmap.get("Paycode");
			if ((payCode != null) && (payCode.trim().length() != 0)) {
				result = result + ",Paycode:" + payCode;
			}
			tradeId = (String) hashmap.get("TradeID");
			if ((tradeId != null) && (tradeId.trim().length() != 0)) {
				result = result + ",tradeID:" + tradeId;
			}
			orderType = (String) hashmap.get("OrderType");
			if ((tradeId != null) && (tradeId.trim().length() != 0)) {
				result = result + ",ORDERTYPE:" + orderType;
			}
		}else{
			// Null fields appear in the report query as the text null.
			orderType =null;
			tradeId =null;
			payCode =null;	
			orderId =null;
			}

		// Values are appended as they are, without URL encoding, alongside the game's own
		// Recharge.order.
		strParams = new StringBuffer();
	 	strParams.append("appId=YOUR_APP_ID");
		strParams.append("&").append("orderId=" + orderId);
		strParams.append("&").append("myOrder=" + Recharge.order);
		strParams.append("&").append("tradeId=" + tradeId);
		strParams.append("&").append("payCode=" + payCode);
		strParams.append("&").append("orderType=" + orderType);
		System.out.println(Recharge.rubyUrl+"/ydmm/charge/result.action?"+strParams.toString());
		NetworkRequest.request(Recharge.rubyUrl+"/ydmm/charge/result.action?"+strParams.toString(), null, (byte)15, "get", "");
    }

    @Override
    public void onInitFinish(int i) {
        String s = Purchase.getReason(i);
        System.out.println(""+i+",msg="+s+"");
        // Both init paths set initialized true once init returns, so this is where a result other
        // than 100 is recorded.
        if(i!=100) {
            PurchaseHelper.initialized = false;
        }
        // Runs for any result, so the next processPending call either places the pending order or,
        // after a failed init, starts init again.
        PurchaseHelper.setPendingOrder(PurchaseHelper.pendingCode, PurchaseHelper.pendingDesc);
    }

    @Override
    public void onQueryFinish(int i, HashMap hashmap) {
        System.out.println("onQueryFinish()");
    }

    @Override
    public void onUnsubscribeFinish(int i) {
        System.out.println("onUnsubscribeFinish()");
    }
}
