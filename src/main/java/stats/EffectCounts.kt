package stats

import app.network.VideoInfo

/**
 * How many effects of the drawable type [type] the exported videos hold together, counted in each
 * video's visual, speed and auto-cut stacks.
 */
fun countEffects(type: Int, info: List<VideoInfo>): Int =
    info.sumOf { video -> video.effects.let { it.visualStack + it.speedStack + it.autocutStack }.count { it.drawable.type == type } }
