package ch.boye.httpclientandroidlib;

/**
 * Stand-in for the HTTP client library's name/value pair, written from this project's callers;
 * not the library. One form parameter.
 */
public interface NameValuePair {
    String getName();

    String getValue();
}
