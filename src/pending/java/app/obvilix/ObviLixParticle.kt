package app.obvilix

data class ObviLixParticle(val frame: z50.b_2) {
  /**
   * Inset the input frame on every side by 10% of its width
   */
  fun insetFrame(): z50.b_2 {
    // Only the width drives the inset; a 200-wide frame gives 20 on every side whatever its
    // height.
    var inset = frame.width() * 0.1f
    var frame = z50.b_2.M(frame)

    frame.e0(frame.top + inset)
    frame.c0(frame.left + inset)
    frame.d0(frame.right - inset)
    frame.Y(frame.bottom - inset)

    return frame
  }
}
