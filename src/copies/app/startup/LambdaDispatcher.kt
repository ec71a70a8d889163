/*
 * One class stands in for many callbacks. Its constructor stores an integer kind and two captured
 * values, and each invoke call casts those captures and the argument to the types that kind
 * expects, then runs one branch. Captures that do not fit the kind fail with ClassCastException
 * only when invoke runs. Branches ending in an explicit Unit return nothing, and the others return
 * whatever their last call returns. Kind 23 builds a nested dispatcher of kind 26, which lands in
 * the fallback branch.
 */
package app.startup

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavOptionsBuilder
import androidx.sqlite.SQLiteConnection
import androidx.work.Data
import androidx.work.WorkInfo
import androidx.work.impl.model.Dependency
import androidx.work.impl.model.DependencyDao_Impl
import androidx.work.impl.model.Preference
import androidx.work.impl.model.PreferenceDao_Impl
import androidx.work.impl.model.SystemIdInfo
import androidx.work.impl.model.SystemIdInfoDao_Impl
import androidx.work.impl.model.WorkName
import androidx.work.impl.model.WorkNameDao_Impl
import androidx.work.impl.model.WorkProgress
import androidx.work.impl.model.WorkProgressDao_Impl
import androidx.work.impl.model.WorkSpecDao_Impl
import androidx.work.impl.model.WorkTag
import androidx.work.impl.model.WorkTagDao_Impl
import app.data.ActionItem
import app.data.ConsentInfo
import app.data.DownloadItem
import app.pager.PageScrollJob
import app.util.ActivityConfigurator
import app.webview.WebViewController
import com.evrodex.MainActivity
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

