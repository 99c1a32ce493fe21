/*
 * Pairs a computed DiffUtil result with the new kitchen order list it describes.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments

import androidx.recyclerview.widget.DiffUtil

import com.elvania.imenu4u.pos.commonapp.vo.KitchenOrderData

data class DiffUtilResult(val diffResult: DiffUtil.DiffResult, val newOrderList: ArrayList<KitchenOrderData>)
