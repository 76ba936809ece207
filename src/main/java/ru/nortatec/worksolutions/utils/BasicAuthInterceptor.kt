package ru.nortatec.worksolutions.utils

import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the Basic Authorization header built from the two strings to every request.
 */
class BasicAuthInterceptor(username: String, password: String) : Interceptor {

    private val credentials: String = Credentials.basic(username, password)

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
                .header("Authorization", credentials)
                .build()
        return chain.proceed(request)
    }
}
