/*
 * Mutable record of one clip, made with defaults and then filled field by field.
 */
package com.zm.king.bean

/**
 * One voice clip of a grid. open is 1 while the clip is the one playing, else 0.
 */
class HWVoiceBean {
    var id: Int = 0
    var image: String = ""
    var name: String = ""
    var voice: String = ""
    var open: Int = 0
}
