/*
 * Keeps a home-screen summary widget and an opt-in alert notification up to date from an
 * authenticated JSON endpoint, and also holds general coroutine, channel, view, display and
 * platform-channel helpers. The widget path shares one private preferences file: saveCredentials
 * stores "token" and "baseUrl" and schedules jobs; pollAndNotify fetches "$baseUrl/glance" through
 * fetchJson, caches the body as "last" with its time as "lastAt", redraws the widget through
 * updateGlanceWidget, and tracks item keys in "known" and "primed". clearGlanceState wipes that
 * file except "notify" and cancels the jobs and the notification. Job id 7301 is the periodic
 * poll, 7302 is a one-shot poll and 7303 is the notification id.
 */
package unnamed

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.hardware.display.DisplayManager
import android.media.MediaExtractor
import android.media.MediaFormat
import android.os.Build
import android.util.Log
import android.view.Display
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RemoteViews

import com.marketbot.market_bot_app.GlanceWidget
import com.marketbot.market_bot_app.MainActivity
import com.marketbot.market_bot_app.R
import com.google.protobuf.ByteString

import java.io.IOException
import java.lang.reflect.Field
import java.net.HttpURLConnection
import java.net.URL
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateFactory
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.suspendCancellableCoroutine

import org.json.JSONException
import org.json.JSONObject

