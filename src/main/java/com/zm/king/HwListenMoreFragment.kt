/*
 * Shows five grids of voice clips, each filled from a bundled JSON asset, and plays or pauses a
 * clip when it is tapped. onCreateView builds each four-column grid over its own list and
 * VoiceAdapter, attaches a click listener, and only then calls loadVoiceList to fill the lists.
 * The open flag on each HWVoiceBean marks the clip that is playing. A tap toggles that flag,
 * starts playback through playItem or pauses PlayerControl, clears the flag in the other four
 * lists and refreshes the adapters. Every listener touches all five adapters, so all of them must
 * be assigned before the first tap can arrive.
 */
package com.zm.king

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lzx.starrysky.SongInfo
import com.zm.base.BaseFragment
import com.zm.king.adapter.VoiceAdapter
import com.zm.king.bean.HWVoiceBean
import com.zm.module_hw.R
import java.io.IOException
import lib.player.core.PlayerControl
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Fragment holding five parallel grid/list/adapter triples that share one playback state across
 * them.
 */
class HwListenMoreFragment : BaseFragment() {


    /**
     * Assigned in onCreateView, so it is not usable before the view exists; the click listeners of
     * all five grids call notifyDataSetChanged on each adapter.
     */
    lateinit var adapter1: VoiceAdapter
    lateinit var recyclerView: RecyclerView

    lateinit var adapter2: VoiceAdapter
    lateinit var recyclerView2: RecyclerView

    lateinit var adapter3: VoiceAdapter
    lateinit var recyclerView3: RecyclerView

    lateinit var adapter4: VoiceAdapter
    lateinit var recyclerView4: RecyclerView

    lateinit var adapter5: VoiceAdapter
    lateinit var recyclerView5: RecyclerView

    /**
     * Each list is handed to its adapter by reference, and loadVoiceList clears and refills that
     * same instance. Replacing the list object instead would leave the adapter showing the old
     * one. The lists outlive a recreated view, but loadVoiceList replaces their contents with
     * fresh items whose open is 0.
     */
    var listData1 = ArrayList<HWVoiceBean>()
    var listData2 = ArrayList<HWVoiceBean>()
    var listData3 = ArrayList<HWVoiceBean>()
    var listData4 = ArrayList<HWVoiceBean>()
    var listData5 = ArrayList<HWVoiceBean>()
    /**
     * A single SongInfo reused for every playback; playItem overwrites its id and URL before each
     * playSong call.
     */
    var songInfo = SongInfo()


