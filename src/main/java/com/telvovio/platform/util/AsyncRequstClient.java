package com.telvovio.platform.util;

import android.content.Context;

import com.telvovio.zhishishequ.Constants;
import com.telvovio.zhishishequ.MyApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * 请求客户端
 */
public class AsyncRequstClient {
    private static AsyncHttpClient httpClient = new AsyncHttpClient() {
        // The client's one context is shared by its requests, and each writes its connection there: two requests sent
        // at once read each other's, and one is lost. Each gets its own, which reads the cookie store from the shared one.
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                String contentType, ResponseHandlerInterface responseHandler, Context context) {
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
        }
    };

    static {
        httpClient.setTimeout(20000);
    }

    private static String buildUrl(String path) {
        StringBuilder sb = new StringBuilder(String.valueOf(Constants.serverUrl));
        sb.append(path);
        return sb.toString();
    }
    
    public static void request(String url,RequestParams params,AsyncHttpResponseHandler handler){
    	httpClient.setCookieStore(MyApplication.getInstance().getCookieStore());
        httpClient.post(buildUrl(url), params, handler);
    }
}
