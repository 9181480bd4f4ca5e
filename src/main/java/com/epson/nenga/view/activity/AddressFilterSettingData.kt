package com.epson.nenga.view.activity

/**
 * One row of the address filter screen: its title, the options it offers and the chosen one.
 */
class AddressFilterSettingData(
    val title: String,
    val options: ArrayList<String>,
    var selectedIndex: Int
) {
    /** The text of the chosen option. */
    val label: String
        get() = options[selectedIndex]
}
