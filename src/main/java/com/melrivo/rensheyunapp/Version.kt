/*
 * Holds a version string and a phone type, both defaulting to empty strings.
 */
package com.melrivo.rensheyunapp

data class Version(var version:String="",var phoneType : String = "")