    /**
     * Reads the whole asset into a byte array, parses it as a JSON array of objects and replaces
     * listData with the parsed beans. It then notifies the adapter that shows that list. IO and
     * JSON failures are printed and swallowed, so the grid keeps whatever it showed before.
     */
    private fun loadVoiceList(adapter: VoiceAdapter, listData: ArrayList<HWVoiceBean>, fileName: String) {
        try {
            val am = activity?.assets
            val ins = am?.open(fileName)
            // available() is taken as the size of the whole file, and a single read fills the
            // buffer in one call.
            val size = ins?.available()
            val data = ByteArray(size!!)
            ins?.read(data)
            ins?.close()
            // Decodes with the platform default charset, which is UTF-8 on Android.
            val content = String(data)
            try {
                // Clearing happens only after the text parses as an array, so a file that is not
                // valid JSON leaves the list untouched. If one element is not an object,
                // getJSONObject throws partway through, and the list keeps only the items parsed
                // so far without any notify.
                val array = JSONArray(content)
                listData.clear()
                for (j in 0 until array.length()) {
                    val obj = array.getJSONObject(j)
                    listData.add(parseVoice(obj))
                }
                // An empty array returns before notifying. On the load from onCreateView the list
                // starts empty, so nothing visible changes.
                if (listData.size == 0) {
                    return
                }
                adapter.notifyDataSetChanged()
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        } catch (e: IOException) {
            e.printStackTrace()
        }

    }


    /**
     * Copies the bean's int id as a string and its voice URL into the shared songInfo, then hands
     * it to the player; position must be a valid index into list.
     */
    private fun playItem(list: ArrayList<HWVoiceBean>, view: View, position: Int) {
        songInfo.songId = list[position].id.toString()
        songInfo.songUrl = list[position].voice
        PlayerControl.instance().playSong(songInfo)
    }


    /**
     * Uses opt* getters, so a missing or mistyped key yields a default (0 for id) instead of
     * throwing.
     */
    private fun parseVoice(jsonObject: JSONObject): HWVoiceBean {
        val hwVoiceBean = HWVoiceBean()
        hwVoiceBean.id = jsonObject.optInt("id")
        hwVoiceBean.image = jsonObject.optString("image")
        hwVoiceBean.name = jsonObject.optString("name")
        hwVoiceBean.voice = jsonObject.optString("voice")
        // Every freshly parsed clip starts as not playing; the click listeners are the only code
        // that sets it to 1.
        hwVoiceBean.open = 0
        return hwVoiceBean
    }

    /**
     * Builds the five grids in order and wires their listeners, then loads data last, because
     * loadVoiceList calls notifyDataSetChanged on the adapters it is given.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_hw_listenmore, container, false)

        // Grid 1: four columns per row, backed directly by listData1.
        recyclerView = view.findViewById(R.id.voice1_recycler)
        adapter1 = VoiceAdapter(listData1)
        recyclerView.layoutManager = GridLayoutManager(activity, 4)
        recyclerView.adapter = adapter1
        adapter1.setOnItemClickListener(object : VoiceAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // position comes from VoiceAdapter and indexes listData1, the same list the
                // adapter displays.
                val hwVoiceBean1 = listData1[position]
                // A closed clip starts playing. Example: item id 7 is tapped while item id 3 in
                // this grid is open. Item 7 gets open = 1 and starts playing, the loop below sets
                // item 3 to 0, the other grids are cleared, and adapter1 is refreshed at the end.
                if (hwVoiceBean1.open == 0) {
                    hwVoiceBean1.open = 1
                    playItem(listData1, view, position)

                    // Items are matched by id, not by object. Another item with the same id as the
                    // tapped one would keep its flag as it was.
                    for (hwVoiceBean in listData1) {
                        if (hwVoiceBean.id != hwVoiceBean1.id) {
                            hwVoiceBean.open = 0
                        }
                    }

                    // notifyDataSetChanged runs once per item inside the loop, and not at all when
                    // the list is empty; clearing the other grids keeps at most one open clip
                    // across all five.
                    for (hwVoiceBean in listData2) {
                        hwVoiceBean.open = 0
                        adapter2.notifyDataSetChanged()
                    }
                    for (hwVoiceBean in listData3) {
                        hwVoiceBean.open = 0
                        adapter3.notifyDataSetChanged()
                    }

                    for (hwVoiceBean in listData4) {
                        hwVoiceBean.open = 0
                        adapter4.notifyDataSetChanged()
                    }

                    for (hwVoiceBean in listData5) {
                        hwVoiceBean.open = 0
                        adapter5.notifyDataSetChanged()
                    }

                } else {
                    // Tapping the open clip again closes it and pauses the player, and the other
                    // grids are cleared the same way as when starting.
                    hwVoiceBean1.open = 0
                    PlayerControl.instance().pause()

                    for (hwVoiceBean in listData2) {
                        hwVoiceBean.open = 0
                        adapter2.notifyDataSetChanged()
                    }
                    for (hwVoiceBean in listData3) {
                        hwVoiceBean.open = 0
                        adapter3.notifyDataSetChanged()
                    }

                    for (hwVoiceBean in listData4) {
                        hwVoiceBean.open = 0
                        adapter4.notifyDataSetChanged()
                    }

                    for (hwVoiceBean in listData5) {
                        hwVoiceBean.open = 0
                        adapter5.notifyDataSetChanged()
                    }

                }
                // Refreshes this grid after either branch so the tapped item and any cleared items
                // redraw.
                adapter1.notifyDataSetChanged()

            }
        })

        // Grid 2 follows the same pattern as grid 1, with listData2 as its own list and the other
        // four lists cleared on each tap.
        recyclerView2 = view.findViewById(R.id.voice2_recycler)
        adapter2 = VoiceAdapter(listData2)
        recyclerView2.layoutManager = GridLayoutManager(activity, 4)
        recyclerView2.adapter = adapter2
        adapter2.setOnItemClickListener(object : VoiceAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Same toggle as grid 1: start and clear the others when open is 0, otherwise
                // pause and clear the others.
                val hwVoiceBean2 = listData2[position]
                if (hwVoiceBean2.open == 0) {
                    hwVoiceBean2.open = 1
                    playItem(listData2, view, position)

                    for (hwVoiceBean in listData2) {
                        if (hwVoiceBean.id != hwVoiceBean2.id) {
                            hwVoiceBean.open = 0
                        }
                    }

                    for (hwVoiceBean in listData1) {
                        hwVoiceBean.open = 0
                        adapter1.notifyDataSetChanged()
                    }
                    for (hwVoiceBean in listData3) {
                        hwVoiceBean.open = 0
                        adapter3.notifyDataSetChanged()
                    }

                    for (hwVoiceBean in listData4) {
                        hwVoiceBean.open = 0
                        adapter4.notifyDataSetChanged()
                    }

                    for (hwVoiceBean in listData5) {
                        hwVoiceBean.open = 0
                        adapter5.notifyDataSetChanged()
                    }

                } else {
                    hwVoiceBean2.open = 0
                    PlayerControl.instance().pause()

                    for (hwVoiceBean in listData1) {
                        hwVoiceBean.open = 0
                        adapter1.notifyDataSetChanged()
                    }
                    for (hwVoiceBean in listData3) {
                        hwVoiceBean.open = 0
                        adapter3.notifyDataSetChanged()
                    }

                    for (hwVoiceBean in listData4) {
                        hwVoiceBean.open = 0
                        adapter4.notifyDataSetChanged()
                    }

                    for (hwVoiceBean in listData5) {
                        hwVoiceBean.open = 0
                        adapter5.notifyDataSetChanged()
                    }

                }
                adapter2.notifyDataSetChanged()

            }
        })

        // Grid 3, same pattern; a tap here clears lists 1, 2, 4 and 5.
        recyclerView3 = view.findViewById(R.id.voice3_recycler)
        adapter3 = VoiceAdapter(listData3)
        recyclerView3.layoutManager = GridLayoutManager(activity, 4)
        recyclerView3.adapter = adapter3
        adapter3.setOnItemClickListener(object : VoiceAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Start or pause decided by the tapped item's open flag, as in the other grids.
                val hwVoiceBean3 = listData3[position]
                if (hwVoiceBean3.open == 0) {
                    hwVoiceBean3.open = 1
                    playItem(listData3, view, position)

                    for (hwVoiceBean in listData3) {
                        if (hwVoiceBean.id != hwVoiceBean3.id) {
                            hwVoiceBean.open = 0
                        }
                    }

                    for (hwVoiceBean in listData1) {
                        hwVoiceBean.open = 0
                        adapter1.notifyDataSetChanged()
                    }
                    for (hwVoiceBean in listData2) {
                        hwVoiceBean.open = 0
                        adapter2.notifyDataSetChanged()
                    }

                    for (hwVoiceBean in listData4) {
                        hwVoiceBean.open = 0
                        adapter4.notifyDataSetChanged()
                    }

                    for (hwVoiceBean in listData5) {
                        hwVoiceBean.open = 0
                        adapter5.notifyDataSetChanged()
                    }

                } else {
                    hwVoiceBean3.open = 0
                    PlayerControl.instance().pause()

                    for (hwVoiceBean in listData1) {
                        hwVoiceBean.open = 0
                        adapter1.notifyDataSetChanged()
                    }
                    for (hwVoiceBean in listData2) {
                        hwVoiceBean.open = 0
                        adapter2.notifyDataSetChanged()
                    }

                    for (hwVoiceBean in listData4) {
                        hwVoiceBean.open = 0
                        adapter4.notifyDataSetChanged()
                    }

                    for (hwVoiceBean in listData5) {
                        hwVoiceBean.open = 0
                        adapter5.notifyDataSetChanged()
                    }

                }
                adapter3.notifyDataSetChanged()

            }
        })

        // Grid 4, same pattern; a tap here clears lists 1, 2, 3 and 5.
        recyclerView4 = view.findViewById(R.id.voice4_recycler)
        adapter4 = VoiceAdapter(listData4)
        recyclerView4.layoutManager = GridLayoutManager(activity, 4)
        recyclerView4.adapter = adapter4
        adapter4.setOnItemClickListener(object : VoiceAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Start or pause decided by the tapped item's open flag, as in the other grids.
                val hwVoiceBean4 = listData4[position]
                if (hwVoiceBean4.open == 0) {
                    hwVoiceBean4.open = 1
                    playItem(listData4, view, position)

                    for (hwVoiceBean in listData4) {
                        if (hwVoiceBean.id != hwVoiceBean4.id) {
                            hwVoiceBean.open = 0
                        }
                    }

                    for (hwVoiceBean in listData1) {
                        hwVoiceBean.open = 0
                        adapter1.notifyDataSetChanged()
                    }
                    for (hwVoiceBean in listData2) {
                        hwVoiceBean.open = 0
                        adapter2.notifyDataSetChanged()
                    }

                    for (hwVoiceBean in listData3) {
                        hwVoiceBean.open = 0
                        adapter3.notifyDataSetChanged()
                    }

                    for (hwVoiceBean in listData5) {
                        hwVoiceBean.open = 0
                        adapter5.notifyDataSetChanged()
                    }

                } else {
                    hwVoiceBean4.open = 0
                    PlayerControl.instance().pause()

                    for (hwVoiceBean in listData1) {
                        hwVoiceBean.open = 0
                        adapter1.notifyDataSetChanged()
                    }
                    for (hwVoiceBean in listData2) {
                        hwVoiceBean.open = 0
                        adapter2.notifyDataSetChanged()
                    }

                    for (hwVoiceBean in listData3) {
                        hwVoiceBean.open = 0
                        adapter3.notifyDataSetChanged()
                    }

                    for (hwVoiceBean in listData5) {
                        hwVoiceBean.open = 0
                        adapter5.notifyDataSetChanged()
                    }

                }
                adapter4.notifyDataSetChanged()

            }
        })

        // Grid 5, same pattern; a tap here clears lists 1 to 4.
        recyclerView5 = view.findViewById(R.id.voice5_recycler)
        adapter5 = VoiceAdapter(listData5)
        recyclerView5.layoutManager = GridLayoutManager(activity, 4)
        recyclerView5.adapter = adapter5
        adapter5.setOnItemClickListener(object : VoiceAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Start or pause decided by the tapped item's open flag, as in the other grids.
                val hwVoiceBean5 = listData5[position]
                if (hwVoiceBean5.open == 0) {
                    hwVoiceBean5.open = 1
                    playItem(listData5, view, position)

                    for (hwVoiceBean in listData5) {
                        if (hwVoiceBean.id != hwVoiceBean5.id) {
                            hwVoiceBean.open = 0
                        }
                    }

                    for (hwVoiceBean in listData1) {
                        hwVoiceBean.open = 0
                        adapter1.notifyDataSetChanged()
                    }
                    for (hwVoiceBean in listData2) {
                        hwVoiceBean.open = 0
                        adapter2.notifyDataSetChanged()
                    }

                    for (hwVoiceBean in listData3) {
                        hwVoiceBean.open = 0
                        adapter3.notifyDataSetChanged()
                    }

                    for (hwVoiceBean in listData4) {
                        hwVoiceBean.open = 0
                        adapter4.notifyDataSetChanged()
                    }

                } else {
                    hwVoiceBean5.open = 0
                    PlayerControl.instance().pause()

                    for (hwVoiceBean in listData1) {
                        hwVoiceBean.open = 0
                        adapter1.notifyDataSetChanged()
                    }
                    for (hwVoiceBean in listData2) {
                        hwVoiceBean.open = 0
                        adapter2.notifyDataSetChanged()
                    }

                    for (hwVoiceBean in listData3) {
                        hwVoiceBean.open = 0
                        adapter3.notifyDataSetChanged()
                    }

                    for (hwVoiceBean in listData4) {
                        hwVoiceBean.open = 0
                        adapter4.notifyDataSetChanged()
                    }

                }
                adapter5.notifyDataSetChanged()

            }
        })

        // Each grid reads its own asset file, voice1.json to voice5.json, so the file index must
        // match the grid index. These calls run synchronously on the calling thread before the
        // view is returned.
        loadVoiceList(adapter1, listData1, "voice1.json")
        loadVoiceList(adapter2, listData2, "voice2.json")
        loadVoiceList(adapter3, listData3, "voice3.json")
        loadVoiceList(adapter4, listData4, "voice4.json")
        loadVoiceList(adapter5, listData5, "voice5.json")


        return view
    }


    /**
     * Only delegates to the base class; the adapters and lists stay referenced by the fragment
     * after its view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
