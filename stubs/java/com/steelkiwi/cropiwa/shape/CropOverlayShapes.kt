// Stand-in for CropIwa's overlay shapes (com.steelkiwi:cropiwa is not served here): the shape of
// the crop overlay; both crop the same square area in the stand-in CropIwaView.
package com.steelkiwi.cropiwa.shape

import com.steelkiwi.cropiwa.config.CropOverlayConfig

abstract class CropOverlayShape(val config: CropOverlayConfig)

class OvalCropShape(config: CropOverlayConfig) : CropOverlayShape(config)

class RectCropShape(config: CropOverlayConfig) : CropOverlayShape(config)
