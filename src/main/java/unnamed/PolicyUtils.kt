package unnamed

/** The user's consent to the privacy policy, as stored. */
object PolicyUtils {
    private const val KEY_POLICY_ACCEPTED = "policy_accepted"

    fun isPolicyAccepted(): Boolean = SpUtil.getInt(KEY_POLICY_ACCEPTED, 0) == 1
}
