// Stand-in for a library setup call known only by this shrunk name.
package f.j

object a {
    var context: android.content.Context? = null
    fun d(context: android.content.Context) { this.context = context }
}
