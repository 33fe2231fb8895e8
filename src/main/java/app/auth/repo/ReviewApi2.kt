package app.auth.repo

import app.gohere.content.Image
import app.gohere.content.Review

interface ReviewApi2 {
    fun getReviewsForPlace(placeId: String): rc.f_2<h1.o0_2<Review>>
    fun getReviews(): rc.f_2<h1.o0_2<Review>>
    fun getReviewsByUser(userId: String): rc.f_2<h1.o0_2<Review>>

    fun deleteReview(id: String): rc.b_2

    fun createReview(
        placeIds: Set<String>,
        content: String,
        categories: Set<String>,
        rating: Int,
        locale: String
    ): rc.t_2<Review>

    fun updateReview(
        id: String,
        placeIds: Set<String>,
        content: String,
        categories: Set<String>,
        rating: Int?,
        locale: String
    ): rc.t_2<Review?>

    fun getReview(id: String): rc.t_2<Review?>
    /**
     * Looks images up by their ids.
     */
    fun getImages(ids: List<String>): rc.t_2<List<Image>>
}
