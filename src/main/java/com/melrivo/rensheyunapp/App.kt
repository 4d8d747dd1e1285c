/*
 * Stores the application context in a companion field at startup, so getContext works anywhere
 * afterwards, then calls initUrl.
 */
package com.melrivo.rensheyunapp

import android.app.Application
import android.content.Context

/**
 * 应用入口，保存全局Context并读取BuildConfig中的配置
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        initUrl()
    }

    companion object {
        /**
         * Reading this before onCreate has run throws because the property is lateinit.
         */
        private lateinit var context: Context

        @JvmStatic
        fun getContext(): Context = context
    }
}
