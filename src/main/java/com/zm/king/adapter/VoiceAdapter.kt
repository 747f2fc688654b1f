/*
 * Binds each HWVoiceBean to a RecyclerView cell and passes taps to the one listener set through
 * setOnItemClickListener. The adapter only reads the list and never changes it. A change to a
 * clip's open value therefore shows only after the list's owner notifies the adapter, which then
 * rebinds the cell and recolours it.
 */
package com.zm.king.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zm.king.bean.HWVoiceBean
import com.zm.module_hw.R

/**
 * Shows the very list it is given, one cell a clip: its name, on an open or a closed background.
 */
class VoiceAdapter(private val list: ArrayList<HWVoiceBean>) : RecyclerView.Adapter<VoiceAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.voice_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_voice, parent, false)
        val holder = ViewHolder(view)
        // The position is read from the holder when the tap happens, not captured at creation, so
        // it stays right after the holder is rebound to another item. With no listener set, a tap
        // does nothing.
        view.setOnClickListener { listener?.onItemClick(it, holder.layoutPosition) }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val hwVoiceBean = list[position]
        holder.name.text = hwVoiceBean.name
        // Only open == 1 gives the open colour; 0 or any other value gives the closed one.
        holder.name.setBackgroundResource(if (hwVoiceBean.open == 1) R.color.voice_open else R.color.voice_closed)
    }

    override fun getItemCount(): Int = list.size
}