abstract class GlanceUtils {
    companion object {
        @JvmField
        val version015: ByteArray = byteArrayOf(48, 49, 53, 0)
        @JvmField
        val version010: ByteArray = byteArrayOf(48, 49, 48, 0)
        @JvmField
        val version009: ByteArray = byteArrayOf(48, 48, 57, 0)
        @JvmField
        val version005: ByteArray = byteArrayOf(48, 48, 53, 0)
        @JvmField
        val version001: ByteArray = byteArrayOf(48, 48, 49, 0)
        @JvmField
        val version001b: ByteArray = byteArrayOf(48, 48, 49, 0)
        @JvmField
        val version002: ByteArray = byteArrayOf(48, 48, 50, 0)
        /**
         * Mutable and shared by every caller, with no synchronization in this class; it starts as
         * null.
         */
        @JvmField
        var cachedPair: Triple<Any?, Any?, Any?>? = null
        /**
         * A triple whose three slots are all null.
         */
        @JvmField
        val defaultPair: Triple<Any?, Any?, Any?> = Triple(null, null, null)
        /**
         * Shared zero-length arrays, so callers can return an empty result without allocating a
         * new one each time.
         */
        @JvmField
        val emptyInts: IntArray = IntArray(0)
        @JvmField
        val emptyObjects: Array<Any?> = emptyArray()

        /**
         * Suspends the producer until its scope closes, then runs block exactly once. On a normal
         * close it returns UnitResult.INSTANCE. If the wait fails, for example through
         * cancellation, block runs and the same throwable propagates.
         */
        @JvmStatic
        suspend fun awaitClose(
            scope: ProducerElement,
            block: () -> Unit,
        ): Any? {
            // Only the producer's own scope may wait here. Any other caller gets the
            // IllegalStateException of error() and nothing is suspended.
            if (coroutineContext[CoroutineKeys.PRODUCER_KEY] !== scope) {
                error("awaitClose() can only be invoked from the producer context")
            } else {
                try {
                    // ResumeOnClose is registered as the scope's close callback and receives the
                    // continuation, so the suspension lasts until the scope closes.
                    suspendCancellableCoroutine<Unit> { cont ->
                        scope.invokeOnClose(ResumeOnClose(cont))
                    }
                } catch (th: Throwable) {
                    // block runs on both failure and normal resumption. On failure the original
                    // throwable is rethrown after it.
                    block()
                    throw th
                }
                block()
                return UnitResult.INSTANCE
            }
        }

        /**
         * Binary search over the first size elements, which must be sorted ascending. It returns
         * the index of a match, or -(insertionPoint + 1) when nothing matches. Example: for [1, 3,
         * 5] and value 4, low becomes 2 and high becomes 1, so it returns -3, meaning insert at
         * index 2.
         */
        @JvmStatic
        fun binarySearchInts(ints: IntArray, size: Int, value: Int): Int {
            var low = 0
            var high = size - 1
            while (low <= high) {
                // The unsigned shift halves the sum as if it were unsigned, so the midpoint stays
                // correct even when low + high passes Int.MAX_VALUE.
                val mid = (low + high) ushr 1
                val midVal = ints[mid]
                if (midVal < value) {
                    low = mid + 1
                } else if (midVal > value) {
                    high = mid - 1
                } else {
                    return mid
                }
            }
            // The result is always negative here, even when low is 0, so callers can tell a miss
            // from a hit at index 0.
            return -(low + 1)
        }

        /**
         * Same algorithm and return convention as binarySearchInts, applied to a LongArray. Only
         * the first size slots are searched.
         */
        @JvmStatic
        fun binarySearchLongs(longs: LongArray, size: Int, value: Long): Int {
            var low = 0
            var high = size - 1
            while (low <= high) {
                val mid = (low + high) ushr 1
                val midVal = longs[mid]
                if (midVal < value) {
                    low = mid + 1
                } else if (midVal > value) {
                    high = mid - 1
                } else {
                    return mid
                }
            }
            return -(low + 1)
        }

        /**
         * Sends the window's full pixel size and the screen density for Display.DEFAULT_DISPLAY to
         * host.engine. If no Activity can be found by unwrapping context, nothing is sent.
         */
        @JvmStatic
        fun updateDisplayMetrics(
            context: Context,
            host: EngineHolder,
        ) {
            val activity = findActivity(context)
            if (activity != null) {
                val api = Build.VERSION.SDK_INT
                // On API 30 and newer the size is the maximum window bounds. Older versions use
                // the default display's real size with its origin at 0,0.
                val bounds: Rect = if (api >= 30) {
                    activity.getSystemService(WindowManager::class.java)!!.maximumWindowMetrics.bounds
                } else {
                    val windowManager =
                        activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    val defaultDisplay = windowManager.defaultDisplay
                    val point = Point()
                    defaultDisplay.getRealSize(point)
                    Rect(0, 0, point.x, point.y)
                }
                // The insets value is built for each API level, but only bounds feeds the size
                // passed to the engine below.
                val insets: WindowMetricsProvider
                if (api >= 30) {
                    if (Build.VERSION.SDK_INT < 30) throw Exception("Incompatible SDK version")
                    insets = MaximumWindowInsets.of(activity)
                } else {
                    insets = (if (api >= 36) DefaultPolicy()
                    else if (api >= 35) Api35Metrics()
                    else if (api >= 34) Api34Metrics()
                    else if (api >= 31) Api31Metrics()
                    else if (api >= 30) Api30Metrics()
                    else if (api >= 29) Api29Metrics()
                    else BaseMetrics()).build()
                }
                val left: Int = bounds.left
                val top: Int = bounds.top
                val right: Int = bounds.right
                val bottom: Int = bounds.bottom

                // Rejects an inverted rectangle before Rect.width() and Rect.height() could return
                // negative sizes.
                if (left > right) {
                    throw IllegalArgumentException("Left must be less than or equal to right, left: $left, right: $right")
                }
                if (top > bottom) {
                    throw IllegalArgumentException("top must be less than or equal to bottom, top: $top, bottom: $bottom")
                }
                val rect = Rect(left, top, right, bottom)
                val width: Float = rect.width().toFloat()
                val height: Float = rect.height().toFloat()
                // Density comes from the original context, not from the unwrapped Activity.
                val density = context.resources.displayMetrics.density
                host.engine.updateDisplayMetrics(Display.DEFAULT_DISPLAY, width, height, density)
            }
        }

        /**
         * Checks a half-open range [fromIndex, toIndex) against a collection of the given size.
         * Out-of-range ends are checked first. Example: (2, 5, 4) throws
         * IndexOutOfBoundsException, while (3, 2, 4) passes that check and then throws
         * IllegalArgumentException.
         */
        @JvmStatic
        fun checkRangeBounds(
            fromIndex: Int,
            toIndex: Int,
            size: Int,
        ) {
            if (fromIndex < 0 || toIndex > size) {
                throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
            }
            if (fromIndex > toIndex) throw IllegalArgumentException("fromIndex: $fromIndex > toIndex: $toIndex")
        }

        /**
         * Signs the widget out. It clears every stored value, cancels both poll jobs and the alert
         * notification, then redraws the widget, which now shows its no-token text.
         */
        @JvmStatic
        fun clearGlanceState(context: Context) {
            // The notify opt-in is read before the clear and written back in the same edit, so
            // signing out keeps the user's notification choice.
            val notify = context.getSharedPreferences(
                "skinstonks_glance",
                android.content.Context.MODE_PRIVATE
            ).getBoolean("notify", false)
            context.getSharedPreferences(
                "skinstonks_glance",
                android.content.Context.MODE_PRIVATE
            ).edit().clear().putBoolean("notify", notify).apply()
            val js = context.getSystemService(android.content.Context.JOB_SCHEDULER_SERVICE)
                    as android.app.job.JobScheduler
            js.cancel(7301)
            js.cancel(7302)
            (context.getSystemService(android.content.Context.NOTIFICATION_SERVICE)
                    as android.app.NotificationManager)
                .cancel(7303)
            updateGlanceWidget(context)
        }

        /**
         * Stores a new token and base URL, then reschedules polling. If the host changed or no
         * token was stored, the stored keys are reset, so the next poll only primes and posts no
         * notification.
         */
        @JvmStatic
        fun saveCredentials(context: Context, token: String, baseUrl: String) {
            val sp = context.getSharedPreferences(
                "skinstonks_glance",
                android.content.Context.MODE_PRIVATE
            )
            // Compares the stored base URL with the argument trimmed as below.
            val sameHost = sp.getString("token", null) != null &&
                    sp.getString("baseUrl", null) == baseUrl.trimEnd('/')
            val editor = sp.edit().putString("token", token)
            // Base URL without trailing slashes
            var trimmedUrl = ""
            for (i in baseUrl.lastIndex downTo 0) {
                if (baseUrl[i] != '/') {
                    trimmedUrl = baseUrl.subSequence(0, i + 1).toString()
                    break
                }
            }
            val editStorage = editor.putString("baseUrl", trimmedUrl)
            // Removing "known" and clearing "primed" makes pollAndNotify treat the next key list
            // as a baseline.
            if ((!sameHost)) editStorage.remove("known").putBoolean("primed", false)
            editStorage.apply()
            // The periodic job is set up or cancelled first. The one-shot job then asks for a
            // prompt poll with the new credentials.
            updateJobSchedule(context)
            scheduleJob(context)
        }

        // Emits every element of the scope's channel to the collector, cancelling the channel when asked.
        @JvmStatic
        suspend fun consumeChannel(
            collector: FlowCollector<Any?>,
            scope: ProducerElement,
            cancelOnExit: Boolean,
        ): Any? {
            // A ThrowingCollector fails at once with its stored exception, before the channel is
            // read.
            if (collector is ThrowingCollector) {
                throw collector.exception
            }
            try {
                // Protocol: hasNext() suspends until an element or a close arrives and stores it
                // in receiveResult. Reading that field and resetting it to NO_RECEIVE_RESULT means
                // a second read without hasNext() is detected just below.
                val iterator = BufferedChannelIterator(scope.channel)
                while (iterator.hasNext()) {
                    val element = iterator.receiveResult
                    if (element === ChannelSentinels.NO_RECEIVE_RESULT) throw IllegalStateException("`hasNext()` has not been invoked")
                    iterator.receiveResult = ChannelSentinels.NO_RECEIVE_RESULT
                    // A stored CHANNEL_CLOSED marker means the channel was closed with a cause,
                    // and the exception the channel reports for receiving is thrown instead of
                    // emitted.
                    if (element === ChannelSentinels.CHANNEL_CLOSED) throw iterator.channel.receiveException()
                    collector.emit(element)
                }
            } catch (th: Throwable) {
                // Any failure, including one thrown by collector.emit, cancels the channel when
                // cancelOnExit is set. A non-cancellation error is wrapped so the cancel carries a
                // CancellationException with the real error as its cause.
                if (cancelOnExit) {
                    scope.cancel(if (th is CancellationException) th else {
                        val wrapped = CancellationException("Channel was consumed, consumer had failed")
                        wrapped.initCause(th)
                        wrapped
                    })
                }
                throw th
            }
            // Normal completion cancels with a null cause.
            if (cancelOnExit) scope.cancel(null)
            return UnitResult.INSTANCE
        }

        /**
         * Renders bytes as text in C-style escapes. Printable ASCII 0x20..0x7e is copied as is,
         * and common control and quote characters get short escapes. Any other byte becomes a
         * backslash plus three octal digits.
         */
        @JvmStatic
        fun escapeBytes(bytes: ByteString): String {
            val builder = StringBuilder(bytes.size())
            for (index in 0 until bytes.size()) {
                // Signed bytes get promoted to an int, negative. Pretend they're not signed.
                val b: Int = bytes.byteAt(index).toInt() and 0xff

                when (b) {
                    '\\'.code -> builder.append("\\\\")
                    '\''.code -> builder.append("\\'")
                    '\"'.code -> builder.append("\\\"")
                    '\n'.code -> builder.append("\\n")
                    '\r'.code -> builder.append("\\r")
                    '\u000C'.code -> builder.append("\\f")
                    '\u0007'.code -> builder.append("\\a")
                    '\u000B'.code -> builder.append("\\v")
                    '\b'.code -> builder.append("\\b")
                    '\t'.code -> builder.append("\\t")
                    else -> if (b in 0x20..0x7e) {
                        builder.append(b.toChar())
                    } else {
                        //convert int to octal digits
                        builder.append('\\')
                        // The top digit only needs two bits, because a byte is at most 0xff, which
                        // is octal 377. Example: 0x80 is written as \200 and 0x01 as \001.
                        builder.append('0' + ((b ushr 6) and 0x3))
                        builder.append('0' + ((b ushr 3) and 0x7))
                        builder.append('0' + (b and 0x7))
                    }
                }
            }
            return builder.toString()
        }

        // GET with a bearer token. Returns (status, body); the body is empty unless the status is 200.
        @JvmStatic
        @Throws(
            IOException::class,
            KeyManagementException::class,
            KeyStoreException::class,
            NoSuchAlgorithmException::class,
        )
        /**
         * Transport and TLS setup errors propagate to the caller. Only the HTTP status and, for
         * 200, the body text are returned.
         */
        fun fetchJson(context: Context, url: String, token: String): HttpResult<Int, String> {
            val conn = (URL(url).openConnection() as HttpURLConnection)
            (conn as? HttpsURLConnection)?.sslSocketFactory = run {
                val hostname = URL(url).host
                // IPv4 literal, or an IPv6 literal with or without brackets
                val isIp = hostname.matches(Regex("^\\d{1,3}(\\.\\d{1,3}){3}$")) ||
                        hostname.contains(':') || hostname.startsWith('[')
                val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                // Initialising with a null KeyStore loads the platform's default trust anchors
                // into the system manager.
                tmf.init(null as KeyStore?)
                val sys = tmf.trustManagers.filterIsInstance<X509TrustManager>().firstOrNull()

                // A second trust manager is built from a single root certificate shipped in the
                // app assets. If the asset is missing or unreadable, any exception leaves it null,
                // and DualTrustManager receives null.
                val bundledTm = try {
                    context.assets.open("flutter_assets/assets/certs/server_root.crt").use { caInput ->
                        val cf = CertificateFactory.getInstance("X.509")
                        val ca = cf.generateCertificate(caInput)
                        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType()).apply {
                            load(null, null)
                            setCertificateEntry("skinstonks-root", ca)
                        }
                        val bundledTmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                        bundledTmf.init(keyStore)
                        bundledTmf.trustManagers.filterIsInstance<X509TrustManager>().firstOrNull()
                    }
                } catch (_: Exception) { null }

                // DualTrustManager receives the system manager, the bundled manager and the IP
                // flag, and it alone decides whether a server chain is accepted. The TLS context
                // is built around it.
                val dualTm = DualTrustManager(sys, bundledTm, isIp)
                val sslContext = SSLContext.getInstance("TLS")
                sslContext.init(null, arrayOf<TrustManager>(dualTm), null)
                sslContext.socketFactory
            }
            // Redirects are not followed, so a 3xx comes back as a non-200 status with an empty
            // body, and the bearer header is never sent to another host.
            conn.instanceFollowRedirects = false
            // 15 s to connect and 30 s per read.
            conn.connectTimeout = 15000
            conn.readTimeout = 30000
            conn.setRequestProperty("Authorization", "Bearer $token")
            conn.setRequestProperty("Accept", "application/json")
            return try {
                // Reading responseCode performs the request. Exceptions it throws skip the return
                // but still pass through the finally block.
                val code = conn.responseCode
                val body = if (code == 200) conn.inputStream.bufferedReader().use { it.readText() } else ""
                HttpResult(code, body)
            } finally {
                // The connection is always released, whether the read succeeds or throws.
                conn.disconnect()
            }
        }

