/*
 * Robolectric tests drive MainActivity's fragment through its five grids. They check that each
 * grid mirrors its voiceN.json asset, that taps play, pause and recolour clips, and that
 * re-creation keeps one fragment. ShadowMediaPlayer takes the audio device's place, and every
 * player created is recorded in players in creation order, so first and last are the earlier and
 * later clip. Each test calls start before reading views.
 */
package com.zm.king

import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zm.module_hw.R
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.util.DataSource
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HwListenMoreFragmentTest {

    private val players = ArrayList<MediaPlayer>()

    /** The host's part: the audio device knows every clip, one second long, prepared at once. */
    @Before
    fun hostAudio() {
        // MediaInfo(1000, 0) is a 1000 ms clip with a 0 ms preparation delay, so prepareAsync
        // completes on the next looper idle.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
    }

    /**
     * The activity is only built here; it is created when start calls setup, after hostAudio has
     * installed the shadow hooks.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java)

    private val open by lazy { controller.get().getColor(R.color.voice_open) }
    private val closed by lazy { controller.get().getColor(R.color.voice_closed) }

    private fun start(): HwListenMoreFragment {
        controller.setup()
        return fragment()
    }

    private fun fragment() =
        controller.get().fragmentManager.findFragmentById(android.R.id.content) as HwListenMoreFragment

    private fun grids(f: HwListenMoreFragment) =
        listOf(f.recyclerView, f.recyclerView2, f.recyclerView3, f.recyclerView4, f.recyclerView5)

    private fun asset(grid: Int) =
        JSONArray(controller.get().assets.open("voice$grid.json").bufferedReader().readText())

    /**
     * The !! throws if no holder is laid out at that position, so only cells on screen can be
     * read.
     */
    private fun cell(grid: RecyclerView, position: Int) =
        grid.findViewHolderForAdapterPosition(position)!!.itemView as TextView

    private fun tap(grid: RecyclerView, position: Int) {
        cell(grid, position).performClick()
        // Idling runs posted work, such as a new player's prepared callback that starts it.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun opening_fillsEachGridFromItsAsset() {
        val grids = grids(start())
        for ((i, grid) in grids.withIndex()) {
            val array = asset(i + 1)
            val expected = (0 until array.length()).map { array.getJSONObject(it).getString("name") }
            assertEquals(4, (grid.layoutManager as GridLayoutManager).spanCount)
            assertEquals(expected, (0 until grid.adapter!!.itemCount).map { cell(grid, it).text.toString() })
        }
    }

    @Test
    fun tapOnClosedClip_playsItAndClosesTheOpenOne() {
        val f = start()
        // The second tap, in another grid, must close the first clip and release its player, which
        // the shadow then reports as END.
        tap(f.recyclerView2, 0)
        tap(f.recyclerView, 1)

        val voice = asset(1).getJSONObject(1).getString("voice")
        assertEquals(DataSource.toDataSource(voice), shadowOf(players.last()).dataSource)
        assertEquals(State.STARTED, shadowOf(players.last()).state)
        assertEquals(State.END, shadowOf(players.first()).state)
        assertEquals(1, f.listData1[1].open)
        assertEquals(0, f.listData2[0].open)
        assertEquals(open, (cell(f.recyclerView, 1).background as ColorDrawable).color)
        assertEquals(closed, (cell(f.recyclerView2, 0).background as ColorDrawable).color)
    }

    @Test
    fun tapOnOpenClip_pausesItAndClosesIt() {
        val f = start()
        tap(f.recyclerView3, 2)
        tap(f.recyclerView3, 2)

        assertEquals(State.PAUSED, shadowOf(players.single()).state)
        assertEquals(0, f.listData3[2].open)
    }

    @Test
    fun tapOnClipStillPreparing_pausesItBeforeItStarts() {
        // A 500 ms preparation delay keeps the clip preparing when the second tap pauses it.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 500) }
        val f = start()
        tap(f.recyclerView4, 0)
        tap(f.recyclerView4, 0)
        // Moving the clock past the delay fires the prepared callback, which finds
        // startWhenPrepared cleared and leaves the player PREPARED.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

        assertEquals(State.PREPARED, shadowOf(players.single()).state)
    }

    @Test
    fun rebuilding_keepsOneScreenAndReloadsEachList() {
        start()
        controller.recreate()
        val fragmentManager = controller.get().fragmentManager
        // One fragment shows that MainActivity's savedInstanceState check kept a second one from
        // being added.
        assertEquals(1, fragmentManager.fragments.size)

        val f = fragment()
        // Detaching and attaching the fragment rebuilds its view. The sizes must then equal each
        // asset's length, which fails if the lists were filled again on top of the old entries.
        fragmentManager.beginTransaction().detach(f).commitNow()
        fragmentManager.beginTransaction().attach(f).commitNow()
        val lists = listOf(f.listData1, f.listData2, f.listData3, f.listData4, f.listData5)
        assertEquals((1..5).map { asset(it).length() }, lists.map { it.size })
    }
}
