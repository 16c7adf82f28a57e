/*
 * Reads the stored nickname and avatar from SpUtil; getInstance returns the object itself for
 * callers written in singleton style.
 */
package unnamed

/** The signed-in user's profile as stored; empty when none is stored. */
object UserInfoManager {
    fun getInstance() = this

    fun getNickName() = SpUtil.getString("KEY_USER_NICK_NAME", "")

    fun getAvatar() = SpUtil.getString("KEY_USER_AVATAR", "")
}
