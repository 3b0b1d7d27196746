package unnamed

/**
 * One BMS alarm of the alarm history list (`get/bms/alarm/view/list/user/{user}`).
 */
data class AlarmHistory(
    val id: String,
    val time: String,
    val alertCode: String,
    val category: String,
    val operationCode: String,
    val configId: String,
    val description: String,
    val isMissed: Boolean
)