        /**
         * Walks the ContextWrapper chain through baseContext until it reaches an Activity. It
         * returns null for a null context or a chain that ends without one.
         */
        @JvmStatic
        fun findActivity(context: Context?): Activity? {
            if (context == null) return null
            if (context is Activity) return context
            if (context is ContextWrapper) return findActivity(context.baseContext)
            return null
        }

        /**
         * Passes exception to the context's CoroutineExceptionHandler if there is one. Otherwise,
         * or if that handler throws, it goes to CoroutineRuntime.handleUncaughtException.
         */
        @JvmStatic
        fun handleCoroutineException(context: CoroutineContext, exception: Throwable) {
            var error = exception
            try {
                val javaHandler = context.get(CoroutineKeys.EXCEPTION_HANDLER_KEY) as CoroutineExceptionHandler?
                if (javaHandler != null) {
                    javaHandler.handleException(error)
                    return
                }
            } catch (nextEx: Throwable) {
                // When the handler throws a different throwable, the runtime gets a
                // RuntimeException caused by the handler's failure, with the original exception
                // attached as suppressed. If the handler rethrows the same object, it is passed on
                // unwrapped.
                if (error !== nextEx) {
                    val asRuntimeException = RuntimeException(
                        "Exception while trying to handle coroutine exception",
                        nextEx
                    )
                    asRuntimeException.addSuppressed(error)
                    error = asRuntimeException
                }
                CoroutineRuntime.handleUncaughtException(context, error)
                return
            }
            CoroutineRuntime.handleUncaughtException(context, error)
        }

