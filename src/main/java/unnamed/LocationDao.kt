package unnamed

/** Room DAO of the `Location` table. */
interface LocationDao {
    fun insert(location: Location2)

    fun insertAll(locations: List<Location2>)

    fun deleteAll()
}
