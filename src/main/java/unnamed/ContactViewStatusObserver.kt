/*
 * Turns an update result into a one-shot event: success fires the title event, and any other
 * status fires the email event.
 */
package unnamed

class ContactViewStatusObserver(private val viewModel: ContactViewViewModel) : (Resource<Boolean>) -> Unit {
    override fun invoke(result: Resource<Boolean>) {
        if (result.status == Resource.Status.SUCCESS)
            viewModel.titleEventSource.value = ContactEvent(true)
        else
            viewModel.emailEventSource.value = ContactEvent(true)
    }
}
