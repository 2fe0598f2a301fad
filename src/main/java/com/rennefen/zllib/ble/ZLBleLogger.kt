/*
 * Appends timestamped lines to a BLE log file in the app's external cache directory, and writes a
 * device-info header when the file was empty or missing at init. init must run first, because log
 * returns without doing anything until init has set logFile. Every message is written by one
 * background thread under LOCK. After each write, a running count decides whether the oldest
 * entries are trimmed. The header ends with the start-marker line, which takeHeader and dropHeader
 * use to split the file into header and body.
 */
package com.rennefen.zllib.ble

import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executor
import java.util.concurrent.Executors

object ZLBleLogger {
    private const val DIR_NAME = "ble"
    private const val FILE_NAME = "BLE_LOG.txt"
    private const val LOG_START_MARKER = "========== LOG START =========="
    /**
     * Trimming starts once the count exceeds MAX_LOG_COUNT and removes TRIM_LOG_COUNT body lines,
     * so a count of 1001 falls to 501.
     */
    private const val MAX_LOG_COUNT = 1_000
    private const val TRIM_LOG_COUNT = 500
    private val LOCK = Any()
    private var logDir: File? = null
    var logFile: File? = null
        private set
    /**
     * Set at init when the file already has content, so an existing log is appended to without a
     * second header.
     */
    private var headerWritten = false
    private var appContext: Context? = null
    private var logCount = 0


    /**
     * A single worker thread writes the queued messages in the order log was called.
     */
    private val executor: Executor = Executors.newSingleThreadExecutor()


    private fun buildDeviceInfo(): String {
        val context = appContext
        val packageInfo: PackageInfo? = if (context != null && context.packageManager != null) {
            context.packageManager.getPackageInfo(context.packageName, 0)
        } else null

        val appVersionName = packageInfo?.versionName ?: "unknown"
        val appVersionCode = when {
            // longVersionCode exists only from API 28 (P); older systems fall back to the
            // deprecated int versionCode.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> packageInfo?.longVersionCode?.toString()
            else -> @Suppress("DEPRECATION") packageInfo?.versionCode?.toString()
        } ?: "unknown"
        val harmonyOrAndroidVersion = getHarmonyOsVersion()

        val baseInfo = """
        App Version Name: $appVersionName
        App Version Code: $appVersionCode

        Manufacturer: ${Build.MANUFACTURER}
        Brand: ${Build.BRAND}
        Model: ${Build.MODEL}
        Product: ${Build.PRODUCT}
        Device: ${Build.DEVICE}
        Board: ${Build.BOARD}
        Hardware: ${Build.HARDWARE}

        Android Version: ${Build.VERSION.RELEASE}
        SDK: ${Build.VERSION.SDK_INT}
        Fingerprint: ${Build.FINGERPRINT}
    """.trimIndent()

        // The HarmonyOS line is added only when a platform version was found.
        return if (harmonyOrAndroidVersion == null) {
            baseInfo
        } else {
            "$baseInfo\nHarmonyOS Version: $harmonyOrAndroidVersion"
        }
    }

    private fun countExistingLogs(): Int {
        val file = logFile ?: return 0
        if (!file.exists()) return 0
        // Counts the non-blank lines after the marker; any read failure counts as zero entries.
        return runCatching {
            val lines = file.readLines()
            dropHeader(lines).count { it.isNotBlank() }
        }.getOrDefault(0)
    }

    private fun dropHeader(lines: List<String>): List<String> {
        // A match needs a whole line equal to the marker; without a marker the entire file is
        // treated as body.
        val index = lines.indexOf(LOG_START_MARKER)
        if (index < 0) return lines
        return lines.drop(index + 1)
    }

    private fun getHarmonyOsVersion(): String? {
        if (!isHarmonyOs()) return null

        val platformVersion = getSystemProperty("hw_sc.build.platform.version")
        if (!platformVersion.isNullOrBlank()) return platformVersion

        return null
    }

