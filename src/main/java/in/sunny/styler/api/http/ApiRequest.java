package in.sunny.styler.api.http;

import android.os.Handler;
import android.os.Message;

import in.sunny.styler.MyApplication;
import in.sunny.styler.api.c.NetworkUtils;
import in.sunny.styler.api.c.TaskExecutor;
import in.sunny.styler.utils.Logger;
import in.sunny.styler.utils.VersionHelper;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Base for API calls. Subclasses supply the path, form parameters and parsing. Results reach the
 * listener through a Handler bound to the thread that created the request.
 */
public abstract class ApiRequest {
    public static String baseUrl;
    private static String appVersion;
    public static String uploadUrl;
    private WeakReference<ApiListener> listener;
    Logger log;
    
    /**
     * value copied into every response as its request type
     */
    private int requestType = 0;
    private boolean useCache = false;
    private ResponseHandler handler;
    
    static {
        // baseUrl is only assigned here outside debug builds.
        if (!MyApplication.isDebug) {
            baseUrl = "http://api.example";
        }
        uploadUrl = "http://api.example/upload";
        // Read once at class load. Every built URL carries this version.
        appVersion = VersionHelper.getVersionName(MyApplication.getContext());
    }
    
    // handler to client
    static class ResponseHandler extends Handler {
        
        /**
         * Strong reference back to the request; only the listener is held weakly.
         */
        ApiRequest request;
        