        /**
         * Registers handler to run when job completes and returns the handle that removes it. flag
         * is passed straight through to invokeOnCompletion.
         */
        @JvmStatic
        fun subscribeWithHandler(
            job: EventSource,
            flag: Boolean,
            handler: CompletionHandler,
        ): DisposableHandle {
            if (job is EventSource) {
                return job.invokeOnCompletion(flag, handler)
            }
            // A handler that wants to run on cancelling is wrapped in InvokeOnCancelling.
            // Otherwise it is wrapped in InvokeOnCompletion, so it fires only at final completion.
            val onCancelling = handler.onCancelling()
            val invokeRef = HandlerInvokeReference(1, handler,
                CompletionHandler::class.java, "invoke", "invoke(Ljava/lang/Throwable;)V", 0, 0)
            return job.invokeOnCompletion(flag, if (onCancelling) InvokeOnCancelling(invokeRef) else InvokeOnCompletion(1, invokeRef))
        }

        /**
         * Builds the tap target shared by the widget and the notification. It opens the app's
         * launcher entry, or MainActivity when the package has no launch intent.
         */
        @JvmStatic
        fun createLaunchIntent(context: Context): PendingIntent {
            val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
                ?: Intent(context, MainActivity::class.java)
            // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TOP
            // returns to an existing instance instead of stacking a new one.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls reuse one
            // PendingIntent. FLAG_IMMUTABLE stops other apps from filling in its intent.
            val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            return PendingIntent.getActivity(context, 0, launch, flags)
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun pollAndNotify(context: Context) {
            val sp = context.getSharedPreferences(
                "skinstonks_glance",
                android.content.Context.MODE_PRIVATE
            )
            val token = sp.getString("token", null) ?: return
            val url = sp.getString("baseUrl", null) ?: return
            var response: HttpResult<Int, String>? = null
            // Any network or TLS failure is swallowed and ends the poll quietly. The cached
            // summary and widget stay unchanged.
            try {
                response = fetchJson(context, "$url/glance", token)
            } catch (_: Exception) {
            }
            if (response == null) return
            val status: Int = response.key
            if (status == 401 || status == 403) {
                // The token was rejected: forget it and the cached summary.
                sp.edit().remove("token").remove("last").apply()
                updateGlanceWidget(context)
                return
            }
            // Other non-200 statuses, such as 500, change nothing.
            if (status != 200) return
            val body: String = response.value
            // The body is parsed before anything is stored. Malformed JSON therefore throws
            // JSONException to the caller and leaves the old cache in place.
            val json = JSONObject(body)
            sp.edit()
                .putString("last", body)
                .putLong("lastAt", System.currentTimeMillis())
                .apply()
            updateGlanceWidget(context)

            // Keys missing from the previously stored set count as new.
            val current = linkedSetOf<String>()
            json.optJSONArray("keys")?.let { arr ->
                for (i in 0 until arr.length()) current.add(arr.getString(i))
            }
            val known = sp.getStringSet("known", emptySet()) ?: emptySet()
            val primed = sp.getBoolean("primed", false)
            // Example: known = {a, b} and current = {b, c} gives newKeys = {c}. With an empty
            // known set, every current key counts as new.
            val newKeys = if (known.isEmpty()) current else (current - known)
            // The current keys replace the stored set before any early return. A key that is
            // dropped from the list and later returns is therefore reported again.
            sp.edit()
                .putStringSet("known", current)
                .putBoolean("primed", true)
                .apply()
            // First poll primes silently so a fresh sign-in never blasts the backlog.
            if (!primed || newKeys.isEmpty()) return
            // Notifications are opt-in.
            if (!context.getSharedPreferences(
                    "skinstonks_glance",
                    android.content.Context.MODE_PRIVATE
                ).getBoolean("notify", false)
            ) return
            // From API 33 on, notifying needs the runtime POST_NOTIFICATIONS grant. Without it the
            // poll stops silently.
            if (Build.VERSION.SDK_INT >= 33 &&
                context.checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) !=
                android.content.pm.PackageManager.PERMISSION_GRANTED
            ) return

            // When the response has no "needsYou" count, the number of current keys is used
            // instead.
            val needsYou = json.optInt("needsYou", current.size)
            val top = json.optString("top", "")
            val nm = context.getSystemService(android.content.Context.NOTIFICATION_SERVICE)
                    as android.app.NotificationManager
            // Notification channels exist only from API 26. The channel is created the first time
            // it is missing and reused afterwards.
            if (Build.VERSION.SDK_INT >= 26 &&
                NotificationChannels.findChannel(nm) == null
            ) {
                NotificationChannels.prepareChannel()
                val channel: NotificationChannel = NotificationChannels.newChannel()
                NotificationChannels.configureChannel(channel)
                nm.createNotificationChannel(channel)
            }
            // The lock-screen version only shows a generic text.
            val title = if (needsYou <= 1) "Требует вас" else "Требует вас: $needsYou"
            // publicNote is the redacted copy shown on a secure lock screen. It has the same title
            // but only fixed text, never the "top" item.
            val publicNote = (if (Build.VERSION.SDK_INT >= 26) NotificationChannels.newBuilder(context)
            else Notification.Builder(context))
                .setSmallIcon(com.marketbot.market_bot_app.R.drawable.ic_stat_pyramid)
                .setContentTitle(title)
                .setContentText("Откройте SkinStonks")
                .build()
            // The full notification is private, uses "top" as its text when that is not blank,
            // opens the app when tapped and dismisses itself.
            val note = (if (Build.VERSION.SDK_INT >= 26) NotificationChannels.newBuilder(context)
            else Notification.Builder(context))
                .setVisibility(Notification.VISIBILITY_PRIVATE)
                .setPublicVersion(publicNote)
                .setSmallIcon(com.marketbot.market_bot_app.R.drawable.ic_stat_pyramid)
                .setContentTitle(title)
                .setContentText(if (StringChecks.isBlank(top)) "Откройте SkinStonks" else top)
                .setStyle(Notification.BigTextStyle().bigText(if (StringChecks.isBlank(top)) "Откройте SkinStonks" else top))
                .setContentIntent(createLaunchIntent(context))
                .setAutoCancel(true)
                .build()
            // The fixed id 7303 makes each alert replace the previous one instead of stacking up.
            // clearGlanceState cancels it by the same id.
            nm.notify(7303, note)
        }

