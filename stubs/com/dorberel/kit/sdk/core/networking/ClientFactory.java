// Stand-in for the Snap Kit core SDK (not served; the repo holds its metrics queues under com.dorberel):
// builds the Retrofit clients of its endpoints. "Fingerprinted" clients send the app's client id
// and package in headers; "authed" ones also send the signed-in user's bearer token.
package com.dorberel.kit.sdk.core.networking;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class ClientFactory {
    private final String clientId;
    private final String packageName;
    private final Provider<String> accessTokenProvider;

    public ClientFactory(String clientId, String packageName, Provider<String> accessTokenProvider) {
        this.clientId = clientId;
        this.packageName = packageName;
        this.accessTokenProvider = accessTokenProvider;
    }

    public <T> T generateFingerprintedClient(String baseUrl, Class<T> service) {
        return build(baseUrl, service, false);
    }

    public <T> T generateFingerprintedWireClient(String baseUrl, Class<T> service) {
        return build(baseUrl, service, false);
    }

    public <T> T generateAuthedAndFingerprintedWireClient(String baseUrl, Class<T> service) {
        return build(baseUrl, service, true);
    }

    private <T> T build(String baseUrl, Class<T> service, final boolean authed) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request.Builder request = chain.request().newBuilder()
                    .header("X-Snap-Client-Id", clientId)
                    .header("X-Snap-Package", packageName);
            String token = authed ? accessTokenProvider.get() : null;
            if (token != null) {
                request.header("Authorization", "Bearer " + token);
            }
            return chain.proceed(request.build());
        }).build();
        return new Retrofit.Builder().baseUrl(baseUrl).client(client)
                .addConverterFactory(JacksonConverterFactory.create()).build().create(service);
    }
}
