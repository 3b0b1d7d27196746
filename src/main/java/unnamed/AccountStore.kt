package unnamed

/**
 * Account data kept in memory between the login form and the two-factor screen.
 * Nothing in the sources fills it; [clear] runs when the two-factor login succeeds.
 */
object AccountStore {
    private val pending = HashMap<String, String>()

    @JvmStatic
    fun clear() {
        pending.clear()
    }
}