        /**
         * Fills metadata's rotated size and rotation from the first track whose MIME type starts
         * with "image/", then stops. Any extractor error is logged and leaves metadata as it was.
         */
        @JvmStatic
        fun readImageMetadata(
            metadata: ImageMetadata,
            extractor: MediaExtractor,
        ) {
            try {
                val trackCount = extractor.trackCount
                // The rotation stays 0 when the image track has no "rotation-degrees" key.
                var rotation = 0
                for (i in 0 until trackCount) {
                    val trackFormat = extractor.getTrackFormat(i)
                    val mime = trackFormat.getString(MediaFormat.KEY_MIME)
                    if (mime != null && mime.startsWith("image/")) {
                        if (trackFormat.containsKey("rotation-degrees")) {
                            rotation = trackFormat.getInteger("rotation-degrees")
                        }
                        var first: Int = metadata.width
                        var second: Int = metadata.height
                        // At 0 or 180 degrees, width goes to rotatedWidth and height to
                        // rotatedHeight. At 90 or 270 degrees, they swap.
                        if ((rotation != 90) && (rotation != 270)) {
                            val swap = second
                            second = first
                            first = swap
                        }
                        metadata.rotatedHeight = first
                        metadata.rotatedWidth = second
                        metadata.rotationDegrees = rotation
                        return
                    }
                }
            } catch (e: Exception) {
                Log.e("MediaMetadataReader", "Failed to decode HEIF image using MediaExtractor", e)
            }
        }

        /**
         * Turns a stored FailureResult into a ResumeFailure carrying the same cause.
         */
        @JvmStatic
        fun wrapFailure(state: Any?): Any? {
            // Anything that is not a FailureResult is passed through unchanged.
            val failureResult: FailureResult = state as? FailureResult ?: return state
            return ResumeFailure(failureResult.cause)
        }

