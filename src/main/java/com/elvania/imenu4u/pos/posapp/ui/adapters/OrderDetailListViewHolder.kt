/*
 * Holds the eight views of one order-detail row so an adapter can set their contents when binding,
 * without searching the row again each time. Each reference is found once, when the holder is
 * built.
 */
package com.elvania.imenu4u.pos.posapp.ui.adapters

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elvania.imenu4u.iserve4u.R

class OrderDetailListViewHolder(var row: View) : RecyclerView.ViewHolder(row) {

    var txtMenuItemQty: TextView
    var txtMenuItemName: TextView
    var txtViewOptionsDesc: TextView
    var txtViewOrderTags: TextView
    var txtViewOrderNotes: TextView
    var imgCheckReady: ImageView
    var imgCheckServed: ImageView
    var layoutMenu: LinearLayout


    /**
     * itemView is the row passed to the constructor, so every lookup searches only inside that
     * row's layout, and each id must exist there for binding to work.
     */
    init {
        txtMenuItemQty = itemView.findViewById(R.id.txtMenuItemQty)
        txtMenuItemName = itemView.findViewById(R.id.txtMenuItemName)
        txtViewOptionsDesc = itemView.findViewById(R.id.txtViewOptionsDesc)
        txtViewOrderTags = itemView.findViewById(R.id.txtViewOrderTags)
        txtViewOrderNotes = itemView.findViewById(R.id.txtViewOrderNotes)
        imgCheckReady = itemView.findViewById(R.id.imgCheckReady)
        imgCheckServed = itemView.findViewById(R.id.imgCheckServed)
        layoutMenu = itemView.findViewById(R.id.layout_menu)
    }
}
