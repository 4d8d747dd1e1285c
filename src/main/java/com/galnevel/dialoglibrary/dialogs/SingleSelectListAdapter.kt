/*
 * Adapter for a single-choice list that shows each item's text in the platform's checkable row and
 * marks the row matching the stored position.
 */
package com.galnevel.dialoglibrary.dialogs

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckedTextView

/**
 * 单选列表适配器，每行显示一项的文字，选中的一行打勾
 */
class SingleSelectListAdapter(private val activity: Activity?, private val data: List<*>?) : BaseAdapter() {
    /**
     * -1 means no row is checked.
     */
    private var checkedPosition = -1

    fun setChecked(position: Int) {
        // This only stores the position; rows change once the list calls getView again, for
        // example after notifyDataSetChanged.
        checkedPosition = position
    }

    override fun getCount(): Int = data?.size ?: 0

    override fun getItem(position: Int): Any? = data!![position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = (convertView ?: activity!!.layoutInflater.inflate(
            android.R.layout.simple_list_item_single_choice, parent, false)) as CheckedTextView
        // Kotlin's toString on a null item gives the text "null".
        view.text = getItem(position).toString()
        // Each row's check state is set every time, so recycled rows do not keep an old tick.
        view.isChecked = position == checkedPosition
        return view
    }
}