    private fun getSystemProperty(key: String): String? =
        runCatching {
            // Reflection on the hidden SystemProperties class: first tries get(key, default), then
            // get(key); if both throw, the result is null.
            Class.forName("android.os.SystemProperties")
                .getDeclaredMethod("get", String::class.java, String::class.java)
                .invoke(null, key, "") as String?
        }.getOrNull() ?: runCatching {
            Class.forName("android.os.SystemProperties")
                .getDeclaredMethod("get", String::class.java)
                .invoke(null, key) as String?
        }.getOrNull()

    private fun isHarmonyOs(): Boolean =
        runCatching {
            // Any reflection failure, such as this class being absent, makes the check false.
            val buildExClass = Class.forName("com.huawei.system.BuildEx")
            val osBrand = buildExClass.getMethod("getOsBrand").invoke(null)?.toString()
            osBrand?.contains("harmony", ignoreCase = true) == true
        }.getOrElse { false }

    private fun takeHeader(lines: List<String>): List<String> {
        val index = lines.indexOf(LOG_START_MARKER)
        if (index < 0) return emptyList()
        // The returned header includes the marker line itself, so header plus body covers every
        // line of the file.
        return lines.take(index + 1)
    }

    private fun trimOldLogsIfNeeded() {
        if (logCount <= MAX_LOG_COUNT) return

        val file = logFile ?: return
        if (!file.exists()) return

        val lines = file.readLines()

        val header = takeHeader(lines)
        val body = dropHeader(lines)

        // Skips blank lines only until the first non-blank line and keeps every line after it. For
        // example, the body ["", "a", "", "b"] becomes ["a", "", "b"]. The oldest TRIM_LOG_COUNT
        // lines are then dropped from the front.
        val trimmedBody = body
            .fold(false to mutableListOf<String>()) { (started, acc), line ->
                when {
                    started -> true to acc.apply { add(line) }
                    line.isBlank() -> false to acc
                    else -> true to acc.apply { add(line) }
                }
            }
            .second
            .drop(TRIM_LOG_COUNT)

        val updated =
            if (header.isEmpty()) trimmedBody
            else header + "" + trimmedBody

        // Rewrites the whole file, replacing everything that was there.
        file.writeText(updated.joinToString("\n") + "\n")
        logCount = (logCount - TRIM_LOG_COUNT).coerceAtLeast(0)
    }

    private fun writeHeader() {
        try {
            val deviceInfo = buildDeviceInfo()
            val writer = FileWriter(logFile, false)
            writer.write("========== DEVICE INFO ==========\n")
            writer.write(deviceInfo)
            writer.write("\n========== LOG START ==========\n\n")
            writer.close()
            // A fresh header leaves an empty body, so the entry count restarts at zero.
            logCount = 0
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    @Suppress("unused")
    fun init(context: Context) {
        appContext = context.applicationContext
        logDir = File(context.externalCacheDir, DIR_NAME)
        if (!logDir!!.exists()) logDir!!.mkdirs()
        logFile = File(logDir, FILE_NAME)
        headerWritten = logFile!!.exists() && logFile!!.length() > 0
        // Restores the count from the existing file, so the trim threshold carries over across app
        // restarts.
        logCount = countExistingLogs()
    }

    fun log(msg: String) {
        // This check runs on the caller's thread, before the message is queued.
        if (logFile == null) return
        executor.execute {
            synchronized(LOCK) {
                try {
                    // The header is written lazily on the first message, on the worker thread, and
                    // overwrites the file.
                    if (!headerWritten) {
                        writeHeader()
                        headerWritten = true
                    }

                    val timeStamp = SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss.SSS",
                        Locale.US
                    ).format(Date())

                    // Opens the file in append mode. The count increment and the trim check that
                    // follow stay inside the same lock, so no other write can run between them.
                    FileWriter(logFile, true).use { writer ->
                        writer.write("$timeStamp | $msg\n")
                    }

                    // 每写一条日志就检查一次是否需要清理旧日志
                    logCount++
                    trimOldLogsIfNeeded()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
