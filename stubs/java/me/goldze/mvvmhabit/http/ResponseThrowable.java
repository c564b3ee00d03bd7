// Stand-in for the mvvmhabit library (not served by any registry): only the members this app calls.
package me.goldze.mvvmhabit.http;

/** Error of a request, with the error code RxUtils.exceptionTransformer() assigned and the cause's message. */
public class ResponseThrowable extends Exception {
    public int code;
    public String message;

    public ResponseThrowable(Throwable cause, int code) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.code = code;
        this.message = cause == null ? null : cause.getMessage();
    }
}
