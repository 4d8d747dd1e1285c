/*
 * Mutable link entry with a title, a url and a visibility flag defaulting to true.
 */
package com.melrivo.rensheyunapp

data class ExternalUrlInfo(
    var title:String = "",
    var url:String = "",
    var isShow:Boolean=true //是否展示
)
