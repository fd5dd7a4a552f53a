package org.xutils.http;

import java.util.LinkedHashMap;
import java.util.Map;

/** Replacement of xUtils' request parameters: URL, headers and body parameters. */
public class RequestParams {
    private final String uri;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, Object> bodyParams = new LinkedHashMap<>();
    private boolean asJsonContent;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    /** A null value is left out, as no header can carry it. */
    public void addHeader(String name, String value) {
        if (value != null) {
            headers.put(name, value);
        }
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void addBodyParameter(String name, Object value) {
        bodyParams.put(name, value);
    }

    public Map<String, Object> getBodyParams() {
        return bodyParams;
    }

    public void setAsJsonContent(boolean asJsonContent) {
        this.asJsonContent = asJsonContent;
    }

    public boolean isAsJsonContent() {
        return asJsonContent;
    }
}
