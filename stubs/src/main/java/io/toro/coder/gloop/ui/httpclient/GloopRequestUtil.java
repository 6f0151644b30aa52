/* Stand-in for the maker's io.toro.coder.gloop.ui bundle: HTTP client requests made from Gloop models. */
package io.toro.coder.gloop.ui.httpclient;

import io.toro.coder.httpclient.request.pair.NameValuePair;
import io.toro.gloop.object.property.GloopModel;
import io.toro.gloop.object.property.GloopObject;

import java.util.List;
import java.util.stream.Collectors;

import com.google.gson.Gson;

public final class GloopRequestUtil {

    private GloopRequestUtil() {
    }

    /**
     * A form field for each property of the model that is not a model itself: its default value
     * (a string as is, anything else as JSON, empty when there is none), described by its
     * comments.
     */
    public static List<NameValuePair> getFormData(GloopModel model) {
        return model.getGloopProperties().stream()
                .filter(property -> !(property instanceof GloopModel))
                .map(GloopRequestUtil::toFormField)
                .collect(Collectors.toList());
    }

    private static NameValuePair toFormField(GloopObject<?> property) {
        Object value = property.getDefaultValue();
        String text = value == null ? "" : value instanceof String s ? s : new Gson().toJson(value);
        NameValuePair pair = new NameValuePair(property.getName(), text, NameValuePair.PairType.FORM);
        pair.setDescription(property.getComments());
        return pair;
    }
}
