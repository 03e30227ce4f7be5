/*
 * Places purchases through the purchase SDK using a static state machine. setPendingOrder stores
 * an order code and description with state STATE_ORDER, resetState sets STATE_INIT, and both
 * schedule Clock.TASK_PURCHASE so processPending acts later. An order requested before the SDK is
 * initialized starts init instead, and PurchaseCallback.onInitFinish re-queues it. handleResult
 * separately turns a two-part result string into a tip.
 */
package scriptAPI.extAPI;

import android.content.Context;

import main.MainMIDlet;

import mm.purchasesdk.Purchase;

import scriptAPI.core.ScreenInfo;

import valneRen.Clock;
import valneRen.game.Recharge;
import valneRen.game.TipPanel;

public class PurchaseHelper
{
	public static Purchase purchase; // 计费管理类实例
    private static Context context; // 应用的Context
    private static PurchaseCallback listener; // 自定义的实现OnPurchaseListener接口的callback监听器
    private static final String glApp = ""; // 应用ID
    private static final String glKey = ""; // 应用KEY
    private static final String emptyKey1 = "";
    private static final String emptyKey2 = "";
    private static final String emptyKey3 = "";
    private static final String emptyKey4 = "";
    /**
     * Set true once init returns without throwing; onInitFinish resets it for any result other
     * than 100.
     */
    static boolean initialized = Boolean.FALSE;
    public static int pendingCode = -1;
    public static String pendingDesc = null;
    public static byte state = 0;
    public static byte STATE_ORDER = 1;
    public static byte STATE_INIT = 2;

    public static void resetState()
    {
        state=STATE_INIT;
        Clock.setPendingTask(Clock.TASK_PURCHASE);
    }

    public static void setPendingOrder(int code,String desc)
    {
        state=STATE_ORDER;
        Clock.setPendingTask(Clock.TASK_PURCHASE);
        pendingCode = code;
        pendingDesc = desc;
    }

    public static void handleResult(String result)
    {
        // Any result that does not split into exactly two parts gets a generic tip.
        String[] parts = TextLayout.split(result, "");
        if (parts.length != 2)
        {
            TipPanel.showMessage("");
            return;
        }
        // Only a negative numeric first part shows the second part as the message.
        if (parts[0].startsWith("")&&ScreenInfo.toInt(parts[0])<0)
        	TipPanel.showMessage(parts[1]);
        else
        	TipPanel.showMessage("");
    }
	
	
	public static void initPurchase(){
		
		context=MainMIDlet.instance;
		listener = new PurchaseCallback();
		purchase = Purchase.getInstance();
		try{
			purchase.setAppInfo(glApp, glKey); // 设置第三方应用的Appid和key
			purchase.init(context, listener); // 初始化Purchase,context: Applicationcontext 
												// OnPurchaseListener:初始化监听器
			initialized = Boolean.TRUE;
			}catch (Exception e){
					e.printStackTrace();
		}
	}
    /**
     * Digits only, so a clock reading of 1234 ms gives "1234".
     */
    public static String timestamp()
    {
        StringBuffer buf = new StringBuffer();
        buf.append(System.currentTimeMillis());
        return buf.toString();
    }

	public static void processPending(){
        if(state==STATE_ORDER){
            // The order waits: init starts, state and pending fields stay set, and onInitFinish
            // calls setPendingOrder to retry.
            if(!initialized){
                System.out.println("");
                initPurchase();
                return;
            }else{
                String billingIndex="";
                // Only codes 4901 to 4905 have a case; any other code leaves billingIndex empty.
                switch(pendingCode){
                    case 4901:
                        billingIndex = "";
                        break;
                    case 4902:
                        billingIndex = "";
                        break;
                    case 4903:
                        billingIndex = "";
                        break;
                    case 4904:
                        billingIndex = "";
                        break;
                    case 4905:
                        billingIndex = "";
                        break;
                }
                // An empty index or a missing server URL shows a tip and drops the pending order,
                // but state stays STATE_ORDER.
                if("".equals(billingIndex)){
                    TipPanel.showType(""+pendingCode+"",1);
                    pendingCode=-1;
                    pendingDesc=null;
                    return;
                }else if(Recharge.rubyUrl==null||Recharge.rubyUrl.equals("")||Recharge.rubyUrl.equals(""))
                {
                    Recharge.rubyUrl = "";
                    TipPanel.showType(""
                     ,1);
                    pendingCode=-1;
                    pendingDesc=null;
                    return;
                }else{
                    // Orders quantity 1; the outcome arrives later through the listener, while the
                    // pending order is cleared and state returns to idle at once.
                    purchase.order(context, billingIndex, 1, pendingDesc,
                     listener); // 订购接口
                    pendingCode=-1;
                    pendingDesc=null;
                    state=0;
                }
            }

        }else if(state==STATE_INIT){
            // Same sequence as initPurchase; state stays STATE_INIT until onInitFinish calls
            // setPendingOrder.
            context=MainMIDlet.instance;
            listener = new PurchaseCallback();
            purchase = Purchase.getInstance();
            try{
                purchase.setAppInfo(glApp, glKey); // 设置第三方应用的Appid和key
                purchase.init(context, listener); // 初始化Purchase,context: Applicationcontext
                // OnPurchaseListener:初始化监听器
                initialized = Boolean.TRUE;
            }catch(Exception e){
                e.printStackTrace();
            }
        }
	}
}
