/*
 * Consent counts only when the stored policy_accepted value is exactly 1; an absent key reads as
 * 0.
 */
package unnamed

/** The user's consent to the privacy policy, as stored. */
object PolicyUtils {
    fun isPolicyAccepted(): Boolean = SpUtil.getInt("policy_accepted", 0) == 1
}
