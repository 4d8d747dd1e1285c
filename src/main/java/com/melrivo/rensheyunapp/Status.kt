/*
 * Mutable data holder that pairs a status code string with its description.
 */
package com.melrivo.rensheyunapp

data class Status(var code:String,var desc:String)
