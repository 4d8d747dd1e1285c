/*
 * Mutable data holder that pairs a key string with a message string.
 */
package com.melrivo.rensheyunapp

data class ShareByH5(var key:String,var msg:String)