        /**
         * Requests one extra poll soon, under id 7302. It needs any network and has a 60 s
         * override deadline, so it runs within about a minute even if the network constraint is
         * not met. Without a token it does nothing.
         */
        @JvmStatic
        fun scheduleJob(context: Context) {
            val sp = context.getSharedPreferences(
                "skinstonks_glance",
                android.content.Context.MODE_PRIVATE
            )
            if (sp.getString("token", null) == null) return
            val js = context.getSystemService(android.content.Context.JOB_SCHEDULER_SERVICE)
                    as android.app.job.JobScheduler
            // Scheduling under an id that is already pending replaces that job, so repeated calls
            // keep a single one-shot poll.
            js.schedule(
                android.app.job.JobInfo.Builder(
                    7302,
                    android.content.ComponentName(context, com.marketbot.market_bot_app.GlanceJob::class.java)
                )
                    .setRequiredNetworkType(android.app.job.JobInfo.NETWORK_TYPE_ANY)
                    .setOverrideDeadline(60000L)
                    .build()
            )
        }

        /**
         * Keeps periodic polling (id 7301) running only while there is a token and at least one
         * consumer: either the notify opt-in or a placed widget. Otherwise the job is cancelled.
         */
        @JvmStatic
        fun updateJobSchedule(context: Context) {
            val js = context.getSystemService(android.content.Context.JOB_SCHEDULER_SERVICE)
                    as android.app.job.JobScheduler
            val sp = context.getSharedPreferences(
                "skinstonks_glance",
                android.content.Context.MODE_PRIVATE
            )
            if (sp.getString("token", null) == null) {
                js.cancel(7301)
                return
            }
            val opted = context.getSharedPreferences(
                "skinstonks_glance",
                android.content.Context.MODE_PRIVATE
            ).getBoolean("notify", false)
            if (!opted &&
                AppWidgetManager.getInstance(context).getAppWidgetIds(
                    android.content.ComponentName(
                        context,
                        GlanceWidget::class.java
                    )
                ).isEmpty()
            ) {
                js.cancel(7301)
                return
            }
            // An already-pending job is left alone, so calling this often does not restart its
            // 15-minute period.
            if (js.getPendingJob(7301) != null) return
            js.schedule(
                android.app.job.JobInfo.Builder(
                    7301,
                    android.content.ComponentName(context, com.marketbot.market_bot_app.GlanceJob::class.java)
                )
                    .setRequiredNetworkType(android.app.job.JobInfo.NETWORK_TYPE_ANY)
                    .setPeriodic(15L * 60L * 1000L)
                    .setPersisted(true)
                    .build()
            )
        }

        /**
         * Binds the cancel, ignore and proceed message channels to ClientCertRequestHandler with
         * indices 0, 1 and 2. A null api removes the handler from all three channels.
         */
        @JvmStatic
        fun setUpClientCertRequestChannels(messenger: BinaryMessenger, api: WebViewHostApi?) {
            val registrar: InstanceRegistrar? = api?.registrar
            // Falls back to StandardMessageCodec(0) as the codec when there is no api or registrar.
            val codec: MessageCodec = if (registrar != null) registrar.codec() else StandardMessageCodec(0)
            val cancelChannel = BasicMessageChannel(
                messenger,
                "dev.flutter.pigeon.webview_flutter_android.ClientCertRequest.cancel",
                codec,
                null
            )
            if (api != null) {
                cancelChannel.setMessageHandler(ClientCertRequestHandler(api, 0))
            } else {
                cancelChannel.setMessageHandler(null)
            }
            val ignoreChannel = BasicMessageChannel(
                messenger,
                "dev.flutter.pigeon.webview_flutter_android.ClientCertRequest.ignore",
                codec,
                null
            )
            if (api != null) {
                ignoreChannel.setMessageHandler(ClientCertRequestHandler(api, 1))
            } else {
                ignoreChannel.setMessageHandler(null)
            }
            val proceedChannel = BasicMessageChannel(
                messenger,
                "dev.flutter.pigeon.webview_flutter_android.ClientCertRequest.proceed",
                codec,
                null
            )
            if (api != null) {
                proceedChannel.setMessageHandler(ClientCertRequestHandler(api, 2))
                return
            }
            proceedChannel.setMessageHandler(null)
        }

        /**
         * Binds the four certificate-name getter channels in the same way. Indices 0 to 3 go to
         * the CName, DName, OName and UName channels in that order.
         */
        @JvmStatic
        fun setUpSslCertificateDNameChannels(messenger: BinaryMessenger, api: WebViewHostApi?) {
            val registrar: InstanceRegistrar? = api?.registrar
            // Falls back to StandardMessageCodec(0) as the codec when there is no api or registrar.
            val codec: MessageCodec = if (registrar != null) registrar.codec() else StandardMessageCodec(0)
            val cNameChannel = BasicMessageChannel(
                messenger,
                "dev.flutter.pigeon.webview_flutter_android.SslCertificateDName.getCName",
                codec,
                null
            )
            // The index passed to DNameHandler selects which name getter answers this channel. A null api
            // registers null on each channel.
            if (api != null) {
                cNameChannel.setMessageHandler(DNameHandler(api, 0))
            } else {
                cNameChannel.setMessageHandler(null)
            }
            val dNameChannel = BasicMessageChannel(
                messenger,
                "dev.flutter.pigeon.webview_flutter_android.SslCertificateDName.getDName",
                codec,
                null
            )
            if (api != null) {
                dNameChannel.setMessageHandler(DNameHandler(api, 1))
            } else {
                dNameChannel.setMessageHandler(null)
            }
            val oNameChannel = BasicMessageChannel(
                messenger,
                "dev.flutter.pigeon.webview_flutter_android.SslCertificateDName.getOName",
                codec,
                null
            )
            if (api != null) {
                oNameChannel.setMessageHandler(DNameHandler(api, 2))
            } else {
                oNameChannel.setMessageHandler(null)
            }
            val uNameChannel = BasicMessageChannel(
                messenger,
                "dev.flutter.pigeon.webview_flutter_android.SslCertificateDName.getUName",
                codec,
                null
            )
            if (api != null) {
                uNameChannel.setMessageHandler(DNameHandler(api, 3))
                return
            }
            uNameChannel.setMessageHandler(null)
        }

