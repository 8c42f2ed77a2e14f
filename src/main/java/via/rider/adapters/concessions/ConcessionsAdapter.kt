package via.rider.adapters.concessions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import hamilton.rider.R
import via.rider.frontend.entity.rider.concessions.ConcessionDynamicField
import via.rider.frontend.entity.rider.concessions.ConcessionSetting

/**
 * A row per concession setting (its name, an on/off switch and a group of options per field), then
 * a row to submit: the rider's on/off choice for special settings and a save button. Each change
 * calls back with the row's position, the switch state, the options picked ({"fieldId", "option"})
 * and the setting's fields; the save button calls back with RecyclerView.NO_POSITION.
 */
class ConcessionsAdapter(
    private val callback: (Int, Boolean, ArrayList<Map<String, String>>, List<ConcessionDynamicField>) -> Void?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<ConcessionSetting> = emptyList()
    private var enableSpecialSettings: Boolean? = null

    fun setItems(items: List<ConcessionSetting>?) {
        this.items = items ?: emptyList()
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int = if (position < items.size) 0 else 1

    override fun getItemCount(): Int = if (items.isEmpty()) 0 else items.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == 0) R.layout.item_concession else R.layout.item_concession_submit
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        if (position == items.size) {
            val switch = view.findViewById<CompoundButton>(R.id.specialSettingsSwitch)!!
            // Until the rider chooses, special settings are on when any setting is on.
            switch.isChecked = enableSpecialSettings ?: items.any { it.isEnabled }
            switch.setOnClickListener { enableSpecialSettings = switch.isChecked }
            view.findViewById<View>(R.id.submitConcessions)!!.setOnClickListener {
                callback(RecyclerView.NO_POSITION, switch.isChecked, ArrayList(), emptyList())
            }
            return
        }
        val setting = items[position]
        val fields = setting.fields.orEmpty()
        view.findViewById<TextView>(R.id.concessionName)!!.text = setting.name
        val switch = view.findViewById<CompoundButton>(R.id.concessionSwitch)!!
        switch.isChecked = setting.isEnabled
        switch.setOnClickListener { callback(position, switch.isChecked, picked(fields, null, null), fields) }
        val container = view.findViewById<LinearLayout>(R.id.concessionFields)!!
        container.removeAllViews()
        for (field in fields) {
            val fieldView = LayoutInflater.from(view.context).inflate(R.layout.item_concession_field, container, false)
            fieldView.findViewById<TextView>(R.id.fieldTitle)!!.text = field.title
            val group = fieldView.findViewById<RadioGroup>(R.id.fieldOptions)!!
            for (option in field.options.orEmpty()) {
                group.addView(RadioButton(view.context).apply {
                    text = option
                    isChecked = option == field.selectedOption
                    setOnClickListener { callback(position, setting.isEnabled, picked(fields, field, option), fields) }
                })
            }
            container.addView(fieldView)
        }
    }

    /** The options picked for the fields, with option standing for field's pick when field is given. */
    private fun picked(fields: List<ConcessionDynamicField>, field: ConcessionDynamicField?, option: String?) =
        fields.mapNotNullTo(ArrayList<Map<String, String>>()) {
            (if (it == field) option else it.selectedOption)?.let { pick -> mapOf("fieldId" to it.id, "option" to pick) }
        }
}
