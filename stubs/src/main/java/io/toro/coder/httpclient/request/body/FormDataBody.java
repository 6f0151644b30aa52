/* Stand-in for the maker's HTTP client bundle: a multipart form-data body, a list of rows. */
package io.toro.coder.httpclient.request.body;

import io.toro.coder.httpclient.request.pair.NameValuePair;

import java.util.ArrayList;
import java.util.List;

public class FormDataBody extends AbstractHttpBody {

    private final List<NameValuePair> data = new ArrayList<>();

    @Override
    public BodyType getType() {
        return BodyType.FORM_DATA;
    }

    /** The rows, in order; callers add to this list. */
    public List<NameValuePair> getData() {
        return data;
    }
}