/* Shared implementation of many single-argument callbacks; [kind] selects which one runs. */
class LambdaDispatcher(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : (Any?) -> Any? {

    /**
     * This constructor fixes kind 15 and stores the state as first and the activity as second, the
     * reverse of its parameter order, which is how branch 15 reads them back.
     */
    constructor(activity: MainActivity, sharedState: MutableState<*>) : this(15, sharedState, activity)

    /**
     * Generic casts such as MutableState<String> are not checked at runtime, so a capture of the
     * wrong element type shows up only when its value is used later.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            0 -> {
                (first as MutableState<String>).value = arg as String
                // The text is set at once, but the runnable gets the second state one second later
                // on the main looper, whichever thread called invoke.
                Handler(Looper.getMainLooper()).postDelayed(DispatchRunnable(second as MutableState<Boolean>, 0), 1000L)
                Unit
            }
            1 -> {
                val item = first as DownloadItem
                val controller = second as WebViewController
                // Form encoding turns "a b/c" into "a+b%2Fc", so the url cannot add path segments
                // to the route.
                val encoded = URLEncoder.encode(item.url, StandardCharsets.UTF_8.toString())
                // An empty url encodes to "" and skips navigation, and a null navController skips
                // it too.
                if (encoded != null && encoded != "") {
                    controller.navController?.navigate("downloadScreen/" + encoded)
                }
                Unit
            }
            // Kinds 2 to 9 pass the captures and the connection argument to static DAO helpers and
            // return their results unchanged.
            2 -> DependencyDao_Impl.b(first as DependencyDao_Impl, second as Dependency, arg as SQLiteConnection)
            3 -> PreferenceDao_Impl.c(first as PreferenceDao_Impl, second as Preference, arg as SQLiteConnection)
            4 -> SystemIdInfoDao_Impl.e(first as SystemIdInfoDao_Impl, second as SystemIdInfo, arg as SQLiteConnection)
            5 -> WorkNameDao_Impl.c(first as WorkNameDao_Impl, second as WorkName, arg as SQLiteConnection)
            6 -> WorkProgressDao_Impl.d(first as WorkProgressDao_Impl, second as WorkProgress, arg as SQLiteConnection)
            7 -> WorkSpecDao_Impl.R(first as Data, second as String, arg as SQLiteConnection)
            8 -> WorkSpecDao_Impl.d(first as WorkInfo.State, second as String, arg as SQLiteConnection)
            9 -> WorkTagDao_Impl.a(first as WorkTagDao_Impl, second as WorkTag, arg as SQLiteConnection)
            10 -> {
                // Kinds 10 and 11 differ only in the callback type and the first number given to
                // G.u0_2, and owner.a is called before it.
                val owner = first as f.b_2
                val callback = second as e.e_2
                owner.a(callback)
                G.u0_2(4, owner, callback)
            }
            11 -> {
                val owner = first as f.b_2
                val callback = second as e.i_2
                owner.a(callback)
                G.u0_2(5, owner, callback)
            }
            12 -> {
                val item = first as ActionItem
                val callback = second as (String) -> Unit
                val target = item.target
                if (target != null) {
                    callback(target)
                }
                Unit
            }
            13 -> {
                val activity = first as MainActivity
                val value = second as String
                // The same string goes in as both the second and third arguments.
                ActivityConfigurator.update(activity, value, value, true)
                Unit
            }
            14 -> {
                val coroutineScope = first as CoroutineScope
                val pager = second as L.b_2
                val index = arg as Int
                // launch does not wait, so invoke returns before PageScrollJob has to finish.
                coroutineScope.launch(block = PageScrollJob(pager, index, null))
                Unit
            }
            15 -> {
                val activity = second as MainActivity
                val state = first as MutableState<*>
                // The !! throws when the state holds null or a ConsentInfo whose code is null. The
                // third argument reads the code again.
                val code = (state.value as ConsentInfo?)?.code!!
                ActivityConfigurator.update(activity, code, (state.value as ConsentInfo?)?.code, true)
                Unit
            }
            16 -> {
                val context = first as jb.d_2
                val block = second as C2.e_2
                context.l_2.removeCallbacks(block)
                Unit
            }
            17 -> {
                val destination = first as NavDestination
                val navController = second as NavController
                val builder = arg as NavOptionsBuilder
                // Both fields are zeroed on every call, before the graph check, so they stay zero
                // even when the loop returns early.
                val anim = builder.a
                anim.a = 0
                anim.b = 0
                if (destination is NavGraph) {
                    // Nothing more to set when the destination is an ancestor of the current one
                    for (ancestor in destination.hierarchy) {
                        // hierarchy runs from the destination up through its parents. A null
                        // current destination or parent never equals an ancestor. A match returns
                        // Unit from invoke itself.
                        if (ancestor == navController.currentDestination?.parent) {
                            return Unit
                        }
                    }
                    // This is reached only for a NavGraph with no matching ancestor, and it takes
                    // the start destination id of the whole graph.
                    builder.c = navController.graph.findStartDestination().id
                    builder.d = true
                }
                Unit
            }
            18 -> G.u0_2(8, first as androidx.compose.runtime.State<*>, second as q3.i_2)
            19 -> {
                val navController = first as NavController
                val lifecycleOwner = second as LifecycleOwner
                navController.setLifecycleOwner(lifecycleOwner)
                q3.A_2()
            }
            20 -> {
                val holder = first as z.H_2
                val entry = second as z.E_2
                holder.a.b(entry)
                holder.b.value = true
                G.u0_2(9, holder, entry)
            }
            21 -> {
                val coroutineScope = first as CoroutineScope
                val target = second as z.z0_2
                // UNDISPATCHED runs the coroutine on this thread up to its first suspension before
                // z.y0_2 is called and its result returned.
                coroutineScope.launch(start = CoroutineStart.UNDISPATCHED, block = z.x0_2(target, null))
                z.y0_2()
            }
            22 -> {
                val target = first as z.z0_2
                val entry = second as z.v0_2
                target.i.add(entry)
                G.u0_2(12, target, entry)
            }
            23 -> {
                val source = first as K.K_2
                val coroutineScope = second as CoroutineScope
                val thread = Thread.currentThread()
                // Kind 26 reaches the fallback branch with this thread as first, so actions passed
                // to it later run inline only on this same thread.
                val listener = k0.s_2(LambdaDispatcher(26, thread, coroutineScope))
                (source as z.f0_2).I(listener)
                K.z_2(10, source)
            }
            24 -> {
                val target = first as z.z0_2
                val child = second as z.z0_2
                target.j.add(child)
                G.u0_2(10, target, child)
            }
            25 -> G.u0_2(11, first as z.z0_2, second as z.s0_2)
            else -> {
                val coroutineScope = second as CoroutineScope
                val action = arg as () -> Unit
                // Run directly on the owning thread, otherwise hand the action to the scope
                if (first === Thread.currentThread()) {
                    action()
                } else {
                    coroutineScope.launch(block = z.A0_2(action, null))
                }
                Unit
            }
        }
    }
}
