package com.example.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.example.MainActivity
import com.example.data.model.NotificationType
import com.example.data.model.RouteNotification
import com.example.data.remote.EndpointConfig
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Keeps the in-app list newest-first and mirrors each post as a system notification while the
 * Settings switch allows it; the list is updated even when the system post fails or is switched off.
 */
class FieldNotificationManager(private val context: Context) {

    /**
     * Seeded with one entry, so the list is not empty before anything is posted.
     */
    private val _notifications = MutableStateFlow<List<RouteNotification>>(
        listOf(
            RouteNotification(
                id = "notif-init",
                title = "Central de Operações",
                message = "Jornada iniciada. 4 ordens de serviço programadas para hoje.",
                type = NotificationType.SYSTEM_ALERT
            )
        )
    )
    val notifications: StateFlow<List<RouteNotification>> = _notifications.asStateFlow()

    /**
     * Null when the service is unavailable; every system call below is then skipped.
     */
    private val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager

    // Read at each post, so the Settings switch takes effect at once.
    private val endpointConfig = EndpointConfig(context)

    init {
        createNotificationChannel()
    }

    private fun createNotificationChannel() {
        // Channels exist only on API 26+; below that, the builder's priority, sound and vibration
        // apply instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                "Atualizações de Rotas e OS",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "Notificações em tempo real sobre alterações de rotas, cancelamentos e prioridades."
                enableVibration(true)
            }
            // Re-creating an existing channel id does not change its importance or vibration once
            // the user has seen it.
            notificationManager?.createNotificationChannel(channel)

            // --- CANAL PRÓPRIO: MENSAGENS DE SUPORTE (SOM + VIBRAÇÃO) ---
            val supportChannel = NotificationChannel(
                SUPPORT_CHANNEL_ID,
                "Mensagens do Suporte e Backoffice",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "Canal próprio para chamados do Suporte Técnico com som e vibração em campo."
                enableVibration(true)
                // 0 ms delay, 300 ms on, 200 ms off, 300 ms on.
                vibrationPattern = longArrayOf(0, 300, 200, 300)
            }
            notificationManager?.createNotificationChannel(supportChannel)
        }
    }

    fun postNotification(
        title: String,
        message: String,
        type: NotificationType = NotificationType.ROUTE_UPDATE,
        osNumber: String? = null
    ) {
        val newNotif = RouteNotification(
            id = UUID.randomUUID().toString(),
            title = title,
            message = message,
            timestamp = System.currentTimeMillis(),
            type = type,
            osNumber = osNumber
        )
        
        // Prepend to the in-memory notification list
        _notifications.value = listOf(newNotif) + _notifications.value
        if (!endpointConfig.notificationsEnabled) return

        // Trigger Android system notification if user has allowed permissions
        try {
            // Every general post uses CHANNEL_ID, whatever its type.
            val builder = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(message)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)

            // The id comes from the entry's random UUID, so one general post does not replace another.
            notificationManager?.notify(
                newNotif.id.hashCode(),
                builder.build()
            )
        } catch (e: Exception) {
            // Handle SecurityException for POST_NOTIFICATIONS if denied by user/OS
        }
    }

    /**
     * Notificação push específica para mensagens do Suporte Técnico / Backoffice.
     * Usa canal próprio com som e vibração, e deep-link para abrir o chat diretamente.
     */
    fun postSupportMessageNotification(
        ticketCode: String,
        seniorNome: String,
        messageText: String,
        ticketId: String,
        osNumber: String? = null
    ) {
        val title = "Suporte $ticketCode"
        val body = "$seniorNome: $messageText"

        val newNotif = RouteNotification(
            id = UUID.randomUUID().toString(),
            title = title,
            message = body,
            timestamp = System.currentTimeMillis(),
            type = NotificationType.SYSTEM_ALERT,
            osNumber = osNumber
        )
        // This is prepended before the try block, so the in-app list gets the message even if the
        // system notification throws.
        _notifications.value = listOf(newNotif) + _notifications.value
        if (!endpointConfig.notificationsEnabled) return

        try {
            // Intent de deep-link: abre o MainActivity já com o chat aberto no ticket correto
            val intent = Intent(context, MainActivity::class.java).apply {
                // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already on top instead of
                // stacking a new one.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
                putExtra("open_support_ticket_id", ticketId)
                putExtra("open_support_ticket_code", ticketCode)
                // The extra is left out when blank, so its absence means no service order.
                if (!osNumber.isNullOrBlank()) putExtra("open_os_number", osNumber)
            }
            // Mutability must be declared on API 31+; UPDATE_CURRENT swaps in the newest extras
            // for the same request code.
            val pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            val pendingIntent = PendingIntent.getActivity(
                context, ticketCode.hashCode(), intent, pendingFlags
            )

            // The sound and vibration set here only take effect below API 26; on newer devices the
            // support channel governs them.
            val soundUri = RingtoneManager.getDefaultUri(
                RingtoneManager.TYPE_NOTIFICATION
            )
            val vibrationPattern = longArrayOf(0, 300, 200, 300)

            val builder = NotificationCompat.Builder(context, SUPPORT_CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(NotificationCompat.BigTextStyle().bigText(body))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSound(soundUri)
                .setVibrate(vibrationPattern)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)

            // The mask keeps the id non-negative, e.g. hash -5 becomes 2147483643; a new message
            // for the same ticket replaces the earlier one.
            notificationManager?.notify(ticketCode.hashCode() and 0x7FFFFFFF, builder.build())
        } catch (e: Exception) {
            // SecurityException ou falta de permissão POST_NOTIFICATIONS
        }
    }

    /**
     * Removes only the in-memory entry. The system notification stays, and an unknown id changes
     * nothing.
     */
    fun dismissNotification(id: String) {
        _notifications.value = _notifications.value.filter { it.id != id }
    }

    companion object {
        /**
         * The system stores channels by id, so changing an id creates a separate channel.
         */
        const val CHANNEL_ID = "field_service_updates_channel"
        // Canal separado para mensagens de suporte — som + vibração
        const val SUPPORT_CHANNEL_ID = "field_service_support_channel"
    }
}
