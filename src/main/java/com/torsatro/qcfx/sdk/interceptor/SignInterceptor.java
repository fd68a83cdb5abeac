/*
 * Rewrites each POST request before it is sent. The internal url_name header picks a base address,
 * whose scheme, host and port replace the request's own. The form parameters are rebuilt with
 * request_time, an ext_info device JSON and a sign. intercept collects parameters either from a
 * FormBody or by splitting a raw body on & and =, then passes them to signParams. signParams joins
 * and URL-encodes them, encrypts the result in chunks with a fixed RSA public key, and returns
 * Base64 text. Requests with other methods pass through unchanged.
 */
package com.torsatro.qcfx.sdk.interceptor;

import android.text.TextUtils;
import android.util.Log;

import com.torsatro.qcfx.common.utils.EncodeUtils;
import com.torsatro.qcfx.common.utils.LogUtils;
import com.torsatro.qcfx.sdk.api.RequestUrls;
import com.torsatro.qcfx.sdk.support.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class SignInterceptor implements Interceptor {

    /**
     * Builds the sign value. Entries are copied into a TreeMap ordered by KeyOrderComparator, so
     * the result does not depend on the caller's map order, and entries with null values are left
     * out. For {b=2, a=1} with a ordered first, the joined text is a=1&b=2 before encoding.
     */
    public final String signParams(Map<String, String> params) {
        String requestParams = "";
        StringBuffer dataSort = new StringBuffer();
        Map<String, String> treeMap = null;
        if (!params.isEmpty()) {
            treeMap = new TreeMap<>(new KeyOrderComparator());
            treeMap.putAll(params);
        }
        Iterator<Map.Entry<String, String>> iterator = treeMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String value = entry.getValue();
            if (value == null) {
                continue;
            }
            dataSort.append(key);
            dataSort.append("=");
            dataSort.append(value);
            dataSort.append("&");
        }
        String dataOrg = dataSort.toString();
        // Removes the trailing & left after the last pair, turning a=1&b=2& into a=1&b=2.
        dataOrg = dataOrg.substring(0, dataOrg.length() - 1);
        if ((dataOrg != null) && (!dataOrg.equals(""))) {
            try {
                // The joined text is URL-encoded as UTF-8, so = becomes %3D and & becomes %26
                // before encryption; on failure an empty string is encrypted instead.
                requestParams = URLEncoder.encode(new String(dataOrg.getBytes(), "UTF-8"), "UTF-8");
            } catch (Exception e) {
                requestParams = "";
            }
        }
        String sign = null;
        // RSA加密
        try {
            // Base64 text of an X.509-encoded public key, decoded and turned into an RSA PublicKey
            // by the next lines.
            String RSA_PUBLIC_KEY = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJoSTxp3DN2fMKRZrPaUro4pFCkCoQpUv0fKqc0/dyn3tkZLA53g8hdyi7DSwhoeq53SAeD2sNbgfTtuFrjdsRsCAwEAAQ==";
            byte[] encodedKey = EncodeUtils.base64Decode(RSA_PUBLIC_KEY);
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(encodedKey);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            //数据
            byte[] plainTextData = requestParams.getBytes("UTF-8");
            byte[] cipherData = null; // 最终的加密数据
            // 待加密内容长度
            int inputLen = plainTextData.length;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int offSet = 0;
            byte[] cache; // 缓存数据
            int i = 0;
            // 对数据分段加密，每段最多53字节
            while (inputLen - offSet > 0) {
                if (inputLen - offSet > 53) {
                    cache = cipher.doFinal(plainTextData, offSet, 53);
                } else {
                    cache = cipher.doFinal(plainTextData, offSet, inputLen - offSet);
                }
                out.write(cache, 0, cache.length);
                i++;
                // The offset is recomputed from the chunk count, so it steps 0, 53, 106 and the
                // loop ends once it reaches or passes the input length.
                offSet = i * 53;
            }
            cipherData = out.toByteArray();
            out.close();
            sign = new String(EncodeUtils.base64Encode(cipherData), "UTF-8");
        } catch (Exception e) {
            // On any failure here the trace is printed and sign stays null, so null is what the
            // method returns.
            e.printStackTrace();
        }
        return sign;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // A single millisecond timestamp per request; it is used only when the caller has not
        // already supplied request_time.
        long timestamp = System.currentTimeMillis();
        String requestTime = String.valueOf(timestamp);
        Request request = chain.request();
        String method = request.method();
        if (method.equals("POST")) {
            String baseUrl = "";
            HttpUrl httpUrl = request.url();
            Request.Builder requestBuilder = request.newBuilder();
            // url_name is read and then stripped, so it never reaches the server. get(0) requires
            // every POST to carry this header.
            List<String> headerValues = request.headers("url_name");
            requestBuilder.removeHeader("url_name");
            String urlName = headerValues.get(0);
            // Each known name maps to a base URL. A name not listed leaves baseUrl as an empty
            // string.
            if (urlName.equals("issue_game_url")) {
                baseUrl = RequestUrls.getInstance().issueGameUrl;
            } else if (urlName.equals("sdk_game_url")) {
                baseUrl = RequestUrls.getInstance().sdkGameUrl;
            } else if (urlName.equals("sdk_game_temp_url")) {
                baseUrl = RequestUrls.getInstance().sdkGameTempUrl;
            } else if (urlName.equals("sdk_user_url")) {
                baseUrl = RequestUrls.getInstance().sdkUserUrl;
            } else if (urlName.equals("api_list_url")) {
                baseUrl = "https://api-list.gamesdk.example";
            }
            // Only scheme, host and port come from the base URL; the original path and query are
            // kept.
            HttpUrl baseHttpUrl = HttpUrl.parse(baseUrl);
            HttpUrl.Builder builder = httpUrl.newBuilder();
            builder.scheme(baseHttpUrl.scheme());
            builder.host(baseHttpUrl.host());
            builder.port(baseHttpUrl.port());
            // 签名
            if (request.body() instanceof FormBody) {
                FormBody.Builder formBodyBuilder = new FormBody.Builder();
                FormBody bodyFormBody = (FormBody) request.body();
                // 复制原有参数
                Map<String, String> params = new HashMap<>();
                for (int i = 0; i < bodyFormBody.size(); i++) {
                    formBodyBuilder.add(bodyFormBody.name(i), bodyFormBody.value(i));
                    params.put(bodyFormBody.name(i), bodyFormBody.value(i));
                }
                // 添加请求时间
                if (!params.containsKey("request_time")) {
                    // request_time is added only if missing, so a time supplied by the caller is
                    // kept and signed as given.
                    formBodyBuilder.add("request_time", requestTime);
                    params.put("request_time", requestTime);
                }

                // 添加附加参数
                formBodyBuilder.add("ext_info", DeviceInfo.getInstance().toJson());
                params.put("ext_info", DeviceInfo.getInstance().toJson());
                // 添加签名参数
                String sign = signParams(params);
                formBodyBuilder.add("sign", sign);
                FormBody newFormBody = formBodyBuilder.build();
                Log.d("QCFX_LOG", "requestParams：" + bodyToString(newFormBody));
                return chain.proceed(requestBuilder
                        .url(builder.build())
                        .post(newFormBody).build());
            } else {
                // 请求体按&分割为参数
                String params = bodyToString(request.body());
                // Any other body is parsed as urlencoded text, so a=1&b=x%20y becomes {a=1, b=x
                // y}. Splitting with limit 2 keeps any = that appears inside a value.
                String[] paramsArray = params.split("&");
                // 使用LinkedHashMap保存参数，key为参数名，value为参数值。LinkedHashMap是有序的，保留插入顺序
                LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
                for (String param : paramsArray) {
                    if (!TextUtils.isEmpty(param)) {
                        String[] keyValue = param.split("=", 2);
                        try {
                            paramsMap.put(keyValue[0], URLDecoder.decode(keyValue[1], "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            LogUtils.d("url解码异常");
                        }
                    }
                }
                // 添加请求时间
                if (!paramsMap.containsKey("request_time")) {
                    paramsMap.put("request_time", requestTime);
                }
                // 添加附加参数
                paramsMap.put("ext_info", DeviceInfo.getInstance().toJson());
                // 添加签名参数
                paramsMap.put("sign", signParams(paramsMap));
                // 重新构建请求,把参数添加到请求体中并编码
                FormBody.Builder formBodyBuilder = new FormBody.Builder();
                // Insertion order puts the original parameters first, then request_time if it was
                // new, then ext_info, then sign. FormBody encodes the decoded values again.
                Iterator<Map.Entry<String, String>> iterator = paramsMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    formBodyBuilder.add(entry.getKey(), entry.getValue());
                }
                FormBody newFormBody = formBodyBuilder.build();
                Log.d("QCFX_LOG", "requestParams：" + bodyToString(newFormBody));
                return chain.proceed(requestBuilder.post(newFormBody)
                        .url(builder.build())
                        .build());
            }
        }
        // Non-POST requests keep their URL, headers and body unchanged.
        return chain.proceed(request);
    }

    /**
     * Writes the body into an okio Buffer and reads it back as UTF-8. A null body gives an empty
     * string, and an IOException gives the literal text did not work.
     */
    public final String bodyToString(final RequestBody body) {
        try {
            final Buffer buffer = new Buffer();
            if (body != null)
                body.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }
}
