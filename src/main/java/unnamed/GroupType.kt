package unnamed

/** Kind of a group chat; its ordinal is the `type` column of the `Group` table. */
enum class GroupType {
    IM, PUBLIC, PRIVATE
}
