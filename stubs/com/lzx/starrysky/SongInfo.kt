// Stand-in for the StarrySky player library's SongInfo, which the registries reached here do not
// serve: only the two members that this app sets.
package com.lzx.starrysky

class SongInfo {
    var songId: String = ""
    var songUrl: String = ""
}
