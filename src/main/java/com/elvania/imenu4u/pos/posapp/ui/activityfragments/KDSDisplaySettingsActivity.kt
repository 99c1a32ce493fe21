/*
 * Shows two spinners for the kitchen screen's font size and font type, preselects the stored
 * values and saves each new choice through LocalAppService. onCreate sets the layout and toolbar,
 * then renderUI reads the saved settings, fills both option lists, attaches adapters via
 * setSpinnerAdapter, picks the matching rows and only then attaches the selection listeners. The
 * font-type listener reads selectedFontSize, which the font-size listener fills, so a type is
 * stored only once a nonzero size has been selected on this screen.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner

import com.elvania.common.util.AppUtil
import com.elvania.imenu4u.iserve4u.R
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil

class KDSDisplaySettingsActivity : CommonActivity4SetupWizard() {
    var spinnerFontSize:Spinner? = null
    var spinnerFontType:Spinner? = null

    /**
     * Last font size picked in the spinner; stays 0 until the size listener fires, and the type
     * listener checks it before saving.
     */
    var selectedFontSize = 0
    var selectedFontType:String?=null

    var listFontSize:ArrayList<String>?=null
    var listFontType:ArrayList<String>?=null

    /**
     * Holds whichever adapter setSpinnerAdapter built last, which is the font-type one; renderUI
     * only tests it for null.
     */
    var adapter:ArrayAdapter<String>?=null

    /**
     * Saved settings as strings, read in renderUI; a blank value in either one makes both spinners
     * start at their first item.
     */
    var fontSize:String = ""
    var fontType:String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_kdsfont_size)
        setUpToolbar(getString(R.string.lblKDSDisplaySettings))
        renderUI()
    }

    private fun renderUI() {
        fontSize = POSAndroidAppUtil.getFontSize4KitchenScreen(appContext).toString()
        fontType = POSAndroidAppUtil.getFontType4KitchenScreen(appContext)
        spinnerFontSize = findViewById(R.id.spinnerFontSize) as Spinner
        spinnerFontType = findViewById(R.id.spinnerFontType) as Spinner
        listFontSize = ArrayList()
        listFontType = ArrayList()
        // Sizes 19 to 50 inclusive, 32 entries, so index 0 is size 19.
        for(i in 19..50){
            listFontSize!!.add(i.toString())
        }
        listFontType!!.add("Roboto")
        listFontType!!.add("Lexend")
        listFontType!!.add("Manrope")
        listFontType!!.add("Nunito Sans")
        listFontType!!.add("Lato")
        listFontType!!.add("Avenir")
        setSpinnerAdapter(listFontSize,listFontType)

        if (adapter != null) {
            if (AndroidAppUtil.isBlank(fontSize) || AndroidAppUtil.isBlank(fontType)) {
                spinnerFontSize!!.setSelection(0)
                spinnerFontType!!.setSelection(0)
            } else {
                // Finds the row whose number equals the saved size, e.g. a saved 24 selects index
                // 5; if no row matches, the spinner keeps its default row.
                for (i in listFontSize!!.indices){
                    if (fontSize.toInt() == AndroidAppUtil.parseInt(listFontSize!![i])) {
                        spinnerFontSize!!.tag = true
                        spinnerFontSize!!.setSelection(i)
                        break
                    }
                }

                // Exact, case-sensitive match against the six names; an unknown saved font leaves
                // the default row selected.
                for (i in listFontType!!.indices){
                    if (fontType == listFontType!![i]) {
                        spinnerFontType!!.tag = true
                        spinnerFontType!!.setSelection(i)
                        break
                    }
                }
            }
        }

        spinnerFontSize!!.onItemSelectedListener = object: AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedFontSize = AppUtil.parseInt(parent!!.selectedItem.toString())
                if (selectedFontSize != 0) {
                    LocalAppService(baseContext).updateKDSDisplaySettingsFontSize(selectedFontSize)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        spinnerFontType!!.onItemSelectedListener = object: AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedFontType = parent!!.selectedItem.toString()
                if (selectedFontSize!=0 && !(AppUtil.isBlank(selectedFontType))) {
                    LocalAppService(baseContext).updateKDSDisplaySettingsFontType(selectedFontType)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

    }

    /**
     * Builds one adapter per list with the same item and drop-down layouts; both spinners must
     * already be found, and a null list throws.
     */
    fun setSpinnerAdapter(lstFontSize:ArrayList<String>?, lstFontType:ArrayList<String>?) {
        adapter = ArrayAdapter(this, R.layout.simple_spinner_item, lstFontSize!!)
        adapter!!.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line)
        spinnerFontSize!!.adapter = adapter

        adapter = ArrayAdapter(this, R.layout.simple_spinner_item, lstFontType!!)
        adapter!!.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line)
        spinnerFontType!!.adapter = adapter
    }
}
