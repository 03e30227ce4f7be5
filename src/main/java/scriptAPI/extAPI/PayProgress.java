/*
 * Holds payment progress state: a static busy flag, last result and contexts, plus a
 * ProgressDialog and a PayHandler bound to each instance. Only getSignTypeParam and
 * getCharsetParam produce content, fixed quoted key=value fragments; the other methods are empty
 * or return empty strings.
 */
package scriptAPI.extAPI;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

public class PayProgress {
    private static Context sharedContext = null;
    public static boolean busy = false;
    public static String lastResult;
    private static Context appContext;
    private ProgressDialog progressDialog = null;
    private final Handler handler = new PayHandler(this);

    public static void releaseResources(){
    }

    public static void prepareSession(){
    }

    String getErrorText(int code){
        return "";
    }

    String buildSignedParams(String key, String value){
        return "";
    }

    String getPartnerId(){
        return "";
    }

    String getSignTypeParam(){
        return "sign_type=\"RSA\"";
    }

    String getCharsetParam(){
        return "charset=\"utf-8\"";
    }

    void dismissProgress(){
    }
}
