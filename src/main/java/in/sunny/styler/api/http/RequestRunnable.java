/*
 * Runs one prepared HTTP request for an ApiRequest on a TaskExecutor thread and routes the outcome
 * back into that ApiRequest. It first reports the start through onCacheHit and executes on the
 * shared api client. A 200 response goes to onRequestSuccess; any other status or any exception
 * goes to onRequestError with a null response. The request is aborted after each outcome to free
 * its pooled connection.
 */
package in.sunny.styler.api.http;

import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * a runnable class which process the http request
 */
 class RequestRunnable implements Runnable {

    final ApiRequest apiRequest;
    final HttpRequestBase request;

    RequestRunnable(ApiRequest apiRequest, HttpRequestBase request) {
        this.apiRequest = apiRequest;
        this.request = request;
    }

    @Override
    public void run() {
        // trigger the onCacheHit
        apiRequest.onCacheHit(null);
        // closeIdleConnections with zero seconds closes every currently idle pooled connection
        // before this request runs.
        HttpClient client = HttpHelper.getClient();
        // every time will close idle connections for release
        client.getConnectionManager().closeIdleConnections(0, TimeUnit.SECONDS);
        try {
            // Execute the method.
            HttpResponse response = client.execute(request);
            // Check the status line
            if (response.getStatusLine().getStatusCode() == 200) {
                // Reading, parsing and listener notification all finish inside onRequestSuccess
                // before abort releases the connection.
                apiRequest.onRequestSuccess(response);
                if (request != null) {
                    request.abort();
                }
            } else {
                apiRequest.log.info("BaseAdapter failed : " + response.getStatusLine().getReasonPhrase());
                apiRequest.onRequestError(null);
                if (request != null) {
                    request.abort();
                }
            }
        } catch (ConnectTimeoutException ex) {
            apiRequest.onRequestError(null);
            if (request != null) {
                request.abort();
            }
        } catch (Exception ex) {
            apiRequest.onRequestError(null);
            if (request != null) {
                request.abort();
            }
        }
    }
}