        // Runs the block on the receiver and hands its result to the coroutine, unless the block suspended.
        @JvmStatic
        fun runAndComplete(coroutine: Coroutine, receiver: Coroutine, block: SuspendBlock): Any? {
            var result: Any?
            try {
                // Checks that the block accepts two arguments (receiver and continuation) before
                // invoking it.
                CoroutineRuntime.checkArity(2, block)
                result = block.invoke(receiver, coroutine)
            } catch (e: Throwable) {
                // A throw from the block is stored as a failure result, not rethrown here, so it
                // goes through completeOnce like a normal value.
                result = FailureResult(e, false)
            }
            var outcome: Any? = CoroutineSingletons.COROUTINE_SUSPENDED
            if (result !== outcome) {
                // completeOnce can return COMPLETING while child work is still running. In that
                // case COROUTINE_SUSPENDED is returned and completion happens later.
                val state = coroutine.completeOnce(result)
                if (state !== JobStates.COMPLETING) {
                    if (state is FailureResult) {
                        // A final failed state throws its cause to the caller. Any other final
                        // state is unboxed and returned.
                        throw state.cause
                    }
                    outcome = CoroutineUtils.unbox(state)
                }
            }
            return outcome
        }

        /**
         * Depth-first, pre-order search of the view tree. A view is tested before its children,
         * and the walk stops at the first match. A null view returns false.
         */
        @JvmStatic
        fun anyViewMatches(view: View?, predicate: ViewPredicate): Boolean {
            if (view != null) {
                if (!predicate.matches(view)) {
                    if (view is ViewGroup) {
                        var i = 0
                        while (i < view.childCount) {
                            if (anyViewMatches(view.getChildAt(i), predicate)) {
                                return true
                            }
                            i++
                        }
                        return false
                    }
                    return false
                }
                return true
            }
            return false
        }

        /**
         * Redraws every placed instance of the widget from the cached summary. Network is never
         * used here. If no widgets are placed, it returns before reading any preferences.
         */
        @JvmStatic
        fun updateGlanceWidget(context: Context) {
            val mgr = AppWidgetManager.getInstance(context)
            val ids = mgr.getAppWidgetIds(
                android.content.ComponentName(
                    context,
                    GlanceWidget::class.java
                )
            )
            if (ids.isEmpty()) return
            val sp = context.getSharedPreferences(
                "skinstonks_glance",
                android.content.Context.MODE_PRIVATE
            )
            val views = RemoteViews(context.packageName, R.layout.glance_widget)
            views.setOnClickPendingIntent(R.id.glance_root, createLaunchIntent(context))
            val lastJson = sp.getString("last", null)
            // There are two placeholder states. With no token, the widget shows a sign-in prompt.
            // With a token but nothing cached yet, it shows a loading text. Both show a dash for
            // profit and no update time.
            if (sp.getString("token", null) == null || lastJson == null) {
                views.setTextViewText(R.id.glance_profit, "—")
                views.setTextColor(R.id.glance_profit, Color.parseColor("#E8F0FA"))
                views.setTextViewText(
                    R.id.glance_needs,
                    if (sp.getString(
                            "token",
                            null
                        ) == null
                    ) "Откройте приложение и войдите" else "Читаю…"
                )
                views.setTextColor(R.id.glance_needs, Color.parseColor("#A3B0C2"))
                views.setTextViewText(R.id.glance_when, "")
            } else {
                val summary = JSONObject(lastJson)
                // Profit is stored in minor units (hundredths), so it is divided by 100 below.
                // Missing fields default to 0 sales and RUB.
                val profitMinor = summary.optLong("dayProfitMinor", 0)
                val daySales = summary.optInt("daySales", 0)
                val currency = summary.optString("currency", "RUB")
                val numberInstance = NumberFormat.getNumberInstance(Locale("ru"))
                // Amounts of 1000 or more in major units drop the fraction. Example: 12345 shows
                // as 123,45 in the Russian format. 250000 shows as 2 500 with grouping and no
                // decimals. Because the minimum fraction digits are 0, 5050 shows as 50,5.
                numberInstance.maximumFractionDigits =
                    if (Math.abs(profitMinor) >= 100000L) 0 else 2
                numberInstance.minimumFractionDigits = 0
                // The sign is added separately: "+" for a gain, the Unicode minus sign for a loss,
                // and nothing for zero. The number itself is always formatted as an absolute
                // value.
                val sign = if (profitMinor > 0L) "+" else if (profitMinor < 0L) "\u2212" else ""
                fun currencyStr(c: String) =
                    if (c == "USD") "$" else if (c == "EUR") "€" else "₽"
                val currencySymbol = currencyStr(currency)
                val formattedAmount =
                    sign + numberInstance.format(Math.abs(profitMinor) / 100.0) + " " + currencySymbol
                views.setTextViewText(R.id.glance_profit, formattedAmount)
                views.setTextColor(
                    R.id.glance_profit,
                    Color.parseColor(if (profitMinor < 0L) "#FF4F73" else "#45E89A")
                )
                val needsYou = summary.optInt("needsYou", 0)
                // With items waiting, the count is shown, followed by "top" when it is not blank.
                // Otherwise the line shows the day's sales count.
                if (needsYou > 0) {
                    val top = summary.optString("top", "")
                    views.setTextViewText(
                        R.id.glance_needs,
                        if (StringChecks.isBlank(top)) "Требует вас: $needsYou" else "Требует вас: " + needsYou + " · " + top
                    )
                    views.setTextColor(R.id.glance_needs, Color.parseColor("#FF7A93"))
                } else {
                    views.setTextViewText(R.id.glance_needs, "Всё в порядке · продаж за сутки: $daySales")
                    views.setTextColor(R.id.glance_needs, Color.parseColor("#A3B0C2"))
                }
                val lastAt = sp.getLong("lastAt", 0L)
                views.setTextViewText(
                    R.id.glance_when,
                    if (lastAt > 0L) "обновлено " + SimpleDateFormat("HH:mm", Locale("ru")).format(
                        Date(lastAt)
                    ) else ""
                )
            }
            mgr.updateAppWidget(ids, views)
        }

