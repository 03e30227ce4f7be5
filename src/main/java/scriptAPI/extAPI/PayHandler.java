/*
 * Android Handler that keeps its owning PayProgress; handleMessage ignores every message.
 */
package scriptAPI.extAPI;

import android.os.Handler;
import android.os.Message;

class PayHandler extends Handler {
    final PayProgress owner;

    PayHandler(PayProgress progress) {
        super();
        this.owner = progress;
    }

    @Override
    public void handleMessage(Message message){
    }
}
