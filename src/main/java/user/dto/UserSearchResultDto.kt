/*
 * Gson-mapped page of user search results: the total from the count key plus the results list,
 * with equality, hashing and text form built from both.
 */
package user.dto


import com.google.gson.annotations.SerializedName

class UserSearchResultDto {
    @SerializedName("count")
    var totalCount: Int = 0

    /**
     * Must be present in the JSON; equals, hashCode and toString throw if it was never set.
     */
    @SerializedName("results")
    lateinit var results: List<UserDto>

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserSearchResultDto) return false

        if (totalCount != other.totalCount) return false
        if (results != other.results) return false

        return true
    }

    override fun hashCode(): Int {
        var result = totalCount
        result = 31 * result + results.hashCode()
        return result
    }

    override fun toString(): String {
        return "UserSearchResultDto(totalCount=$totalCount, results=$results)"
    }

}
