/*
 * Background step of the UnionPay flow. doInBackground fetches args[0] over HTTP through
 * UnionPayRecharge.fetchUrl, and onPostExecute passes the returned body to the UnionPay plugin as
 * the transaction number.
 */
package scriptAPI.extAPI;

import android.os.AsyncTask;

import com.unionpay.UPPayAssistEx;

class OrderFetchTask extends AsyncTask{
	protected String fetchOrder(String... args){		
		// Stores the body in the shared UnionPayRecharge.response and also returns it; a failed
		// fetch gives an empty string, not null.
		UnionPayRecharge.response = UnionPayRecharge.fetchUrl (UnionPayRecharge.activity, args[0]);
		return UnionPayRecharge.response;
	}
	 protected void launchPlugin(String fetchResult) {
		   String cardMode = "01";String tn = fetchResult;
		   UPPayAssistEx.startPay(UnionPayRecharge.activity, null, null, tn, cardMode);
		 }
	@Override
	protected Object doInBackground(Object[] args) {
		// The cast holds because launchPay passes a String[] as the whole varargs array.
		return fetchOrder((String[])args);
	}
	@Override
	protected void onPostExecute(Object result) {
		launchPlugin((String)result); 
	}
}