        /**
         * Reads the display listeners registered with DisplayManager's internal global instance by
         * reflection. Each entry's mListener field is unwrapped. On API 28 and newer this is
         * skipped, and it returns an empty list.
         */
        @JvmStatic
        fun getDisplayListeners(manager: DisplayManager): ArrayList<DisplayManager.DisplayListener> {
            if (Build.VERSION.SDK_INT >= 28) {
                return ArrayList()
            }
            try {
                val globalField = DisplayManager::class.java.getDeclaredField("mGlobal")
                globalField.isAccessible = true
                val globalObj = globalField.get(manager)
                val listenersField =
                    globalObj!!.javaClass.getDeclaredField("mDisplayListeners")
                listenersField.isAccessible = true
                val listenersList = listenersField.get(globalObj) as ArrayList<*>
                val out = ArrayList<DisplayManager.DisplayListener>()
                var proxyFieldRef: Field? = null
                for (obj in listenersList) {
                    // The mListener field is looked up once, from the first entry, and reused for
                    // every entry after it.
                    if (proxyFieldRef == null) {
                        proxyFieldRef = obj!!.javaClass.getField("mListener")
                        proxyFieldRef?.isAccessible = true
                    }
                    val listener = proxyFieldRef!!.get(obj)
                    out.add(listener as DisplayManager.DisplayListener)
                }
                return out
            } catch (e: NoSuchFieldException) {
                Log.w(
                    "DisplayListenerProxy",
                    "Could not extract WebView's display listeners. $e"
                )
            } catch (e: IllegalAccessException) {
                Log.w(
                    "DisplayListenerProxy",
                    "Could not extract WebView's display listeners. $e"
                )
            }
            return ArrayList()
        }

        /**
         * Maps a capacity constant and an overflow policy to a channel. Example: capacity 5 with
         * DROP_OLDEST gives ConflatedBufferedChannel(5, DROP_OLDEST), while capacity 5 with
         * SUSPEND gives BufferedChannel(5).
         */
        @JvmStatic
        fun createChannel(
            capacity: Int,
            onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND,
        ): BufferedChannel? {
            // BUFFERED with SUSPEND uses the default size, BufferedChannel.DEFAULT_CAPACITY. CONFLATED
            // becomes capacity 1 dropping the oldest element. RENDEZVOUS and UNLIMITED map directly.
            return when (capacity) {
                Channel.BUFFERED -> {
                    if (onBufferOverflow == BufferOverflow.SUSPEND) {
                        BufferedChannel(BufferedChannel.DEFAULT_CAPACITY)
                    } else {
                        // A buffered request with a dropping policy does not use the default size.
                        // It becomes a one-slot channel with that policy.
                        ConflatedBufferedChannel(1, onBufferOverflow)
                    }
                }
                Channel.UNLIMITED -> BufferedChannel(Channel.UNLIMITED)
                Channel.RENDEZVOUS -> {
                    // A rendezvous has no buffer to drop from, so a dropping policy turns it into
                    // a one-slot channel.
                    if (onBufferOverflow == BufferOverflow.SUSPEND) BufferedChannel(Channel.RENDEZVOUS) else ConflatedBufferedChannel(
                        1,
                        onBufferOverflow
                    )
                }
                Channel.CONFLATED -> {
                    if (onBufferOverflow == BufferOverflow.SUSPEND) ConflatedBufferedChannel(
                        1,
                        BufferOverflow.DROP_OLDEST
                    ) else {
                        // CONFLATED with a non-SUSPEND overflow policy is rejected.
                        throw IllegalArgumentException(
                            "CONFLATED capacity cannot be used with non-default onBufferOverflow"
                        )
                    }
                }
                else -> {
                    if (onBufferOverflow == BufferOverflow.SUSPEND) BufferedChannel(capacity) else ConflatedBufferedChannel(
                        capacity,
                        onBufferOverflow
                    )
                }
            }
        }
    }

    /**
     * Empty by default, so a subclass overrides it only if it cares about visibility.
     */
    open fun onVisibilityChanged(visible: Boolean) {}
    /**
     * Every concrete subclass must provide this.
     */
    abstract fun onStateChanged(state: Boolean)
}
