/*
 * Feeds a list view from a list of maps, showing each map's "text" value in the platform's
 * single-line row layout.
 */
package com.galnevel.dialoglibrary.dialogs

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

/**
 * 文字列表适配器，每行显示map中"text"对应的文字
 */
class AlertTextListViewAdapter(
    private val activity: Activity?,
    private val arrayList: ArrayList<HashMap<String, Any>>?
) : BaseAdapter() {

    /**
     * A null list counts as empty.
     */
    override fun getCount(): Int = arrayList?.size ?: 0

    override fun getItem(position: Int): Any = arrayList!![position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row is reused as it is; only a new row is inflated.
        val view = (convertView ?: activity!!.layoutInflater.inflate(
            android.R.layout.simple_list_item_1, parent, false)) as TextView
        // A map without a "text" entry yields null, which leaves the row blank.
        view.text = arrayList!![position]["text"]?.toString()
        return view
    }
}
