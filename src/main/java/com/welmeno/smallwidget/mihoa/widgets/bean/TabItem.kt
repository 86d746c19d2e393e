/*
 * Tab entry; TabAdapter shows name and styles it by isSelected, which stays mutable.
 */
package com.welmeno.smallwidget.mihoa.widgets.bean

class TabItem(val type: Int, val name: String, var isSelected: Boolean)
