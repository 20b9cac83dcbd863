// A stand-in for the shop's three HTTP services, for tests and runs: notifications (ecommerce/api/notification...).
package shopserver

import com.jalroza.queenofdreamerbuyer.model.response.MessageResponse
import com.jalroza.queenofdreamerbuyer.model.response.NotificationResponse

private const val ECOMMERCE = "ecommerce/api/"

/** The user's notification count: the notifications not yet decreased. */
fun State.notificationCount(u: State.User): Int =
    seed.notifications.count { it.id !in readNotifications[u.id].orEmpty() }

/** The signed-in user's notifications, newest first, by page (5 a page when no size is sent); the count goes down once per notification. */
fun Routes.notifications(state: State) {
    get(ECOMMERCE + "notification") { req ->
        req.user()
        state.seed.notifications.sortedByDescending { it.createdDate }.page(req.int("pageNumber", 1), req.int("pageSize", 5))
            .map { NotificationResponse(it.id, it.title, it.message, it.createdDate) }
    }
    post(ECOMMERCE + "notification/decrease") { req ->
        val u = req.user()
        val id = req.int("id", 0)
        if (state.seed.notifications.none { it.id == id }) fail(404, "No notification $id")
        state.readNotifications.getOrPut(u.id) { HashSet() }.add(id)
        MessageResponse("Notification count: ${state.notificationCount(u)}")
    }
}