        /**
         * @param request
         *            the request whose listener is notified
         */
        ResponseHandler(ApiRequest request) {
            this.request = request;
        }
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ApiListener listener = request.getListener();
            // Nothing is delivered once the listener has been collected.
            if (listener != null) {
                // Message codes: 0 is onLoaded, 1 is onError, 2 is onSuccess. Any other value is
                // ignored.
                switch (msg.what) {
                    case 0:
                        listener.onLoaded((ApiResponse) msg.obj);
                        break;
                    case 1:
                        listener.onError((ApiResponse) msg.obj);
                        break;
                    case 2:
                        listener.onSuccess((ApiResponse) msg.obj);
                        break;
                }
            }
        }
        
    }
    
    private void notifyListener(int what, ApiResponse response) {
        // Only checks that setListener was called. A collected listener is filtered later, in
        // handleMessage.
        if (listener != null) {
            Message m = handler.obtainMessage();
            m.what = what;
            m.obj = response;
            handler.sendMessage(m);
        }
    }
    
    public ApiRequest() {
        // The handler binds to the creating thread's Looper, so construct requests on a thread
        // that has one.
        this.handler = new ResponseHandler(this);
        this.log = new Logger(this.getClass().getSimpleName());
        log.debug("A : baseadapter new");
    }
    
    /**
     * add request parameters to a list. This function should not be called
     * directly in the application. It will be only called and used inside the
     * request class.
     *
     * @param parameters
     *            list to fill
     */
    public abstract void addParams(List<NameValuePair> parameters);
    
    /**
     * get the url of the request
     *
     * @return the url without the common query parameters
     */
    public abstract String getPath();
    
    public String buildUrl(String path) {
        String url = path;
        // For example, "items?id=3" becomes
        // "items?id=3&app_version=...&platform=2&api_version=api_1&which=1&lang=en".
        if (path.indexOf('?') > 0) {
            url = String.format("%s&app_version=%s&platform=%s&api_version=%s&which=%s&lang=%s", path, appVersion, "2", "api_1",
                    "1", Locale.getDefault().getLanguage());
        } else {
            url = String.format("%s?app_version=%s&platform=%s&api_version=%s&which=%s&lang=%s", path, appVersion, "2",
                    "api_1", "1", Locale.getDefault().getLanguage());
        }
        return url;
    }
    
    /**
     * process the response returned
     * @throws JSONException 
     */
    public abstract void onParsed(ApiResponse response, JSONObject json) throws JSONException;
    
    /**
     * set the value copied into every response as its request type
     *
     * @param type
     *            : the value to set
     */
    public void setRequestType(int type) {
        this.requestType = type;
    }
    
    /**
     * notify the listener that the request is about to be executed
     *
     * @param response
     */
    public void onCacheHit(HttpResponse response) {
        ApiResponse result = new ApiResponse();
        // The listener gets this before the HTTP call starts. It carries only the request type and
        // the cache flag.
        result.setRequestType(requestType);
        // success carries the cache flag, not an outcome.
        result.setUseCache(useCache);
        notifyListener(0, result);
    }
    
    /**
     * Notify api response when error occurs
     *
     * @param response
     */
    public void onRequestError(HttpResponse response) {
        ApiResponse result = new ApiResponse();
        result.setUseCache(useCache);
        result.setRequestType(requestType);
        log.error("DEBUG : requestError");
        notifyListener(1, result);
    }
    
    /**
     * default request success listener
     *
     * @param response
     */
    public void onRequestSuccess(HttpResponse response) {
        ApiResponse result = new ApiResponse();
        result.setUseCache(useCache);
        log.info("BaseAdapter : requestFinished");
        try {
            // Get hold of the response entity
            HttpEntity entity = response.getEntity();
            // Read the contents of an entity and return it as a String.
            final String responseText = EntityUtils.toString(entity, HTTP.UTF_8);
            // Consume content
            entity.consumeContent();
            log.debug("Response : " + responseText);
            // A body that is not a JSON object throws here and is reported through onError.
            JSONObject resp = (JSONObject) new JSONTokener(responseText).nextValue();
            int status = resp.optInt("status", 0);
            result.setStatus(status);
            // code and msg are read only when status is not 1. Otherwise they keep 0 and null.
            if (status != 1) {
                final int statusCode = resp.optInt("code", 0);
                result.setCode(statusCode);
                result.setMessage(resp.optString("msg", ""));
            }
            result.setBody(responseText);
            result.setRequestType(requestType);
            // Runs on the thread executing the request, before delivery. If it throws, the
            // listener gets onError with the partly filled response instead of onSuccess.
            onParsed(result, resp);
            notifyListener(2, result);
        } catch (Exception ex) {
            notifyListener(1, result);
            log.warn(ex);
        }
        
    }
    
    /**
     * load data with given url
     *
     * @param useCache
     *            use cache flag
     */
    public void load(boolean useCache) {
        HttpGet get = new HttpGet(buildUrl(getPath()));
        this.useCache = useCache;
        execute(get);
    }

    /**
     * load with the cache flag cleared
     */
    public void reload() {
        load(false);
    }

    /**
     * post the request parameters with the cache flag set
     */
    public void refresh() {
        post(true);
    }

    /**
     * post data with given url and param user cache
     *
     * @param useCache
     */
    public void post(boolean useCache) {
        this.useCache = useCache;
        HttpPost post = new HttpPost(buildUrl(getPath()));
        ArrayList<NameValuePair> formparams = new ArrayList<NameValuePair>();
        addParams(formparams);
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams, HTTP.UTF_8);
            post.setEntity(entity);
            execute(post);
        } catch (UnsupportedEncodingException e) {
            // Reported with the same code 1 as network failures.
            onRequestError(null);
            log.warn(e);
        }
        
    }
    
    protected void execute(HttpRequestBase request) {
        log.debug("Response : " + request.getURI().toString());
        // With no network, onError is sent without a preceding onLoaded.
        if (!NetworkUtils.isNetworkAvailable(MyApplication.getContext())) {
            onRequestError(null);
        } else {
            TaskExecutor.execute(new RequestRunnable(this, request));
        }
    }
    
    public void setListener(ApiListener listener) {
        // Held weakly, so the caller must keep its own reference or callbacks stop.
        this.listener = new WeakReference<ApiListener>(listener);
    }
    
    /**
     *
     * @return the listener, or null if it was collected
     */
    public ApiListener getListener() {
        // setListener must be called first, since listener is null until then.
        return listener.get();
    }
}
