package app.auth.repo

import app.gohere.content.User

interface UserApi {
    fun getUser(): rc.t_2<User>
    fun observeLoggedIn(): rc.m_2<Boolean>
    fun observeUser(): rc.m_2<k5.b_2<User>>
    fun hasAcceptedTerms(): rc.t_2<Boolean>
    /**
     * These two answer synchronously, unlike the stream-based calls.
     */
    fun isPremium(): Boolean
    fun isLoggedIn(): Boolean
    fun getUserId(): rc.m_2<k5.b_2<String>>
    /**
     * Users can be matched by id or by email.
     */
    fun getUsers(userIds: List<String>, emails: List<String>): rc.t_2<List<User>>
    fun isAdmin(): rc.t_2<Boolean>
    fun setAnonymous(value: Boolean): rc.b_2
    fun updateProfileVisibility(value: Boolean): rc.b_2
    fun searchUsers(query: String): rc.t_2<List<User>>
}
