package listeners

import com.ncorti.slidetoact.SlideToActView
import com.sylarel.nora.camera.CameraFragment

/** The battery-save screen's sliders (kind 28 settings slider, kind 17 unlock slider): a completed slide leaves the black screen. */
class SlideListener(val fragment: CameraFragment, val kind: Int) : SlideToActView.OnSlideCompleteListener {

  override fun onSlideComplete(view: SlideToActView) {
    fragment.exitBatterySave()
  }
}
