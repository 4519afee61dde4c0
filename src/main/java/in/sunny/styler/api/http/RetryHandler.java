/*
 * Decides whether the Apache client re-executes a request that failed with an IOException. It
 * sleeps 1.5 seconds on the executing thread before each retry it allows.
 */
package in.sunny.styler.api.http;

import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;

import javax.net.ssl.SSLException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public class RetryHandler  implements
HttpRequestRetryHandler {
	private static HashSet<Class<?>> retryExceptions = new
	HashSet<Class<?>>();
	private static HashSet<Class<?>> noRetryExceptions = new
	HashSet<Class<?>>();
	private final int maxRetries;

	static {
		retryExceptions.add(NoHttpResponseException.class);
		noRetryExceptions.add(UnknownHostException.class);
		retryExceptions.add(SocketException.class);
		noRetryExceptions.add(InterruptedIOException.class);
		noRetryExceptions.add(SSLException.class);
	}

	public RetryHandler(int maxRetries) {
		this.maxRetries = maxRetries;
	}

	/**
	 * isInstance makes subclasses of a listed exception match too.
	 */
	protected boolean matchesAny(HashSet<Class<?>> set, Throwable
	exception) {
		for (Class<?> classException : set) {
			if (classException.isInstance(exception))
				return true;
		}
		return false;
	}

	public boolean retryRequest(IOException exception, int
	executionCount, HttpContext context) {
		boolean retry = false;
		// A retry is considered only when the context marks the request as fully sent; otherwise
		// the method returns false.
		Boolean b = (Boolean)
				context.getAttribute(ExecutionContext.HTTP_REQ_SENT);
		boolean sent = (b != null && b);

		// With maxRetries 5, execution counts 1 to 5 may retry and count 6 stops, so there are at
		// most six attempts.
		if (sent && (executionCount <= maxRetries)) {
			// The no-retry set is checked first; its InterruptedIOException entry also covers
			// socket and connect timeouts, which extend it.
			if (matchesAny(noRetryExceptions, exception))
				retry = false;
			else if (matchesAny(retryExceptions, exception)) {
				retry = true;
			} else {
				// treat all other exceptions as retryable
				retry = true;
			}
		}
		if (!retry) {
			exception.printStackTrace();
		} else {
			Log.i("executionCount retry",
					Integer.toString(executionCount));

			// sleep for 1.5 second
			SystemClock.sleep(1500);
		}
		return retry;
	}
}
