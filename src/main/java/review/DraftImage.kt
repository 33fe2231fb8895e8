package review

import app.gohere.content.Image

/**
 * One picture of a review draft: a picked one not yet uploaded (by its uri), or one the review
 * already has.
 */
sealed class DraftImage {
    /**
     * A picked picture, known only by its uri until it is uploaded.
     */
    data class AddedImage(val uri: String) : DraftImage()
    /**
     * A picture the review already has.
     */
    data class RemovedImage(val image: Image) : DraftImage()
}
