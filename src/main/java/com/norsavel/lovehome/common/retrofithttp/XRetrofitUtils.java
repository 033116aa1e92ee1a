package com.norsavel.lovehome.common.retrofithttp;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norsavel.lovehome.common.data.CommonData;
import com.norsavel.lovehome.common.data.CommonUrl;
import com.norsavel.lovehome.common.utils.ToastUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Sends the app's requests to the server as form POSTs (HttpMethod.postMethod), each with the
 * field token, and reads the reply envelope {"code":..,"msg":..,"data":..}: code 1 gives
 * onSuccess(data as text), code 2 onNoData(), another code shows msg and gives onServerError(),
 * a body that is not the envelope gives onServerError(), no reply gives onNetWorkError(). Exactly
 * one callback is made, on the main thread.
 */
public class XRetrofitUtils {

    private static String httpBaseUrl;
    private static HttpMethod httpMethod;

    private String url;
    private Map<String, String> params;
    private Object objectParams;

    private XRetrofitUtils(Builder builder) {
        this.url = builder.url;
        this.params = builder.params;
        this.objectParams = builder.objectParams;
    }

    /**
     * The server's base URL, ending in '/': the system property lovehome.server when set, else
     * CommonUrl.BASE_URL.
     */
    public static String getBaseUrl() {
        return System.getProperty("lovehome.server", CommonUrl.BASE_URL);
    }

    private static synchronized HttpMethod getHttpMethod() {
        String baseUrl = getBaseUrl();
        if (httpMethod == null || !baseUrl.equals(httpBaseUrl)) {
            Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl).build();
            httpMethod = retrofit.create(HttpMethod.class);
            httpBaseUrl = baseUrl;
        }
        return httpMethod;
    }

    /**
     * Posts the values given with setParams.
     */
    public void AsynPost(OnResultListener onResultListener) {
        post(new LinkedHashMap<>(params), onResultListener);
    }

    /**
     * Posts the non-null fields of the object given with setObjectParams, and after them the
     * values given with setParams (which win over a field of the same name).
     */
    public void AsynPostByBean(OnResultListener onResultListener) {
        Map<String, String> fields = new LinkedHashMap<>();
        Object json = JSON.toJSON(objectParams);
        if (json instanceof JSONObject) {
            for (Map.Entry<String, Object> entry : ((JSONObject) json).entrySet()) {
                if (entry.getValue() != null) {
                    fields.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        fields.putAll(params);
        post(fields, onResultListener);
    }

    /**
     * Sends one file as a multipart POST (HttpMethod.uploadFileOrImage) to url, relative to the
     * base URL: the file in the part called name, plus the field token. The reply is read like any
     * other.
     */
    public static void upload(String url, String name, String fileName, byte[] bytes, OnResultListener onResultListener) {
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("token", CommonData.getToken())
                .addFormDataPart(name, fileName, RequestBody.create(MediaType.parse("image/jpeg"), bytes))
                .build();
        enqueue(getHttpMethod().uploadFileOrImage(url, body), onResultListener);
    }

    private void post(Map<String, String> fields, OnResultListener onResultListener) {
        fields.put("token", CommonData.getToken());
        enqueue(getHttpMethod().postMethod(url, fields), onResultListener);
    }

    private static void enqueue(Call<ResponseBody> call, final OnResultListener onResultListener) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.isSuccessful() ? response.body() : response.errorBody();
                String text;
                try {
                    text = body == null ? "" : body.string();
                } catch (IOException e) {
                    deliver(onResultListener, Result.NETWORK_ERROR, null);
                    return;
                }
                handleBody(text, onResultListener);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                deliver(onResultListener, Result.NETWORK_ERROR, null);
            }
        });
    }

    private static void handleBody(String text, OnResultListener onResultListener) {
        JSONObject envelope;
        try {
            envelope = JSON.parseObject(text);
        } catch (RuntimeException e) {
            envelope = null;
        }
        if (envelope == null || !envelope.containsKey("code")) {
            deliver(onResultListener, Result.SERVER_ERROR, null);
            return;
        }
        String code = envelope.getString("code");
        if ("1".equals(code)) {
            String data = envelope.getString("data");
            deliver(onResultListener, Result.SUCCESS, data == null ? "" : data);
        } else if ("2".equals(code)) {
            deliver(onResultListener, Result.NO_DATA, null);
        } else {
            String msg = envelope.getString("msg");
            deliver(onResultListener, Result.SERVER_ERROR, msg == null ? "" : msg);
        }
    }

    private enum Result {SUCCESS, NO_DATA, SERVER_ERROR, NETWORK_ERROR}

    private static void deliver(final OnResultListener onResultListener, final Result result, final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                switch (result) {
                    case SUCCESS:
                        onResultListener.onSuccess(text);
                        break;
                    case NO_DATA:
                        onResultListener.onNoData();
                        break;
                    case SERVER_ERROR:
                        if (text != null && text.length() > 0) {
                            ToastUtils.showMessage(text);
                        }
                        onResultListener.onServerError();
                        break;
                    case NETWORK_ERROR:
                        onResultListener.onNetWorkError();
                        break;
                }
            }
        });
    }

    public static class Builder {
        private String url;
        private Map<String, String> params = new LinkedHashMap<>();
        private Object objectParams;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * A null value is left out of the request.
         */
        public Builder setParams(String key, String value) {
            if (value != null) {
                params.put(key, value);
            }
            return this;
        }

        public Builder setObjectParams(Object objectParams) {
            this.objectParams = objectParams;
            return this;
        }

        public XRetrofitUtils build() {
            return new XRetrofitUtils(this);
        }
    }

    public interface OnResultListener {
        void onSuccess(String data);

        void onNoData();

        void onNetWorkError();

        void onServerError();
    }
}
