package via.rider.adapters.concessions

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import via.rider.frontend.entity.rider.concessions.ConcessionDynamicField

// SKELETON
class ConcessionsAdapter(
    private val callback: (Int, Boolean, ArrayList<Map<String, String>>, List<ConcessionDynamicField>) -> Void?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun setItems(items: List<*>?) {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(View(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}

    override fun getItemCount(): Int = 0
}
