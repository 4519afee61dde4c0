package in.sunny.styler.api.http;

/**
 * the class which wraps all response data
 *
 *
 */
public class ApiResponse {

    /**
     * type copied from the request
     */
    private int requestType;

    /**
     * response data
     */
    private Object data;

    /**
     * response message
     */
    private String message;

    /**
     * response code
     */
    private int code;
    
    /**
     * response status
     */
    private int status;
    /**
     * cache flag of the request
     */
    private boolean useCache;
    
    /**
     * raw response body
     */
    private String body;

    /**
     * @return the requestType
     */
    public int getRequestType() {
        // Set from ApiRequest.setRequestType.
        return this.requestType;
    }

    /**
     * @return the data
     */
    public Object getData() {
        // ApiRequest itself never sets this, so it stays null unless set elsewhere.
        return data;
    }

    /**
     * @return the message
     */
    public String getMessage() {
        // Null unless status was not 1. In that case it is empty when msg is absent.
        return message;
    }

    /**
     * @return the code
     */
    public int getCode() {
        // Only set when status is not 1; 0 otherwise.
        return code;
    }

    /**
     * @param requestType : the requestType to set
     */
    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }
    
    /**
     * @param body : response body come from server
     */
    public void setBody(String body){
        this.body = body;
    }

    /**
     * @param data the data to set
     */
    public void setData(Object data) {
        this.data = data;
    }

    /**
     * @param message the message to set
     */
    public void setMessage(String message) {
        this.message = message;
    }
    
    /**
     * @param status the status to set
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * @param code the code to set
     */
    public void setCode(int code) {
        this.code = code;
    }
    
    /**
     * @return the body
     */
    public String getBody() {
        // The full response text, set whatever the status.
        return body;
    }
    
    /**
     * @return the status
     */
    public int getStatus() {
        // ApiRequest treats 1 as success; the value is 0 when the field is absent.
        return status;
    }
    
    /**
     * @return the useCache
     */
    public boolean isUseCache() {
        // True when the request was made with the cache flag. It says nothing about the outcome.
        return useCache;
    }

    /**
     * @param useCache the useCache to set
     */
    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

}
