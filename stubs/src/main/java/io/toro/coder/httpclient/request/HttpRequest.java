/* Stand-in for the maker's HTTP client bundle: an HTTP request as the HTTP client view edits it. */
package io.toro.coder.httpclient.request;

import io.toro.coder.httpclient.request.auth.AbstractAuth;
import io.toro.coder.httpclient.request.body.AbstractHttpBody;
import io.toro.coder.httpclient.request.body.FormDataBody;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }

    private String name = "";
    private HttpMethod httpMethod = HttpMethod.GET;
    private String url = "";
    private AbstractAuth.AuthType authType = AbstractAuth.AuthType.NONE;
    private final AbstractAuth.Basic basicAuth = new AbstractAuth.Basic();
    private final AbstractAuth.IntegrateSession integrateSessionAuth = new AbstractAuth.IntegrateSession();
    private AbstractHttpBody.BodyType bodyType = AbstractHttpBody.BodyType.NONE;
    private final FormDataBody formDataBody = new FormDataBody();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(HttpMethod httpMethod) {
        this.httpMethod = httpMethod;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public AbstractAuth.AuthType getAuthType() {
        return authType;
    }

    public void setAuthType(AbstractAuth.AuthType authType) {
        this.authType = authType;
    }

    public AbstractAuth.Basic getBasicAuth() {
        return basicAuth;
    }

    public AbstractAuth.IntegrateSession getIntegrateSessionAuth() {
        return integrateSessionAuth;
    }

    /** The authentication of the chosen type, or null for none. */
    public AbstractAuth getAuth() {
        switch (authType) {
        case BASIC:
            return basicAuth;
        case INTEGRATE_SESSION:
            return integrateSessionAuth;
        default:
            return null;
        }
    }

    public AbstractHttpBody.BodyType getBodyType() {
        return bodyType;
    }

    public void setBodyType(AbstractHttpBody.BodyType bodyType) {
        this.bodyType = bodyType;
    }

    public FormDataBody getFormDataBody() {
        return formDataBody;
    }

    /** The body of the chosen type, or null for none. */
    public AbstractHttpBody getBody() {
        return bodyType == AbstractHttpBody.BodyType.FORM_DATA ? formDataBody : null;
    }
}
