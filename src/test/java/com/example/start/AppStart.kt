package com.example.start

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CAMERA
import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.PixelCopy
import android.view.View
import android.view.WindowManager
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import com.example.MainActivity
import com.example.data.remote.EndpointConfig
import com.example.stubs.BackOfficeStub
import com.example.stubs.CleidIaStub
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as a person would, with MainActivity under Robolectric: the back-office and CleidIA stand-ins
 * from stubs/ run on 127.0.0.1 (-Dbackoffice.port, default 8089; -Dcleidia.port, default 8090) and the app's
 * endpoint settings point at them. Prints the texts on the screen and writes a PNG (-Dscreenshot, default
 * target/start.png). -Dsteps=<file> runs steps that stand in for the touch screen, camera, gallery and GPS,
 * printing the screen after each (syntax in README.md; in `type`, {otp PHONE} is the last code the back-office
 * stand-in sent to PHONE, the WhatsApp message a person would read). Excluded from `mvn test`; run with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = [35], qualifiers = "w411dp-h891dp-xhdpi")
class AppStart {
    private class Item(val node: SemanticsNode, val root: ViewRootForTest, val texts: List<String>)

    private val roots = mutableListOf<ViewRootForTest>()
    private val backOffice = BackOfficeStub()
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Test
    fun start() {
        val cleidIa = CleidIaStub()
        val base = backOffice.start(Integer.getInteger("backoffice.port", 8089))
        val ai = cleidIa.start(Integer.getInteger("cleidia.port", 8090))
        println("Back office stand-in: $base   CleidIA stand-in: $ai")
        var failure: Throwable? = null
        try {
            val app = ApplicationProvider.getApplicationContext<Application>()
            EndpointConfig(app).apply { endpointUrl = base; cleidIaEndpointUrl = ai }
            shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, CAMERA, POST_NOTIFICATIONS)
            ViewRootForTest.onViewCreatedCallback = { roots += it }
            // Frames only as the runner moves the clock: a spinner or an open menu would otherwise never let the looper idle.
            ShadowChoreographer.setPaused(true)
            controller = Robolectric.buildActivity(MainActivity::class.java).setup()
            settle()
            printScreen("start")
            val steps = System.getProperty("steps")?.takeIf { it.isNotBlank() }?.let { File(it).readLines() }.orEmpty()
            for (step in steps.map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }) {
                try {
                    run(step)
                } catch (e: Throwable) {
                    println("STEP FAILED: $step: ${e.message}"); failure = e; break
                }
                settle()
                printScreen(step)
            }
            screenshot(File(System.getProperty("screenshot", "target/start.png")))
        } finally {
            ViewRootForTest.onViewCreatedCallback = null
            backOffice.stop(); cleidIa.stop()
        }
        failure?.let { throw it }
    }

    private fun run(step: String) {
        val cmd = step.substringBefore(' ')
        val arg = step.substringAfter(' ', "").trim()
        val args = arg.split(Regex("\\s+"))
        when (cmd) {
            "tap" -> click(find(arg))
            "type" -> type(arg.substringBefore('='), arg.substringAfter('=', "").replace(Regex("\\{otp (\\d+)\\}")) {
                backOffice.lastOtpCode(it.groupValues[1]) ?: error("the back office sent no code to ${it.groupValues[1]}")
            })
            "wait" -> pass((arg.toDouble() * 1000).toLong())
            "gps" -> gps(args.map { it.toDouble() })
            "camera" -> camera(File(arg))
            "gallery" -> gallery(args.map { File(it) })
            "sign" -> sign()
            "back" -> back()
            "screenshot" -> screenshot(File(arg))
            "notification" -> notification()
            else -> error("unknown step '$cmd'")
        }
    }

    // --- the screen: every attached Compose root (activity, dialogs, popups), its unmerged semantics nodes ---
    private fun items(): List<Item> = roots.filter { it.view.isAttachedToWindow }.flatMap { root ->
        val out = mutableListOf<Item>()
        val screen = Rect(0f, 0f, root.view.width.toFloat(), root.view.height.toFloat())
        fun walk(n: SemanticsNode) {
            val b = n.boundsInRoot
            if (b.width > 0 && b.height > 0 && b.overlaps(screen)) out += Item(n, root, texts(n))
            readingOrder(n.children).forEach(::walk)
        }
        walk(root.semanticsOwner.unmergedRootSemanticsNode)
        out
    }

    /** Rows top to bottom (nodes that overlap vertically share a row), each row left to right. */
    private fun readingOrder(nodes: List<SemanticsNode>): List<SemanticsNode> {
        val rows = mutableListOf<MutableList<SemanticsNode>>()
        var bottom = Float.NEGATIVE_INFINITY
        for (n in nodes.sortedBy { it.boundsInRoot.top }) {
            if (rows.isEmpty() || n.boundsInRoot.top >= bottom) rows += mutableListOf(n) else rows.last() += n
            bottom = if (rows.last().size == 1) n.boundsInRoot.bottom else maxOf(bottom, n.boundsInRoot.bottom)
        }
        return rows.flatMap { row -> row.sortedBy { it.boundsInRoot.left } }
    }

    private fun texts(n: SemanticsNode): List<String> = with(n.config) {
        getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(getOrNull(SemanticsProperties.EditableText)?.let { "[${it.text}]" }) +
            getOrNull(SemanticsProperties.ContentDescription).orEmpty().map { "($it)" }
    }

    private fun screenText() = items().flatMap { it.texts }.joinToString("\n")

    private fun printScreen(after: String) = println("---- screen after: $after ----\n${screenText()}\n----")

    /** The visible node showing [text] (exact, else contained; case ignored), the topmost window first; else scrolls to it. */
    private fun find(text: String, scrolls: Int = 0): Item {
        val all = items().sortedByDescending { roots.indexOf(it.root) }.filterNot(::covered)
        fun plain(s: String) = s.removeSurrounding("[", "]").removeSurrounding("(", ")")
        return all.firstOrNull { i -> i.texts.any { plain(it).equals(text, true) } }
            ?: all.firstOrNull { i -> i.texts.any { plain(it).contains(text, true) } }
            ?: if (scrolls < 6 && scrollTo(text)) find(text, scrolls + 1) else error("nothing on the screen shows \"$text\"")
    }

    /** As a finger would scroll: brings a node showing [text] that lies outside its scrolling container's view into it. */
    private fun scrollTo(text: String): Boolean {
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap(::all)
        val hidden = roots.filter { it.view.isAttachedToWindow }.reversed().flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
            .filter { n -> texts(n).any { it.removeSurrounding("[", "]").removeSurrounding("(", ")").contains(text, true) } }
        for (n in hidden) {
            val box = ancestors(n).drop(1).firstOrNull { SemanticsActions.ScrollBy in it.config } ?: continue
            val to = box.boundsInRoot
            val y = n.positionInRoot.y + n.size.height / 2f
            if (y in to.top..to.bottom) continue
            box.config[SemanticsActions.ScrollBy].action?.invoke(0f, y - to.center.y)
            settle()
            return true
        }
        // Not composed yet (a lazy list's later items): a swipe down the outermost list of the topmost window.
        val list = roots.filter { it.view.isAttachedToWindow }.reversed().flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
            .firstOrNull { SemanticsActions.ScrollBy in it.config } ?: return false
        return (list.config[SemanticsActions.ScrollBy].action?.invoke(0f, 800f) == true).also { settle() }
    }

    private fun ancestors(n: SemanticsNode) = generateSequence(n) { it.parent }

    /** Under a clickable node drawn later in its window that spans it (an open drawer's scrim): no finger reaches it. */
    private fun covered(i: Item): Boolean {
        val drawn = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) { drawn += n; n.children.forEach(::walk) }
        walk(i.root.semanticsOwner.unmergedRootSemanticsNode)
        val b = i.node.boundsInRoot
        return drawn.drop(drawn.indexOfFirst { it.id == i.node.id } + 1).any { m ->
            SemanticsActions.OnClick in m.config && m.boundsInRoot.intersect(b) == b && ancestors(m).none { it.id == i.node.id }
        }
    }

    private fun click(item: Item) {
        val target = ancestors(item.node).firstOrNull { SemanticsActions.OnClick in it.config }
            ?: error("\"${item.texts.first()}\" cannot be tapped")
        if (SemanticsProperties.Disabled in target.config) error("\"${item.texts.first()}\" is disabled")
        target.config[SemanticsActions.OnClick].action?.invoke()
    }

    private fun type(label: String, text: String) {
        val item = find(label)
        val field = ancestors(item.node).firstOrNull { SemanticsActions.SetText in it.config }
            ?: items().dropWhile { it.node.id != item.node.id }.map { it.node }.firstOrNull { SemanticsActions.SetText in it.config }
            ?: error("no text field labelled \"$label\"")
        field.config.getOrNull(SemanticsActions.RequestFocus)?.action?.invoke()
        field.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(text))
    }

    // --- time: real time passes, and the main looper's clock with it, so delays and polling run ---
    @OptIn(ExperimentalComposeUiApi::class)
    private fun pass(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20)
            looper.idleFor(Duration.ofMillis(20))
            // no window draws here, and Compose lays out new content when one does: lay it out as a frame would
            roots.filter { it.view.isAttachedToWindow }.forEach { it.measureAndLayoutForTest() }
        }
    }

    /** Lets the app react (network replies, animations): up to 3 s, less once the screen stays the same. */
    private fun settle() {
        var last = ""
        var same = 0
        repeat(60) {
            pass(50)
            val now = screenText()
            if (now == last) { if (++same >= 8) return } else { same = 0; last = now }
        }
    }

    // --- sensors and other apps ---
    private fun gps(a: List<Double>) {
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = a[0]; longitude = a[1]
            a.getOrNull(2)?.let { speed = (it / 3.6).toFloat() }
            accuracy = a.getOrNull(3)?.toFloat() ?: 5f
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        shadowOf(activity.getSystemService(LocationManager::class.java)!!).simulateLocation(fix)
    }

    /** The latest request the app started for a result that [accepts]; older ones are dropped. */
    private fun pendingRequest(what: String, accepts: (Intent) -> Boolean): Intent {
        val started = generateSequence { shadowOf(activity).nextStartedActivityForResult }.toList()
        return started.lastOrNull { accepts(it.intent) }?.intent ?: error("the app has not asked for the $what")
    }

    @Suppress("DEPRECATION")
    private fun camera(image: File) {
        val request = pendingRequest("camera") { it.action == MediaStore.ACTION_IMAGE_CAPTURE }
        val output = request.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT) ?: error("camera request has no output Uri")
        activity.contentResolver.openOutputStream(output)!!.use { out -> image.inputStream().use { it.copyTo(out) } }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent())
    }

    private fun gallery(images: List<File>) {
        val request = pendingRequest("gallery") { it.action == Intent.ACTION_GET_CONTENT || it.action == Intent.ACTION_OPEN_DOCUMENT }
        val uris = images.map { Uri.fromFile(it.absoluteFile) }
        val data = Intent().setData(uris[0])
        if (uris.size > 1) data.clipData = ClipData.newRawUri(null, uris[0]).also { c -> uris.drop(1).forEach { c.addItem(ClipData.Item(it)) } }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data)
    }

    /** Two strokes of a finger over the node tagged "fullscreen_signature_canvas". */
    private fun sign() {
        val pad = items().lastOrNull { it.node.config.getOrNull(SemanticsProperties.TestTag) == "fullscreen_signature_canvas" }
            ?: error("no signature pad on the screen")
        val b = pad.node.boundsInRoot
        fun at(x: Float, y: Float) = Offset(b.left + x * b.width, b.top + y * b.height)
        stroke(pad.root.view, (0..12).map { at(0.1f + it * 0.065f, if (it % 2 == 0) 0.35f else 0.6f) })
        stroke(pad.root.view, (0..6).map { at(0.15f + it * 0.12f, 0.75f) })
    }

    private fun stroke(view: View, points: List<Offset>) {
        val down = SystemClock.uptimeMillis()
        points.forEachIndexed { i, p ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; points.lastIndex -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            val e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, p.x, p.y, 0)
            view.dispatchTouchEvent(e)
            e.recycle()
            looper.idleFor(Duration.ofMillis(16))
        }
    }

    private fun back() {
        val top = roots.lastOrNull { it.view.isAttachedToWindow }?.view?.rootView
        if (top == null || top === activity.window.decorView) activity.onBackPressedDispatcher.onBackPressed()
        else listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { top.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
    }

    /** Tapping the latest notification: its content intent reaches the activity through onNewIntent. */
    private fun notification() {
        val posted = shadowOf(activity.getSystemService(NotificationManager::class.java)!!).allNotifications
        val latest = posted.maxByOrNull { it.`when` } ?: return println("notification: none has been posted")
        println("notification: ${latest.extras.getCharSequence("android.title")} — ${latest.extras.getCharSequence("android.text")}")
        latest.contentIntent?.let { controller.newIntent(shadowOf(it).savedIntent) } ?: println("(this notification has no tap action)")
    }

    /** The activity's window through PixelCopy, with any dialog or popup window drawn over it. */
    private fun screenshot(file: File) {
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        var copied = false
        PixelCopy.request(activity.window, bitmap, { copied = it == PixelCopy.SUCCESS }, Handler(Looper.getMainLooper()))
        looper.idle()
        val canvas = Canvas(bitmap)
        if (!copied) decor.draw(canvas)
        roots.map { it.view.rootView }.distinct().filter { it.isAttachedToWindow && it !== decor }.forEach { window ->
            val lp = window.layoutParams as WindowManager.LayoutParams
            if (lp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) canvas.drawColor((lp.dimAmount * 255).toInt() shl 24)
            val x = if (lp.gravity and Gravity.HORIZONTAL_GRAVITY_MASK == Gravity.CENTER_HORIZONTAL) (decor.width - window.width) / 2 else lp.x
            val y = if (lp.gravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.CENTER_VERTICAL) (decor.height - window.height) / 2 else lp.y
            canvas.save(); canvas.translate(x.toFloat(), y.toFloat()); window.draw(canvas); canvas.restore()
        }
        file.absoluteFile.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.path}")
    }
}
