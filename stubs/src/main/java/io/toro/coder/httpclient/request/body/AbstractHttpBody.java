/* Stand-in for the maker's HTTP client bundle: base of the request bodies. */
package io.toro.coder.httpclient.request.body;

public abstract class AbstractHttpBody {

    public enum BodyType {
        NONE, FORM_DATA
    }

    public abstract BodyType getType();
}
