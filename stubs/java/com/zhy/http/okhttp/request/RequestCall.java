// Stand-in for okhttputils' RequestCall: runs the request on OkHttp's dispatcher and posts the callback events to the main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class RequestCall {
    private final Request request;
    private final boolean upload;

    public RequestCall(Request request, boolean upload) {
        this.request = request;
        this.upload = upload;
    }

    public void execute(final StringCallback callback) {
        // Every callback here gets id 0; okhttputils passes the id set on the request builder.
        callback.onBefore(request, 0);
        Request r = upload ? request.newBuilder().method(request.method(), new ProgressBody(request.body(), callback)).build() : request;
        OkHttpUtils.getInstance().getOkHttpClient().newCall(r).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(call, e, callback);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (call.isCanceled()) throw new IOException("Canceled!");
                    if (!response.isSuccessful()) throw new IOException("request failed , reponse's code is : " + response.code());
                    final String s = body.string();
                    onMain(() -> {
                        callback.onResponse(s, 0);
                        callback.onAfter(0);
                    });
                } catch (Exception e) {
                    failed(call, e, callback);
                }
            }
        });
    }

    private static void failed(Call call, Exception e, StringCallback callback) {
        onMain(() -> {
            callback.onError(call, e, 0);
            callback.onAfter(0);
        });
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final StringCallback callback;

        ProgressBody(RequestBody body, StringCallback callback) {
            this.body = body;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    final float progress = written * 1.0f / total;
                    onMain(() -> callback.inProgress(progress, total, 0));
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
