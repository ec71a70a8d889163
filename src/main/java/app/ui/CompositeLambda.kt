/*
 * Runs the main screen's web checks and link taps through one callback. When page progress reaches
 * 100, case 6 reads the current URL and walks the configured check items in order. It stores the
 * first match's index in checkIndex and updates the controller's checkFlag, and if checks are
 * enabled it puts that check's content into content. Case 7 passes a tapped item's link on and
 * then runs the completion action.
 */
package app.ui

import android.webkit.WebView
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.config.LinkItem
import app.webview.WebViewController
import java.util.ArrayList
import java.util.HashMap
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

/**
 * One callback type serving several unrelated lambdas; caseIndex selects the body in invoke, and
 * arg0..arg2 are cast to types that depend on that case, so a wrong index fails with
 * ClassCastException. The main screen's cases: 6 per-URL check rules, 7 link item tap.
 */
public final class CompositeLambda(
    @JvmField val arg0: Any?,
    @JvmField val arg1: Any?,
    @JvmField val arg2: Any?,
    @JvmField val caseIndex: Int
) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any {
        when (caseIndex) {
            6 -> {
                val controller = arg0 as WebViewController
                val checkIndex = arg1 as MutableIntState
                val content = arg2 as MutableState<Any?>
                // Only progress of exactly 100 goes on. Null or partial progress, a missing
                // WebView or a null URL returns Unit and changes nothing.
                val progress = value as Int?

                if (progress != null && progress == 100) {
                    val view: WebView? = controller.webView
                    val checkFlag = controller.checkFlag
                    if (view != null) {
                        val url = view.url
                        if (url != null) {
                            val rules = controller.appConfig?.checks?.items

                            // patterns and urlRules get one entry per check in the same order, so
                            // the same position in both refers to one check, and a null pattern
                            // stays null.
                            val patterns = ArrayList<String?>()
                            val urlRules = ArrayList<HashMap<String, String>>()
                            if (rules != null) {
                                val size = rules.size
                                for (i in 0 until size) {
                                    val rule = rules[i]
                                    patterns.add(rule.pattern)
                                    val ruleList = rules[i].urlRules
                                    val map = HashMap<String, String>()
                                    if (ruleList != null) {
                                        val ruleCount = ruleList.size
                                        for (j in 0 until ruleCount) {
                                            val ruleUrl = ruleList[j].url
                                            val matchType = ruleList[j].matchType
                                            // Rules missing a URL or a match type are dropped, and
                                            // a repeated URL keeps its last match type.
                                            if (ruleUrl != null && matchType != null) {
                                                map.put(ruleUrl, matchType)
                                            }
                                        }
                                    }
                                    urlRules.add(map)
                                }
                            }

                            // Index of the first check whose URL rules or pattern match the page, or -1
                            val size = patterns.size
                            // index and position advance together, so index names the check whose
                            // pattern was just read.
                            var index = 0
                            var position = 0
                            search@ while (true) {
                                if (position >= size) {
                                    index = -1
                                    break
                                }
                                val regex = patterns[position]
                                position++
                                val next = index + 1
                                // The match ignores case, and matches() requires the whole URL
                                // to match. A missing or invalid pattern matches nothing.
                                val pattern = try { regex?.let { Pattern.compile(it, Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE) } } catch (e: PatternSyntaxException) { null }
                                // URL rules are tried before the pattern. "exact" requires
                                // equality and "start" requires a prefix, while other match types
                                // are ignored. For example, the key "abc" with "start" and the URL
                                // "abcdef" ends the search at that check.
                                if (!urlRules.isEmpty()) {
                                    val map = urlRules[index]
                                    for (key in map.keys.toList()) {
                                        val matchType = map[key]
                                        if (matchType == "exact" && url == key) {
                                            break@search
                                        }
                                        if (matchType == "start") {
                                            if (url.startsWith(key)) {
                                                break@search
                                            }
                                        }
                                    }
                                }
                                // When no URL rule matched, the pattern must match the whole URL.
                                if (pattern?.matcher(url)?.matches() == true) {
                                    val message = "the check is current $index"
                                    System.out.println(message)
                                    break
                                }
                                index = next
                            }

                            // For example, two checks where only the second matches leave 1, and
                            // no match or no checks at all leave -1.
                            checkIndex.intValue = index
                            checkFlag.value = checkIndex.intValue != -1
                            // checkFlag ends true only if a check matched and checksEnabled is
                            // true, and the matched rule's content must then be non-null.
                            if (checkIndex.intValue != -1 && controller.checksEnabled) {
                                checkFlag.value = true
                                val currentRules = controller.appConfig?.checks?.items
                                val rule = currentRules!![checkIndex.intValue]
                                val text = rule.content!!
                                content.value = text
                                return Unit
                            }
                            checkFlag.value = false
                            return Unit
                        }
                    }
                }
                return Unit
            }

            7 -> {
                val item = arg0 as LinkItem
                val onDone = arg1 as () -> Unit
                val onLink = arg2 as (Any?) -> Any?

                val link = item.link
                // A null link skips onLink, but onDone always runs.
                if (link != null) {
                    onLink.invoke(link)
                }
                onDone.invoke()
                return Unit
            }

        }
        // Any caseIndex other than 6 or 7 does nothing.
        return Unit
    }
}
