// Stand-in for okhttputils' PostStringBuilder: POST with a string body of the given media type.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
    private String content;
    private MediaType mediaType;

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public RequestCall build() {
        // No mediaType leaves the body untyped here; okhttputils defaults to text/plain.
        return new RequestCall(request(url).post(RequestBody.create(mediaType, content)).build(), false);
    }
}
