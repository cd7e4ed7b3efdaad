package com.cyvetix.pdftoexcel.iap;

/**
 * The outcome of a billing operation: the store's response code and a message.
 * Response 0 is success; the app also branches on 7 (item already owned) and -1005 (user cancelled).
 */
public class IabResult {
    int response;
    String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() { return response; }
    public String getMessage() { return message; }
    /**
     * Only response 0 counts as success; every other code is a failure, including owned and
     * cancelled.
     */
    public boolean isSuccess() { return response == 0; }
    public boolean isFailure() { return !isSuccess(); }
}
