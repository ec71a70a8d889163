package app.print

import com.evrodex.MainActivity

/** Printing of web pages. */
class PrintHelper(val activity: MainActivity)
