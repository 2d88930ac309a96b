// Stand-in for the maker's base library (com.cssq.base): builds the Retrofit services. Every
// request gets the app's common parameters (Config.requestCommonParams, then Config.beforeRequest)
// and every reply body goes through Config.beforeResponse. The system property "api.server"
// (e.g. http://127.0.0.1:8080), when set, sends every request to that server, as it is when the
// request is made.
package com.cssq.base.net

import com.cssq.base.config.ProjectConfig
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitFactory private constructor() {

    private val client = OkHttpClient.Builder().addInterceptor(Interceptor { chain ->
        val config = ProjectConfig.getConfig()
        var request = chain.request()
        val url = request.url.toString()
        System.getProperty("api.server")?.takeIf { it.isNotEmpty() }?.toHttpUrl()?.let { server ->
            request = request.newBuilder()
                .url(request.url.newBuilder().scheme(server.scheme).host(server.host).port(server.port).build())
                .build()
        }
        val body = request.body
        if (body is FormBody) {
            val params = HashMap<String, Any>()
            for (i in 0 until body.size) params[body.name(i)] = body.value(i)
            val form = FormBody.Builder()
            config.beforeRequest(config.requestCommonParams(params), url)
                .forEach { (key, value) -> form.add(key, value.toString()) }
            request = request.newBuilder().post(form.build()).build()
        } else if (request.method == "GET") {
            val params = HashMap<String, Any>()
            val builder = request.url.newBuilder()
            config.beforeRequest(config.requestCommonParams(params), url)
                .forEach { (key, value) -> builder.setQueryParameter(key, value.toString()) }
            request = request.newBuilder().url(builder.build()).build()
        }
        val response = chain.proceed(request)
        val text = response.body?.string() ?: ""
        response.newBuilder()
            .body(config.beforeResponse(text).toResponseBody(response.body?.contentType()))
            .build()
    }).build()

    fun <T> create(baseUrl: String, service: Class<T>): T {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(service)
    }

    companion object {
        val instance: RetrofitFactory by lazy { RetrofitFactory() }
    }
}
