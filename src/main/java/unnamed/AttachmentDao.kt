package unnamed

/** Room DAO of the `Attachment` table. */
interface AttachmentDao {
    fun insert(attachment: Attachment)

    fun insertAll(attachments: List<Attachment>)

    fun update(attachment: Attachment)

    fun deleteAll()
}
