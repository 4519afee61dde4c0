package in.sunny.styler.api.http;

/**
 * Base listener interface for api request events
 *
 *
 */
public interface ApiListener {

    /**
     * called when the request is about to be executed
     */
    public void onLoaded(ApiResponse response);

    /**
     * called when the response was received and parsed
     */
    public void onSuccess(ApiResponse response);

    /**
     * on loading error
     */
    public void onError(ApiResponse response);
}
