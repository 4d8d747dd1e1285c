/*
 * Holds latitude and longitude as strings, plus title and content text.
 */
package com.melrivo.rensheyunapp

data class BaiduNavi (
    var latitude: String = "",
    var longitude: String = "",
    var title: String = "",
    var content: String = ""
)
