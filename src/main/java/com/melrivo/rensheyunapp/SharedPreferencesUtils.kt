/*
 * Stores and reads typed key-value pairs in two private SharedPreferences files opened through
 * App.getContext(): one named SHARE_NAME_GLOBAL, and one named SHARE_NAME_FOR_PERSION plus
 * SHARE_NAME_SUFFIX. Setters choose the typed put call from the value's runtime class name.
 * Getters take a ShareType and return Any?, which callers must cast. While SHARE_NAME_SUFFIX is
 * empty, the Persion pair never touches storage.
 */
package com.melrivo.rensheyunapp

import android.content.Context

object SharedPreferencesUtils {

    /**
     * Each value equals the simple name of the boxed Java class a Kotlin value has when passed as
     * Any, so setters can compare javaClass.simpleName against it.
     */
    enum class ShareType(val value : String) {
        STRING("String"),
        INTEGER("Integer"),
        BOOLEAN("Boolean"),
        FLOAT("Float"),
        LONG("Long")
    }

    /**
     * Returns false without writing while the suffix is empty; otherwise returns the result of
     * commit.
     */
    public  fun setPersionParam(key: String,value:Any) : Boolean{
        if(SHARE_NAME_SUFFIX.isEmpty()){
            return false
        }
        val share = App.getContext().getSharedPreferences(SHARE_NAME_FOR_PERSION+SHARE_NAME_SUFFIX,Context.MODE_PRIVATE)
        var editor = share.edit()
        // For example, 5 passed as Any is a java.lang.Integer, whose simple name "Integer" selects
        // putInt; a Double matches no branch, so commit runs with nothing staged.
        when(value.javaClass.simpleName){
            ShareType.STRING.value -> {
                editor.putString(key,value as String)
            }
            ShareType.INTEGER.value -> {
                editor.putInt(key,value as Int)
            }
            ShareType.LONG.value -> {
                editor.putLong(key,value as Long)
            }
            ShareType.FLOAT.value -> {
                editor.putFloat(key,value as Float)
            }
            ShareType.BOOLEAN.value -> {
                editor.putBoolean(key,value as Boolean)
            }
        }
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit()
    }

    /**
     * Uses the same dispatch as setPersionParam but always targets the global file, with no suffix
     * check.
     */
    public  fun setGlobalParam(key: String,value:Any) : Boolean{
        val share = App.getContext().getSharedPreferences(SHARE_NAME_GLOBAL,Context.MODE_PRIVATE)
        var editor = share.edit()
        when(value.javaClass.simpleName){
            ShareType.STRING.value -> {
                editor.putString(key,value as String)
            }
            ShareType.INTEGER.value -> {
                editor.putInt(key,value as Int)
            }
            ShareType.LONG.value -> {
                editor.putLong(key,value as Long)
            }
            ShareType.FLOAT.value -> {
                editor.putFloat(key,value as Float)
            }
            ShareType.BOOLEAN.value -> {
                editor.putBoolean(key,value as Boolean)
            }
        }
        return editor.commit()
    }

    /**
     * A missing key yields a fixed fallback per type: "", 0, Long.MIN_VALUE, Float.MIN_VALUE or
     * false.
     */
    public fun getGlobalParam(key:String,defaultObject: ShareType) : Any?{
        val share = App.getContext().getSharedPreferences(SHARE_NAME_GLOBAL,Context.MODE_PRIVATE)
        when(defaultObject.value){
            ShareType.STRING.value -> {
                return share.getString(key,"")
            }
            ShareType.INTEGER.value -> {
                return share.getInt(key,0)
            }
            ShareType.LONG.value -> {
                return share.getLong(key,Long.MIN_VALUE)
            }
            ShareType.FLOAT.value -> {
                // Float.MIN_VALUE is the smallest positive Float, so a missing float reads as a
                // tiny positive number, not a negative one.
                return share.getFloat(key,Float.MIN_VALUE)
            }
            ShareType.BOOLEAN.value -> {
                return share.getBoolean(key,false)
            }
        }
        return null
    }

    public fun getPersionParam(key:String,defaultObject: ShareType) : Any?{
        // With an empty suffix, no file is opened and the same fallbacks as for a missing key come
        // back, matching setPersionParam refusing to write.
        if(SHARE_NAME_SUFFIX.isEmpty()){
            when(defaultObject.value){
                ShareType.STRING.value -> {
                    return ""
                }
                ShareType.INTEGER.value -> {
                    return 0
                }
                ShareType.LONG.value -> {
                    return Long.MIN_VALUE
                }
                ShareType.FLOAT.value -> {
                    return Float.MIN_VALUE
                }
                ShareType.BOOLEAN.value -> {
                    return false
                }
            }
        }
        // Reached only when the suffix is non-empty, since every ShareType returns above
        // otherwise.
        val share = App.getContext().getSharedPreferences(SHARE_NAME_FOR_PERSION+SHARE_NAME_SUFFIX,Context.MODE_PRIVATE)
        when(defaultObject.value){
            ShareType.STRING.value -> {
                return share.getString(key,"")
            }
            ShareType.INTEGER.value -> {
                return share.getInt(key,0)
            }
            ShareType.LONG.value -> {
                return share.getLong(key,Long.MIN_VALUE)
            }
            ShareType.FLOAT.value -> {
                return share.getFloat(key,Float.MIN_VALUE)
            }
            ShareType.BOOLEAN.value -> {
                return share.getBoolean(key,false)
            }
        }
        return null
    }
}
