/*
 * Holds two lazily created, process-wide Apache HTTP clients and downloads whole response bodies
 * into byte arrays. getClient serves the client that RequestRunnable uses for api calls, while
 * both download methods use the client from getRetryClient; both are built by createClient with
 * the same pooling, timeout and retry settings. Each download first checks network availability
 * and reads the body in 1024-byte chunks only on status 200. It returns null when there is no
 * network, the status is not 200, the body is empty or an exception occurs. Each download aborts
 * its request in finally, so the pooled connection is released whether or not reading completed.
 */
package in.sunny.styler.api.http;

import android.os.Handler;

import in.sunny.styler.MyApplication;
import in.sunny.styler.api.c.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpHelper {

    /**
     * Built on first use by getClient and then shared by every caller; each client has its own
     * connection manager, so this pool is separate from the download client's pool.
     */
    private static HttpClient client = null;
    private static HttpClient secondClient = null;

    /**
     * get a thread-safe static client for api requests
     *
     * @return client
     */
    public synchronized static HttpClient getClient() {
        // Checked and assigned under the class lock, so concurrent first calls build a single
        // client.
        if (client == null) {
            client = createClient();

        }
        return client;
    }


    /**
     * download bytes
     *
     * @param url to download
     * @return the bytes downloaded
     */
    public static byte[] downloadBytes(String url) {
        byte[] result = null;
        if (NetworkUtils.isNetworkAvailable(MyApplication.getContext())) {
            // Downloads use the second client, so they draw connections from a pool other than the
            // one the api requests use.
            HttpClient client = getRetryClient();
            HttpGet get = new HttpGet(url);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            InputStream is = null;
            try {
                HttpResponse response = client.execute(get);

                // Only status 200 reads the body; any other status leaves result null.
                if (response.getStatusLine().getStatusCode() == 200) {
                    is = response.getEntity().getContent();
                    byte[] buff = new byte[1024];
                    int count = 0;
                    // Chunks are appended in read order until read reports end of stream with -1.
                    while ((count = is.read(buff, 0, 1024)) > 0) {
                        buffer.write(buff, 0, count);
                    }
                    // An empty body yields null rather than a zero-length array.
                    if (buffer.size() > 0) {
                        result = buffer.toByteArray();
                    }
                } else {
                    if (get != null) {
                        get.abort();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (get != null) {
                    get.abort();
                }
            } finally {
                // After a completed read, abort only releases the connection; errors while closing
                // are printed and the method still returns result.
                try {
                    buffer.close();
                    if (get != null) {
                        get.abort();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * download bytes with progress
     *
     * @param url to download
     * @param progressHandler receives the progress percentage as message what
     * @return the bytes downloaded
     */
    public static byte[] downloadBytesWithProgress(String url, Handler progressHandler) {
        byte[] result = null;
        if (NetworkUtils.isNetworkAvailable(MyApplication.getContext())) {
            HttpClient client = getRetryClient();
            HttpGet get = new HttpGet(url);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            InputStream is = null;
            try {
                HttpResponse response = client.execute(get);
                if (response.getStatusLine().getStatusCode() == 200) {
                    is = response.getEntity().getContent();
                    // getContentLength is negative when the length is unknown, and then no
                    // progress messages are sent.
                    long contentLength = response.getEntity().getContentLength();
                    int progress = 0;
                    byte[] buff = new byte[1024];
                    int count = 0;
                    while ((count = is.read(buff, 0, 1024)) > 0) {
                        buffer.write(buff, 0, count);
                        if (progressHandler != null && contentLength > 0) {
                            progress += count;
                            // The percentage of bytes read so far is sent as the message what; for
                            // example, 2048 of 8192 bytes gives 25, and the last chunk gives 100.
                            progressHandler.obtainMessage((int) (progress * 100f / contentLength)).sendToTarget();
                        }
                    }
                    if (buffer.size() > 0) {
                        result = buffer.toByteArray();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                get.abort();
            } finally {
                try {
                    buffer.close();
                    if (get != null) {
                        get.abort();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


    /**
     * get a second thread-safe static client used for downloads
     *
     * @return client
     */
    public synchronized static HttpClient getRetryClient() {
        // Built lazily under the same class lock as getClient.
        if (secondClient == null) {
            secondClient = createClient();
        }
        return secondClient;
    }

    /**
     * create a thread-safe client
     *
     * @return client
     */
    private static synchronized HttpClient createClient() {
        HttpParams params = new BasicHttpParams();

        // A request waits up to 20 seconds for a free pooled connection; the pool allows 20
        // connections per route and 20 in total.
        ConnManagerParams.setTimeout(params, 20000);
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(20));
        ConnManagerParams.setMaxTotalConnections(params, 20);

        // With stale checking off, no check runs before a pooled connection is reused, so a
        // connection the server has closed shows up as a failed execution that RetryHandler
        // judges.
        HttpConnectionParams.setStaleCheckingEnabled(params, false);

        // socket timeout (SO_TIMEOUT) in milliseconds
        int timeoutSocket = 20000;
        HttpConnectionParams.setSoTimeout(params, timeoutSocket);
        // timeout in milliseconds until a connection is established
        int timeoutConnection = 20000;
        HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);

        HttpConnectionParams.setTcpNoDelay(params, true);

        HttpConnectionParams.setSocketBufferSize(params, 8192);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // Plain http is registered on port 80 and https on 443, the latter with the default SSL
        // socket factory.
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
        schemeRegistry.register(new Scheme("https", socketFactory, 443));

         // The thread-safe manager lets the TaskExecutor threads share one client.
         ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
          DefaultHttpClient httpClient = new DefaultHttpClient(cm, params);
          // RetryHandler may re-execute a failed request up to five times.
          RetryHandler rh = new RetryHandler(5);
          httpClient.setHttpRequestRetryHandler(rh);
          return httpClient;
    }
}
