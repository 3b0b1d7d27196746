/*
 * Logs every local contact fetch result, and binds the fetched contact into the view model only
 * when the status is SUCCESS.
 */
package unnamed

class ContactViewLocalContactObserver(private val viewModel: ContactViewViewModel) : (Resource<Contact>) -> Unit {
    override fun invoke(it: Resource<Contact>) {
        Logger.info("local contacts fetched")
        if (it.status == Resource.Status.SUCCESS) {
            val c = it.data as Contact
            viewModel.bindContactStatic(c)
        }
    }
}
